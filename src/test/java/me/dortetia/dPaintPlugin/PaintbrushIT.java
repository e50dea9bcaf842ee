/*
 * Integration tests that run the packaged plugin end to end. A deep-stubbed Server is installed as
 * Bukkit's server, and the jar named by the plugin.jar system property is copied into a temporary
 * plugins folder, then loaded and enabled once for the whole class. Each test then acts through
 * the real command map and event dispatch, using mocked players, blocks and inventories, and
 * checks the messages sent and the block changes made. All tests share the one loaded plugin, so a
 * test that changes its enabled state must restore it.
 */
package me.dortetia.dPaintPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.ignoreStubs;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;

/**
 * Loads the built plugin jar through the Spigot jar's own plugin manager, as the server does, with
 * the running server and its players mocked. Main's colour lists are static, so each test that
 * needs a clean state uses a player name of its own.
 */
public class PaintbrushIT {

    /**
     * Starting from the empty string makes + string concatenation of the ChatColor values, giving
     * the yellow then bold codes before the text; brush() uses it so isSimilar checks match on
     * display name as well as material.
     */
    private static final String BRUSH_NAME = "" + ChatColor.YELLOW + ChatColor.BOLD + "Paintbrush";

    /**
     * Created before loadPlugin runs and deleted after the last test; the config.yml written at
     * enable lands in the plugin's data folder next to the jar inside it.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Server server;
    private static SimplePluginManager pluginManager;
    private static SimpleCommandMap commandMap;
    private static Plugin plugin;
    /**
     * Captured once during enabling so a test can later look for the plugin's enable line.
     */
    private static String enabledOutput;

    @BeforeClass
    public static void loadPlugin() throws Exception {
        // Deep stubs return mocks rather than null for unstubbed calls that return objects, so the
        // plugin can chain server calls while enabling; only the logger, item factory and plugin
        // manager are real.
        server = mock(Server.class, RETURNS_DEEP_STUBS);
        when(server.getLogger()).thenReturn(Logger.getLogger("server"));
        // A real item factory gives working ItemMeta, so display names set here and by the plugin
        // can be compared.
        when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
        commandMap = new SimpleCommandMap(server);
        pluginManager = new SimplePluginManager(server, commandMap);
        // Without a registered JavaPluginLoader, loadPlugin would find no loader for a .jar file.
        pluginManager.registerInterface(JavaPluginLoader.class);
        when(server.getPluginManager()).thenReturn(pluginManager);
        // Must come before loading, since plugin code reaches the server through Bukkit's static
        // methods; Bukkit accepts a server only once per JVM.
        Bukkit.setServer(server);

        File jar = new File(folder.newFolder("plugins"), "dPaintbrush.jar");
        // If the build does not set plugin.jar, Paths.get gets null and setup fails at once.
        Files.copy(Paths.get(System.getProperty("plugin.jar")), jar.toPath());
        plugin = pluginManager.loadPlugin(jar);
        enabledOutput = printed(() -> pluginManager.enablePlugin(plugin));
    }

    /**
     * Sends System.out to a buffer while the action runs and returns what was printed; the finally
     * block restores the real stream even when the action throws.
     */
    private static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Permissions not listed answer false by Mockito's default, so player("X") with no arguments
     * has none at all.
     */
    private static Player player(String name, String... permissions) {
        Player p = mock(Player.class);
        when(p.getName()).thenReturn(name);
        for (String permission : permissions) {
            when(p.hasPermission(permission)).thenReturn(true);
        }
        return p;
    }

