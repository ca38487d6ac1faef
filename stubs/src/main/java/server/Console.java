// Stand-in host (see README): the console of the stand-in server, not a game. Starts the server with every plug-in on
// the class path, reads console lines from standard input and prints each message as [receiver] text.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Console {
    private final Map<Player, Inventory> openInventories = new HashMap<>();
    private final Map<Player, Integer> experience = new HashMap<>();
    private final ConsoleCommandSender sender = new ConsoleCommandSender();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Bukkit.setServer(new Server(new File("plugins")));
        Bukkit.getPluginManager().loadPlugins();
        Console console = new Console();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
        Bukkit.getPluginManager().disablePlugins();
    }

    public void run(String line) {
        String[] words = line.trim().split(" ");
        Player player = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
        String rest = words.length > 2 ? line.trim().split(" ", 3)[2] : "";
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> Bukkit.getServer().join(words[1]);
                case "op" -> player.setOp(true);
                case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
                case "xp" -> experience.put(player, Integer.parseInt(words[2]));
                // The chat event is fired synchronously on the console thread, whereas a Bukkit
                // server fires it off the main thread.
                case "chat" -> Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(player, rest));
                case "move" -> move(player, location(words, 2));
                case "die" -> die(player, rest);
                case "click" -> click(player, location(words, 2).getBlock());
                case "take" -> take(player);
                case "close" -> close(player);
                case "as" -> Bukkit.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
                case "tab" -> tab(player, line.substring(line.indexOf('/') + 1));
                case "tick" -> Bukkit.getScheduler().tick(Long.parseLong(words[1]));
                case "block" -> block(location(words, 1).getBlock());
                case "entities" -> entities();
                case "inv" -> inventory(player);
                default -> {
                    if (line.trim().startsWith("/")) {
                        Bukkit.dispatchCommand(sender, line.trim().substring(1));
                    } else {
                        print("console", "unknown line: " + line);
                    }
                }
            }
        } catch (RuntimeException exception) {
            print("console", "cannot run '" + line + "': " + (player == null && words.length > 1 ? "no player " + words[1] : exception));
        }
    }

    private void move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            player.teleport(to);
        }
    }

    // The inventory and experience drop; what stays in the drops falls on the ground, then the player respawns
    private void die(Player player, String cause) {
        List<ItemStack> drops = new ArrayList<>(items(player.getInventory()));
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, experience.getOrDefault(player, 0), cause);
        Bukkit.getPluginManager().callEvent(event);
        event.getDrops().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
        player.getInventory().clear();
        experience.remove(player);
        // Respawn is a plain teleport, and no PlayerRespawnEvent fires as it would on a Bukkit
        // server.
        player.teleport(player.getWorld().getSpawnLocation());
    }

    private void click(Player player, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled() && block.getState() instanceof Chest chest) {
            // Opening a chest fires no InventoryOpenEvent here, unlike a Bukkit server; the
            // inventory is only remembered so that take and close can find it.
            openInventories.put(player, chest.getBlockInventory());
            print(player.getName(), "opened " + items(chest.getBlockInventory()));
        }
    }

    private void take(Player player) {
        Inventory open = openInventories.get(player);
        ItemStack[] contents = open.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                // Moving the item out fires no InventoryClickEvent, unlike a Bukkit server, so
                // listeners cannot stop it.
                open.setItem(slot, null);
                player.getInventory().addItem(contents[slot]);
                print(player.getName(), "took " + contents[slot]);
                return;
            }
        }
    }

    private void close(Player player) {
        Inventory open = openInventories.remove(player);
        if (open != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(open));
        }
    }

    private void tab(Player player, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = Bukkit.getPluginCommand(words[0]);
        print("tab", String.valueOf(command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length))));
    }

    private void block(Block block) {
        String text = block.getType().name();
        if (block.getState() instanceof Sign sign) {
            text += " " + String.join(" | ", sign.getLines());
        }
        if (block.getState() instanceof Chest chest) {
            text += " " + items(chest.getBlockInventory());
        }
        print("block", text);
    }

    private void entities() {
        for (Entity entity : List.copyOf(Bukkit.getWorld("world").entities.values())) {
            String what = entity instanceof Item item ? "item " + item.getItemStack()
                    : entity instanceof ArmorStand stand ? "armor stand " + (stand.isVisible() ? "" : "(invisible) ") + entity.getCustomName()
                    : null;
            if (what != null) {
                Location at = entity.getLocation();
                print("entity", what + " at " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
            }
        }
    }

    private void inventory(Player player) {
        print(player.getName(), "inventory " + items(player.getInventory()));
        for (ItemStack item : items(player.getInventory())) {
            if (item.getItemMeta() instanceof BookMeta book) {
                print("book", book.getTitle() + " by " + book.getAuthor() + ": " + book.getPages());
            }
        }
    }

    private static Location location(String[] words, int from) {
        return new Location(Bukkit.getWorld("world"), Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static List<ItemStack> items(Inventory inventory) {
        return Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList();
    }

    private static void print(String receiver, String text) {
        System.out.println("[" + receiver + "] " + text);
    }
}
