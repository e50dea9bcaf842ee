/*
 * Gives each joining player a starting paint color taken from the plugin config. On join, the
 * handler reads "default-paint-color" and lowercases it. It then clears the player's name from all
 * nine public static lists held in Main and adds the name to the list matching that color. Because
 * these are the same lists that the /paint command edits, a join resets whatever color a player
 * had chosen before.
 */
package me.dortetia.dPaintPlugin;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class ConfigListener implements Listener {

    /**
     * The Main instance, passed in at registration, used only to reach the loaded config.
     */
    Main plugin;
    public ConfigListener(Main instance) { plugin = instance;}
    
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // Lowercasing lets a config value such as "Red" or "RED" match the lowercase cases below.
        String color = plugin.getConfig().getString("default-paint-color").toLowerCase();
        // As a color command does, the name is first removed from every list, so it ends up in the
        // default color's list alone, once.
        for (ArrayList<String> list : Arrays.asList(Main.colorBlack, Main.colorWhite, Main.colorRed, Main.colorBlue,
                Main.colorGreen, Main.colorYellow, Main.colorOrange, Main.colorPurple, Main.eraser)) {
            list.remove(p.getName());
        }
        // Any value not listed, including "eraser", matches no case. The player then stays in no
        // list after the removals above.
        switch(color){
            case "black":
                Main.colorBlack.add(p.getName());
            break;
            case "white":
                Main.colorWhite.add(p.getName());
            break;
            case "red":
                Main.colorRed.add(p.getName());  
            break;
            case "blue":
                Main.colorBlue.add(p.getName());   
             break;
            case "green":
                Main.colorGreen.add(p.getName());     
             break;
            case "yellow":
                Main.colorYellow.add(p.getName());            
            break;
            case "orange":
                Main.colorOrange.add(p.getName());            
            break;
            case "purple":
                Main.colorPurple.add(p.getName());            
            break;
        } 
    }
    
}
