package me.dortetia.dPaintPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Puts each joining player into the default paint color list named in the config, so a brush works
 * before any /paint command is used.
 */
public class ConfigListener implements Listener {

    Main plugin;
    public ConfigListener(Main instance) { plugin = instance;}
    
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // A missing "default-paint-color" key makes getString return null and toLowerCase throw. A
        // value matching no case leaves the player in no list.
        String color = plugin.getConfig().getString("default-paint-color").toLowerCase();
        // Nothing is removed on join, so a player who rejoins gets a second copy of the name
        // added. A name can also end up in two color lists at once.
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
