/*
 * Sets up the paint plugin and handles /paint. When the plugin is enabled, it registers the Paint
 * and ConfigListener listeners, merges and saves the default config, and adds a crafting recipe
 * for a named arrow used as the paintbrush. The current color of each player is kept as membership
 * of their name in one of nine public static lists: eight colors plus the eraser. Command branches
 * and ConfigListener share these lists and keep each name in at most one of them. /paint shows
 * help, the palette, gives a brush or switches the caller's list.
 */
package me.dortetia.dPaintPlugin;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    /**
     * Set when the class is first loaded, through the static Bukkit server, so the server must
     * already exist at that point. onEnable uses it to register listeners.
     */
    static PluginManager pm = Bukkit.getServer().getPluginManager();
    
    /**
     * Each list holds player names, not player objects. A name's presence in a list marks that
     * player's current color. The lists exist only in memory and start empty on each class load;
     * nothing here writes them to the config.
     */
    public static ArrayList<String> colorBlack = new ArrayList<>();    
    public static ArrayList<String> colorWhite = new ArrayList<>();
    public static ArrayList<String> colorRed = new ArrayList<>();
    public static ArrayList<String> colorBlue = new ArrayList<>();
    public static ArrayList<String> colorGreen = new ArrayList<>();
    public static ArrayList<String> colorYellow = new ArrayList<>();
    public static ArrayList<String> colorOrange = new ArrayList<>();
    public static ArrayList<String> colorPurple = new ArrayList<>();
    
    /**
     * Treated like a ninth color: choosing it removes the name from every color list, and choosing
     * a color removes the name from here.
     */
    public static ArrayList<String> eraser = new ArrayList<>();
    
    
    /**
     * Steps in order: register the listeners, then the config, then the recipe. ConfigListener
     * reads the config only when a player joins, so saving the defaults after registering it still
     * happens before any lookup.
     */
    @Override
    public void onEnable() {
        System.out.println("[dPaintbrush] has been enabled!");
        pm.registerEvents(new Paint(), this);
        pm.registerEvents(new ConfigListener(this), this);
        // copyDefaults(true) fills in any keys missing from the loaded config using the defaults
        // bundled with the plugin.
        getConfig().options().copyDefaults(true);
        // Writes the bundled config.yml to the plugin folder only when no file exists there yet,
        // so an edited config is kept.
        saveDefaultConfig();
        recipe();
    }
    @Override
    public void onDisable() {
        System.out.println("[dPaintbrush] has been disabled!");
    }
  
    /**
     * Registers a shapeless recipe: one stick and one ink sack in any grid slots craft the brush.
     * The result is built the same way as in the "give" branch (an arrow named "Paintbrush" in
     * bold yellow). A crafted brush and a given brush look alike only while both places build it
     * the same way.
     */
    private void recipe() {
        //Make Paintbrush
        ItemStack brushItem = new ItemStack(Material.ARROW);
        // Bukkit's getItemMeta returns a copy, so the name only sticks after setItemMeta below.
        ItemMeta brushMeta = brushItem.getItemMeta();
        brushMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Paintbrush");
        brushItem.setItemMeta(brushMeta);
        ShapelessRecipe brushRecipe = new ShapelessRecipe(brushItem);
        brushRecipe.addIngredient(Material.STICK);
        brushRecipe.addIngredient(Material.INK_SACK);
        Bukkit.getServer().addRecipe(brushRecipe);
    }

    /**
     * Every path returns true, so Bukkit never shows the command's usage text, even for bad input.
     * The caller must be a player, because each branch reads the name or inventory.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        // Console and command-block senders are turned away before the cast below.
        if(!(sender instanceof Player)){
            sender.sendMessage(ChatColor.RED + "You must be a player to paint!");
            return true;
        }
        Player p = (Player) sender;
        // getName gives the command's registered name, so an alias also reaches this branch.
        if(cmd.getName().equalsIgnoreCase("paint")){
            // No arguments shows the help list. It is plain text and is not built from the
            // branches below.
            if(args.length == 0){
                p.sendMessage("");
                p.sendMessage(ChatColor.DARK_GRAY+""+ChatColor.BOLD+""+ChatColor.STRIKETHROUGH+"----------------"+ChatColor.AQUA+""+ChatColor.BOLD+" Commands "+ChatColor.DARK_GRAY+""+ChatColor.BOLD+""+ChatColor.STRIKETHROUGH+"-----------------");
                p.sendMessage("");
                p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" /paint give     >>  obtain a paintbrush");
                p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" /paint palette  >>  list available colors");
                p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" /paint <color>  >>  change the brush color");
                p.sendMessage("");
                p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" plugin by Alex Morgan");
                p.sendMessage("");
                return true;
            }
            
            
            
            
        else if(args.length == 1){
                
                //palette
                if(args[0].equalsIgnoreCase("palette")){
                    // Needs "paint.colors.palette". Without it, the caller gets a refusal and
                    // nothing is listed.
                    if(!p.hasPermission("paint.colors.palette")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to see the palette!");
                        return true;
                    }
                        // The color list is fixed text, not read from the static lists. A new
                        // color branch needs its own line here to appear in the palette.
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" Available colors:");
                        p.sendMessage("");
                        p.sendMessage(ChatColor.GRAY+""+ChatColor.BOLD+"         [Eraser]");
                        p.sendMessage(ChatColor.BLACK+""+ChatColor.BOLD+"         Black");
                        p.sendMessage(ChatColor.WHITE+""+ChatColor.BOLD+"         White");
                        p.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"         Red");
                        p.sendMessage(ChatColor.BLUE+""+ChatColor.BOLD+"         Blue");
                        p.sendMessage(ChatColor.GREEN+""+ChatColor.BOLD+"         Green");
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"         Yellow");
                        p.sendMessage(ChatColor.GOLD+""+ChatColor.BOLD+"         Orange");
                        p.sendMessage(ChatColor.DARK_PURPLE+""+ChatColor.BOLD+"         Purple");
                    return true;
                }    
                //give
                else if(args[0].equalsIgnoreCase("give")){
                    //Make Paintbrush
                    ItemStack brushItem = new ItemStack(Material.ARROW);
                    // The brush is built before the permission check, so it is thrown away when
                    // the check fails.
                    ItemMeta brushMeta = brushItem.getItemMeta();
                    brushMeta.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Paintbrush");
                    brushItem.setItemMeta(brushMeta);
                    
                    // Needs "paint.give". Only the caller's own inventory ever gets a brush.
                    if(!p.hasPermission("paint.give")){
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to give yourself a paintbrush!");
                    return true;
                    }
                    
                    // addItem returns what did not fit, so a full inventory is told and not
                    // reported as success.
                    if(!p.getInventory().addItem(brushItem).isEmpty()){
                    // When nothing fit, the brush is not given. addItem leaves the inventory as it
                    // can.
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" Your inventory is full!");
                    return true;
                    }
                    // Reached only when addItem had no leftovers, meaning the whole brush was
                    // stored.
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You received the paintbrush!");
                    return true;
                }
                //black
                else if(args[0].equalsIgnoreCase("black")){
                    // Each color branch follows the same steps: check "paint.colors.change", stop
                    // if already in the target list, add the name there, then remove it from all
                    // eight other lists. Example: if "Steve" is in colorRed and types "/paint
                    // BLACK", equalsIgnoreCase matches and contains is false. Steve is added to
                    // colorBlack and removed from colorRed, so he ends in colorBlack alone.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    // This guard is what keeps a name from being added twice. ArrayList.remove
                    // takes out only the first copy, so a duplicate would survive a later switch.
                    if(colorBlack.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in black");
                        return true;
                    }
                    
                    // Adding first and then removing is safe because the target list is never
                    // among the lists cleared.
                    colorBlack.add(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with black!");
                    return true;
                }
                //white
                else if(args[0].equalsIgnoreCase("white")){
                    // Same steps as black; here the target is colorWhite, and colorBlack is one of
                    // the lists cleared.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorWhite.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in white!");
                        return true;
                    }
                    
                    // Each removal on a list that lacks the name just returns false and changes
                    // nothing.
                    colorWhite.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with white!");
                    return true;
                }
                //red
                else if(args[0].equalsIgnoreCase("red")){
                    // Same steps, with colorRed as the target.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorRed.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in red!");
                        return true;
                    }
                    
                    // Every other list, eraser included, must be cleared here. Otherwise the name
                    // would sit in two lists at once.
                    colorRed.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with red!");
                    return true;
                }
                //blue
                else if(args[0].equalsIgnoreCase("blue")){
                    // Same steps, with colorBlue as the target.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorBlue.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in blue!");
                        return true;
                    }
                    
                    colorBlue.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with blue!");
                    return true;
                }
                //green
                else if(args[0].equalsIgnoreCase("green")){
                    // Same steps, with colorGreen as the target.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorGreen.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in green!");
                        return true;
                    }
                    
                    colorGreen.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with green!");
                    return true;
                }
                //yellow
                else if(args[0].equalsIgnoreCase("yellow")){
                    // Same steps, with colorYellow as the target.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorYellow.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in yellow!");
                        return true;
                    }
                    
                    colorYellow.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with yellow!");
                    return true;
                }
                //orange
                else if(args[0].equalsIgnoreCase("orange")){
                    // Same steps, with colorOrange as the target. The palette shows this color as
                    // GOLD text.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorOrange.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in orange!");
                        return true;
                    }
                    
                    colorOrange.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorPurple.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with orange!");
                    return true;
                }
                //purple
                else if(args[0].equalsIgnoreCase("purple")){
                    // Same steps, with colorPurple as the target.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(colorPurple.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already painting in purple!");
                        return true;
                    }
                    
                    colorPurple.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    eraser.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" now painting with purple!");
                    return true;
                }    
                //eraser
                else if(args[0].equalsIgnoreCase("eraser")){
                    // The eraser is guarded by the same "paint.colors.change" permission as the
                    // colors, not a separate one.
                    if(!p.hasPermission("paint.colors.change")){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" You are not allowed to change the paint color!");
                        return true;
                    }
                    
                    if(eraser.contains(p.getName())){
                        p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" already using the eraser!");
                        return true;
                    }
                    
                    // The name goes into eraser and is cleared from all eight color lists, so the
                    // player has no color while erasing.
                    eraser.add(p.getName());
                    colorBlack.remove(p.getName());
                    colorWhite.remove(p.getName());
                    colorRed.remove(p.getName());
                    colorBlue.remove(p.getName());
                    colorGreen.remove(p.getName());
                    colorYellow.remove(p.getName());
                    colorOrange.remove(p.getName());
                    colorPurple.remove(p.getName());
                    
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" CAREFUL! You now have the eraser!");
                    return true;
                }    
                //invalid
                else{
                    // One argument that matches no branch lands here. Nothing changes in the
                    // lists, and control falls through to the final return.
                    p.sendMessage(ChatColor.YELLOW+""+ChatColor.BOLD+"[Paint]"+ChatColor.GRAY+""+ChatColor.BOLD+" Invalid command, type /paint for help with commands!");
                }
            }
        }
        
        // Two or more arguments also reach this line, with no message sent.
        return true;
    }
}
