/*
 * Turns the block a player is looking at into coloured wool, or removes it, when they right-click
 * while holding the yellow bold "Paintbrush" arrow. On each interaction the listener builds a
 * brush template and compares the held item to it. It then traces the player's view to the target
 * block and checks the paint.use permission. Finally it applies each colour or eraser selection
 * whose collection in Main holds the player's name.
 */
package me.dortetia.dPaintPlugin;

import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Paint implements Listener {
    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // The template is rebuilt on every event, so the brush is identified only by its material
        // and display name.
        ItemStack brushItem = new ItemStack(Material.ARROW);
        ItemMeta brushMeta = brushItem.getItemMeta();
        brushMeta.setDisplayName("" + ChatColor.YELLOW + ChatColor.BOLD + "Paintbrush");
        brushItem.setItemMeta(brushMeta);

        if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {

            // The named arrow counts whatever the amount; any other name or extra meta is not
            // treated as the brush.
            if (p.getItemInHand().isSimilar(brushItem)) {
                // A null transparency set lets only air be seen through, and the cast picks the
                // HashSet<Byte> overload.
                Block b = p.getTargetBlock((HashSet<Byte>) null, Integer.MAX_VALUE);

                if(b == null || b.getType() == Material.AIR) {
                    p.sendMessage("" + ChatColor.RED + ChatColor.BOLD + "You must be looking at a block to paint!");
                } else {

                    // Permission is checked only after a valid target is found, so a player
                    // without permission who is looking at air gets the targeting message instead.
                    if(!p.hasPermission("paint.use")) {
                        p.sendMessage(""+ChatColor.YELLOW+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+ChatColor.BOLD+" You are not allowed to paint!");
                        return;
                    }

                    // The checks are independent, not else-if, so the last match wins: a player in
                    // both the black and red selections ends with red wool, and the eraser,
                    // checked last, clears the block. A player in no selection changes nothing and
                    // gets no message.
                    if(Main.colorBlack.contains(p.getName())) {
                        // The type is set before the data so the dye value applies to wool.
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.BLACK.getData());
                    }

                    if(Main.colorWhite.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.WHITE.getData());
                    }

                    if(Main.colorRed.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.RED.getData());
                    }

                    if(Main.colorBlue.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.BLUE.getData());
                    }

                    if(Main.colorGreen.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        // The green selection uses lime dye.
                        b.setData(DyeColor.LIME.getData());
                    }

                    if(Main.colorYellow.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.YELLOW.getData());
                    }

                    if(Main.colorOrange.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.ORANGE.getData());
                    }

                    if(Main.colorPurple.contains(p.getName())) {
                        b.setType(Material.WOOL);
                        b.setData(DyeColor.PURPLE.getData());
                    }

                    if(Main.eraser.contains(p.getName())) {
                        b.setType(Material.AIR);
                    }
                }
            }
        }
    }
}