    /**
     * isSimilar ignores amount, so brush(2) still compares equal to the single brush the plugin
     * makes.
     */
    private static ItemStack brush(int amount) {
        ItemStack item = new ItemStack(Material.ARROW, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(BRUSH_NAME);
        item.setItemMeta(meta);
        return item;
    }

    private static void join(Player p) {
        // A null join message is enough here; only the listeners' handling of the player matters.
        pluginManager.callEvent(new PlayerJoinEvent(p, null));
    }

    private static Block block(Material type) {
        Block b = mock(Block.class);
        when(b.getType()).thenReturn(type);
        return b;
    }

    /** Right-clicks at the air with the item in hand and returns the block the player looks at. */
    private static Block rightClick(Player p, ItemStack inHand, Block target) {
        // Stubs match exact arguments: the cast selects the HashSet<Byte> overload, and a call
        // with any other set or distance gets null back.
        when(p.getItemInHand()).thenReturn(inHand);
        when(p.getTargetBlock((HashSet<Byte>) null, Integer.MAX_VALUE)).thenReturn(target);
        // Clicked block and face are null, as for a click at the air.
        pluginManager.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, inHand, null, null));
        return target;
    }

    /** Paints with one brush and checks the block became that wool, or air for a null colour, alone. */
    private static void assertPaints(Player p, DyeColor color) {
        // A fresh stone block per call keeps the checks limited to this one stroke.
        Block b = rightClick(p, brush(1), block(Material.STONE));
        if (color == null) {
            verify(b).setType(Material.AIR);
        } else {
            verify(b).setType(Material.WOOL);
            verify(b).setData(color.getData());
        }
        // ignoreStubs drops the stubbed getType from the check, so only extra calls such as a
        // second setType or setData fail.
        verifyNoMoreInteractions(ignoreStubs(b));
    }

    @Test
    public void enableWritesConfigAndDisablePrintsItsLine() throws Exception {
        assertTrue(enabledOutput.contains("[dPaintbrush] has been enabled!"));
        File config = new File(plugin.getDataFolder(), "config.yml");
        assertEquals("black", YamlConfiguration.loadConfiguration(config).getString("default-paint-color"));

        assertTrue(printed(() -> pluginManager.disablePlugin(plugin)).contains("[dPaintbrush] has been disabled!"));
        // Re-enabling leaves the shared plugin running for whichever tests run after this one.
        pluginManager.enablePlugin(plugin);
        assertTrue(plugin.isEnabled());
    }

    @Test
    public void recipeMakesTheBrushFromAStickAndAnInkSack() {
        ArgumentCaptor<Recipe> recipe = ArgumentCaptor.forClass(Recipe.class);
        // getValue returns the last captured recipe, so this relies on the brush recipe being the
        // last one added.
        verify(server, atLeastOnce()).addRecipe(recipe.capture());
        // Ingredient order is checked as listed: stick first, then ink sack.
        ShapelessRecipe brushRecipe = (ShapelessRecipe) recipe.getValue();
        assertTrue(brushRecipe.getResult().isSimilar(brush(1)));
        assertEquals(Arrays.asList(Material.STICK, Material.INK_SACK),
                brushRecipe.getIngredientList().stream().map(ItemStack::getType).collect(Collectors.toList()));
    }

    @Test
    public void paintAloneShowsTheHelp() {
        Player p = player("Helped");
        // Bare "paint" with no argument must show the help text.
        commandMap.dispatch(p, "paint");
        verify(p).sendMessage(contains("/paint give     >>  obtain a paintbrush"));
    }

    @Test
    public void paletteListsTheColoursOrRefuses() {
        Player allowed = player("Viewer", "paint.colors.palette");
        commandMap.dispatch(allowed, "paint palette");
        verify(allowed).sendMessage(contains("Available colors:"));
        verify(allowed).sendMessage(contains("Purple"));

        Player refused = player("NoViewer");
        commandMap.dispatch(refused, "paint palette");
        verify(refused).sendMessage(contains("You are not allowed to see the palette!"));
        // never() shows the refusal returns before any listing is sent.
        verify(refused, never()).sendMessage(contains("Available colors:"));
    }

    @Test
    public void giveAddsTheBrushOrRefuses() {
        Player allowed = player("Giver", "paint.give");
        PlayerInventory inventory = mock(PlayerInventory.class);
        when(allowed.getInventory()).thenReturn(inventory);
        commandMap.dispatch(allowed, "paint give");
        ArgumentCaptor<ItemStack> given = ArgumentCaptor.forClass(ItemStack.class);
        verify(inventory).addItem(given.capture());
        assertTrue(given.getValue().isSimilar(brush(1)));
        verify(allowed).sendMessage(contains("You received the paintbrush!"));

        Player refused = player("NoGiver");
        commandMap.dispatch(refused, "paint give");
        verify(refused).sendMessage(contains("You are not allowed to give yourself a paintbrush!"));
        // The refusal happens before the inventory is even fetched.
        verify(refused, never()).getInventory();
    }

    @Test
    public void eachColourAndTheEraserPaintAlone() {
        Player p = player("Painter", "paint.colors.change", "paint.use");
        String[] words = {"black", "white", "red", "blue", "green", "yellow", "orange", "purple"};
        // "green" is expected to give LIME wool, not GREEN.
        DyeColor[] colors = {DyeColor.BLACK, DyeColor.WHITE, DyeColor.RED, DyeColor.BLUE, DyeColor.LIME,
                DyeColor.YELLOW, DyeColor.ORANGE, DyeColor.PURPLE};
        for (int i = 0; i < words.length; i++) {
            commandMap.dispatch(p, "paint " + words[i]);
            // verify defaults to exactly one call, and each colour's message differs, so a
            // repeated confirmation would fail here.
            verify(p).sendMessage(contains("now painting with " + words[i] + "!"));
            assertPaints(p, colors[i]);
        }
        commandMap.dispatch(p, "paint eraser");
        verify(p).sendMessage(contains("CAREFUL! You now have the eraser!"));
        assertPaints(p, null);
        // Choosing a colour after the eraser must replace it.
        commandMap.dispatch(p, "paint black");
        assertPaints(p, DyeColor.BLACK);
    }

    @Test
    public void choosingAgainSaysAlreadyAndNoPermissionIsRefused() {
        Player p = player("Repeater", "paint.colors.change");
        commandMap.dispatch(p, "paint red");
        commandMap.dispatch(p, "paint red");
        // Because verify counts exactly one call, the "already" line must come only from the
        // second command.
        verify(p).sendMessage(contains("already painting in red!"));
        commandMap.dispatch(p, "paint eraser");
        commandMap.dispatch(p, "paint eraser");
        verify(p).sendMessage(contains("already using the eraser!"));

        Player refused = player("NoChanger");
        commandMap.dispatch(refused, "paint eraser");
        verify(refused).sendMessage(contains("You are not allowed to change the paint color!"));
        // Matches the tail of "CAREFUL! You now have the eraser!", so neither form of that line
        // may reach the refused player.
        verify(refused, never()).sendMessage(contains("You now have the eraser!"));
    }

    @Test
    public void unknownWordAndConsoleGetTheirLines() {
        Player p = player("Typo");
        commandMap.dispatch(p, "paint pink");
        verify(p).sendMessage(contains("Invalid command, type /paint for help with commands!"));

        CommandSender console = mock(CommandSender.class);
        commandMap.dispatch(console, "paint red");
        // The console's line is checked as an exact string, not a substring.
        verify(console).sendMessage(ChatColor.RED + "You must be a player to paint!");
    }

    @Test
    public void aStackOfBrushesPaints() {
        Player p = player("Stacker", "paint.use");
        // Joining gives the player the default colour, since without paint.colors.change the
        // colour cannot be chosen.
        join(p);
        Block b = rightClick(p, brush(2), block(Material.STONE));
        verify(b).setType(Material.WOOL);
    }

    @Test
    public void paintingIsRefusedWithoutPermissionAndIgnoredForOtherItems() {
        Player refused = player("NoPainter");
        join(refused);
        Block b = rightClick(refused, brush(1), block(Material.STONE));
        verify(refused).sendMessage(contains("You are not allowed to paint!"));
        // A refused stroke may read the block's type but must not change it.
        verifyNoMoreInteractions(ignoreStubs(b));

        Player p = player("Archer", "paint.use");
        join(p);
        b = rightClick(p, new ItemStack(Material.ARROW), block(Material.STONE));
        // For a plain arrow, the target block must not be touched at all, not even to read its
        // type.
        verifyNoInteractions(b);
        Block sky = block(Material.AIR);
        rightClick(p, brush(1), sky);
        verify(p).sendMessage(contains("You must be looking at a block to paint!"));
        // An air target is refused with a message and is never turned into wool.
        verify(sky, never()).setType(Material.WOOL);
    }

    @Test
    public void joinGivesTheDefaultColourAloneEachTime() {
        Player p = player("Joiner", "paint.colors.change", "paint.use");
        join(p);
        // Default colour is black, as written to config.yml at enable.
        assertPaints(p, DyeColor.BLACK);

        commandMap.dispatch(p, "paint eraser");
        join(p);
        // Joining twice after choosing the eraser still gives plain black, so each join resets the
        // colour to the default.
        join(p);
        assertPaints(p, DyeColor.BLACK);
        commandMap.dispatch(p, "paint red");
        assertPaints(p, DyeColor.RED);
    }
}
