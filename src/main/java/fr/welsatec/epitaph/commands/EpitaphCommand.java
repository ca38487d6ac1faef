/*
 * Handles one command whose first argument picks one of ten subcommands for looking up, visiting,
 * listing, opening, removing and restoring graves, plus cemetery and reload admin actions.
 * onCommand checks the base permission, then sends the lowercased first argument to a handler.
 * Each handler does its own player-only and permission checks and reports results through keys of
 * the plugin's message service. Grave lookups go through the grave manager: an id prefix or owner
 * match is tried first, and only then a player name. Tab completion suggests subcommands, the two
 * cemetery actions, and online player names.
 */
package fr.welsatec.epitaph.commands;

import fr.welsatec.epitaph.EpitaphPlugin;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveState;
import fr.welsatec.epitaph.utils.LocationUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class EpitaphCommand implements CommandExecutor, TabCompleter {

    /**
     * The help output and first-argument completion use this list, but dispatch is a separate
     * switch, so a new subcommand must be added in both places.
     */
    private static final List<String> SUBCOMMANDS = List.of("find", "visit", "list", "book", "stats", "retrieve", "remove", "restore", "cemetery", "reload");
    private final EpitaphPlugin plugin;

    public EpitaphCommand(EpitaphPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This check covers every subcommand and the help screen; admin subcommands then also
        // require epitaph.admin.
        if (!sender.hasPermission("epitaph.use")) {
            plugin.messages().send(sender, "no-permission");
            return true;
        }
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        // Lowercasing lets "FIND" or "Find" work. The method always returns true, so Bukkit never
        // prints its own usage text; unknown input gets the "usage" message instead.
        switch (args[0].toLowerCase()) {
            case "find" -> handleFind(sender, args);
            case "visit" -> handleVisit(sender, args);
            case "list" -> handleList(sender, args);
            case "book" -> handleBook(sender, args);
            case "stats" -> handleStats(sender);
            case "retrieve" -> handleRetrieve(sender, args);
            case "remove" -> handleRemove(sender, args);
            case "restore" -> handleRestore(sender, args);
            case "cemetery" -> handleCemetery(sender, args);
            case "reload" -> handleReload(sender);
            default -> plugin.messages().send(sender, "usage");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Completes the first argument by prefix in list order, for example "re" gives
            // retrieve, remove, restore, reload.
            return SUBCOMMANDS.stream().filter(value -> value.startsWith(args[0].toLowerCase())).toList();
        }
        if (args.length == 2 && "cemetery".equalsIgnoreCase(args[0])) {
            return List.of("set", "info").stream().filter(value -> value.startsWith(args[1].toLowerCase())).toList();
        }
        // Only online players are suggested, although resolvePlayerId also accepts names of
        // offline players; the prefix match ignores case on both sides.
        if (args.length == 2 && List.of("find", "visit", "list", "book", "retrieve", "remove").contains(args[0].toLowerCase())) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                    .filter(value -> value.toLowerCase().startsWith(args[1].toLowerCase())).toList();
        }
        return List.of();
    }

    private void handleFind(CommandSender sender, String[] args) {
        // With no name, the sender's own active grave is used; a console sender with no name gets
        // an empty result and therefore "grave-missing".
        Optional<Grave> grave = args.length >= 2
                ? findActive(args[1])
                : self(sender).flatMap(player -> plugin.graveManager().getActiveGrave(player.getUniqueId()));
        if (grave.isEmpty()) {
            plugin.messages().send(sender, "grave-missing");
            return;
        }
        Grave found = grave.get();
        plugin.messages().send(sender, "grave-found", Map.of(
                "player", found.getOwnerName(),
                "location", LocationUtil.display(found.getLocation()),
                "state", found.getState().name()
        ));
    }

    private void handleVisit(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        if (args.length < 2) {
            plugin.messages().send(sender, "usage");
            return;
        }
        Optional<Grave> grave = findActive(args[1]);
        // A grave without a location is treated as missing, because the teleport below needs a
        // location to clone.
        if (grave.isEmpty() || grave.get().getLocation() == null) {
            plugin.messages().send(sender, "grave-missing");
            return;
        }
        // Teleport to the centre of the grave block
        player.teleport(grave.get().getLocation().clone().add(0.5, 0.0, 0.5));
        // Reuses find to print the grave details after the teleport, which runs the same lookup a
        // second time.
        handleFind(sender, new String[]{"find", args[1]});
    }

    private void handleList(CommandSender sender, String[] args) {
        // A console sender with no name argument resolves to null and gets "invalid-player".
        UUID target = args.length >= 2 ? resolvePlayerId(args[1]) : self(sender).map(OfflinePlayer::getUniqueId).orElse(null);
        if (target == null) {
            plugin.messages().send(sender, "invalid-player");
            return;
        }
        List<Grave> history = plugin.graveManager().getHistory(target);
        if (history.isEmpty()) {
            plugin.messages().send(sender, "grave-missing");
            return;
        }
        // The header shows the full history size, but only the first eight entries, in the order
        // getHistory returns them, are printed below.
        sender.sendMessage("Epitaph - historique (" + history.size() + ")");
        for (Grave grave : history.stream().limit(8).toList()) {
            // Each id is cut to its first eight characters, which is the first hex group of the
            // UUID text, as a short handle.
            sender.sendMessage("- " + grave.getId().toString().substring(0, 8)
                    + " " + grave.getOwnerName()
                    + " " + grave.getState()
                    + " " + LocationUtil.display(grave.getLocation()));
        }
    }

    private void handleBook(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        UUID target = args.length >= 2 ? resolvePlayerId(args[1]) : player.getUniqueId();
        if (target == null) {
            plugin.messages().send(sender, "invalid-player");
            return;
        }
        // addItem returns the items that did not fit, and those are dropped at the player's feet,
        // so the book is not lost when the inventory is full.
        player.getInventory().addItem(plugin.bookManager().createBook(target)).values()
                .forEach(book -> player.getWorld().dropItemNaturally(player.getLocation(), book));
    }

    private void handleStats(CommandSender sender) {
        // Every state is set to zero first, so counts.get never returns null in the increment or
        // the output; two FRESH graves and one RUIN give FRESH 2, ANCIENT 0, RUIN 1, GONE 0.
        EnumMap<GraveState, Long> counts = new EnumMap<>(GraveState.class);
        for (GraveState state : GraveState.values()) {
            counts.put(state, 0L);
        }
        for (Grave grave : plugin.graveManager().getAllHistory()) {
            counts.put(grave.getState(), counts.get(grave.getState()) + 1);
        }
        sender.sendMessage("Epitaph - stats");
        // The active count comes from the manager's active set, not from the state tally above.
        sender.sendMessage("Actives: " + plugin.graveManager().getActiveGraves().size());
        sender.sendMessage("FRESH: " + counts.get(GraveState.FRESH)
                + " ANCIENT: " + counts.get(GraveState.ANCIENT)
                + " RUIN: " + counts.get(GraveState.RUIN)
                + " GONE: " + counts.get(GraveState.GONE));
    }

    private void handleRetrieve(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        if (!player.hasPermission("epitaph.retrieve")) {
            plugin.messages().send(sender, "no-permission");
            return;
        }
        // An argument can be an id prefix or an owner, and unlike findActive this match is not
        // limited to active graves; with no argument, the player's own active grave is used.
        Optional<Grave> grave = args.length >= 2
                ? plugin.graveManager().findByIdPrefixOrOwner(args[1])
                : plugin.graveManager().getActiveGrave(player.getUniqueId());
        if (grave.isEmpty()) {
            plugin.messages().send(sender, "invalid-grave");
            return;
        }
        Grave found = grave.get();
        // Opening someone else's grave also needs epitaph.open.others; the player's own grave
        // needs only epitaph.retrieve.
        if (!found.getOwnerId().equals(player.getUniqueId()) && !player.hasPermission("epitaph.open.others")) {
            plugin.messages().send(sender, "grave-open-denied");
            return;
        }
        // A false result from retrieve is reported as "items-expired".
        if (!plugin.graveManager().retrieve(found, player)) {
            plugin.messages().send(sender, "items-expired");
            return;
        }
        plugin.messages().send(sender, "items-retrieved");
    }

    private void handleRemove(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epitaph.admin")) {
            plugin.messages().send(sender, "no-permission");
            return;
        }
        if (args.length < 2) {
            plugin.messages().send(sender, "usage");
            return;
        }
        Optional<Grave> grave = plugin.graveManager().findByIdPrefixOrOwner(args[1]);
        // removeGrave runs only if the lookup found something; a failed lookup and a refused
        // removal both give "invalid-grave".
        if (grave.isEmpty() || !plugin.graveManager().removeGrave(grave.get().getId(), true)) {
            plugin.messages().send(sender, "invalid-grave");
            return;
        }
        plugin.messages().send(sender, "grave-removed");
    }

    private void handleRestore(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epitaph.admin")) {
            plugin.messages().send(sender, "no-permission");
            return;
        }
        if (args.length < 2) {
            plugin.messages().send(sender, "usage");
            return;
        }
        Optional<Grave> grave = plugin.graveManager().findByIdPrefixOrOwner(args[1]);
        // Same pattern as remove: restoreGrave runs only after a successful lookup, and either
        // failure gives "invalid-grave".
        if (grave.isEmpty() || !plugin.graveManager().restoreGrave(grave.get().getId())) {
            plugin.messages().send(sender, "invalid-grave");
            return;
        }
        plugin.messages().send(sender, "grave-restored");
    }

    private void handleCemetery(CommandSender sender, String[] args) {
        if (!sender.hasPermission("epitaph.admin")) {
            plugin.messages().send(sender, "no-permission");
            return;
        }
        if (args.length < 2) {
            plugin.messages().send(sender, "usage");
            return;
        }
        // "set" uses the sender's current position, so a console sender gets the players-only
        // message instead.
        if ("set".equalsIgnoreCase(args[1])) {
            Player player = requirePlayer(sender);
            if (player == null) {
                return;
            }
            plugin.cemeteryManager().setBase(player.getLocation());
            plugin.messages().send(sender, "cemetery-set");
            return;
        }
        if ("info".equalsIgnoreCase(args[1])) {
            // "info" needs no player, so it also works from the console.
            plugin.messages().send(sender, "cemetery-info", Map.of(
                    "location", plugin.cemeteryManager().describe(),
                    "auto", String.valueOf(plugin.cemeteryManager().shouldAutoRelocate())
            ));
            return;
        }
        plugin.messages().send(sender, "usage");
    }

    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("epitaph.admin")) {
            plugin.messages().send(sender, "no-permission");
            return;
        }
        // messages() is called again after the reload, so the confirmation goes through whatever
        // message service the plugin returns after reloadPlugin.
        plugin.reloadPlugin();
        plugin.messages().send(sender, "reload");
    }

    /**
     * First tries a grave matched by id prefix or owner that is still active. If none is found,
     * the input is resolved to a player id and that player's active grave is asked for. For
     * example, a name whose match is a GONE grave fails the filter, resolvePlayerId returns that
     * grave's owner, and the owner's current active grave, if any, is returned.
     */
    private Optional<Grave> findActive(String input) {
        Optional<Grave> direct = plugin.graveManager().findByIdPrefixOrOwner(input).filter(Grave::isActive);
        if (direct.isPresent()) {
            return direct;
        }
        UUID id = resolvePlayerId(input);
        return id == null ? Optional.empty() : plugin.graveManager().getActiveGrave(id);
    }

    /**
     * Tried in order: owner of a grave matched by prefix or owner, then an exact online name, then
     * Bukkit's offline player lookup by name; null is returned only if that lookup itself yields
     * null.
     */
    private UUID resolvePlayerId(String input) {
        Optional<Grave> grave = plugin.graveManager().findByIdPrefixOrOwner(input);
        if (grave.isPresent()) {
            return grave.get().getOwnerId();
        }
        Player online = Bukkit.getPlayerExact(input);
        if (online != null) {
            return online.getUniqueId();
        }
        OfflinePlayer offline = Bukkit.getOfflinePlayer(input);
        return offline == null ? null : offline.getUniqueId();
    }

    private Optional<Player> self(CommandSender sender) {
        // Wraps the sender as a player, or gives empty for the console and other non-player
        // senders, so callers can fall back quietly.
        return sender instanceof Player player ? Optional.of(player) : Optional.empty();
    }

    /**
     * Sends the players-only message and returns null for non-players; every caller must stop on
     * null.
     */
    private Player requirePlayer(CommandSender sender) {
        if (sender instanceof Player player) {
            return player;
        }
        sender.sendMessage("Commande reservee aux joueurs.");
        return null;
    }

    private void sendHelp(CommandSender sender) {
        // Prints the title, the comma-joined subcommand list, then the configured "usage" message.
        sender.sendMessage("Epitaph");
        sender.sendMessage(String.join(", ", SUBCOMMANDS));
        plugin.messages().send(sender, "usage");
    }
}
