/*
 * Bootstraps the plugin. On enable it writes the default config and message files and builds the
 * integration, last-words, context, cemetery, grave and book managers in dependency order. It
 * picks a storage backend from configuration, then wires up commands, event listeners and the
 * degradation task. The plugin instance then serves as a shared registry that other components
 * reach through its accessors. On disable the degradation task is stopped before graves are saved,
 * and a reload re-reads config, messages and integrations without rebuilding any manager.
 */
package fr.welsatec.epitaph;

import fr.welsatec.epitaph.api.DefaultEpitaphAPI;
import fr.welsatec.epitaph.api.EpitaphAPI;
import fr.welsatec.epitaph.commands.EpitaphCommand;
import fr.welsatec.epitaph.integrations.IntegrationManager;
import fr.welsatec.epitaph.listeners.InventoryCloseListener;
import fr.welsatec.epitaph.listeners.PlayerChatListener;
import fr.welsatec.epitaph.listeners.PlayerDeathListener;
import fr.welsatec.epitaph.listeners.PlayerInteractListener;
import fr.welsatec.epitaph.listeners.PlayerMoveListener;
import fr.welsatec.epitaph.managers.BookManager;
import fr.welsatec.epitaph.managers.CemeteryManager;
import fr.welsatec.epitaph.managers.ContextBuilder;
import fr.welsatec.epitaph.managers.GraveBuilder;
import fr.welsatec.epitaph.managers.GraveDegradationManager;
import fr.welsatec.epitaph.managers.GraveManager;
import fr.welsatec.epitaph.managers.LastWordsManager;
import fr.welsatec.epitaph.storage.SqliteStorage;
import fr.welsatec.epitaph.storage.StorageProvider;
import fr.welsatec.epitaph.storage.YamlStorage;
import fr.welsatec.epitaph.utils.MessageUtil;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class EpitaphPlugin extends JavaPlugin {

    /**
     * Every field stays null until onEnable assigns it, so an accessor called before enabling
     * returns null.
     */
    private EpitaphAPI api;
    private MessageUtil messages;
    private GraveManager graveManager;
    private CemeteryManager cemeteryManager;
    private BookManager bookManager;
    private LastWordsManager lastWordsManager;
    private ContextBuilder contextBuilder;
    private IntegrationManager integrationManager;
    private GraveDegradationManager degradationManager;

    @Override
    public void onEnable() {
        // Config defaults must be on disk before storageProvider reads the storage key below.
        // Passing false to saveResource keeps an edited messages.yml instead of overwriting it.
        saveDefaultConfig();
        saveResource("messages.yml", false);
        reloadMessages();

        // The integration manager must exist before ContextBuilder is built, since its constructor
        // receives it.
        integrationManager = new IntegrationManager(this);
        integrationManager.load();

        lastWordsManager = new LastWordsManager(this);
        contextBuilder = new ContextBuilder(lastWordsManager, integrationManager);
        cemeteryManager = new CemeteryManager(this);
        GraveBuilder graveBuilder = new GraveBuilder(this);

        // The backend is chosen only here; reloadPlugin never calls this again, so a changed
        // storage setting takes effect only on the next enable.
        StorageProvider storage = storageProvider();
        graveManager = new GraveManager(this, storage, graveBuilder, cemeteryManager);
        // load runs before the book manager, API, commands and listeners are created, so nothing
        // below can query the grave manager before loading has finished.
        graveManager.load();

        bookManager = new BookManager(graveManager);
        api = new DefaultEpitaphAPI(graveManager, contextBuilder);

        // Commands and listeners are registered after every manager field is assigned, because
        // they are given this plugin rather than individual managers.
        registerCommands();
        registerListeners();

        degradationManager = new GraveDegradationManager(this, graveManager);
        degradationManager.start();

        getLogger().info("Epitaph enabled.");
    }

    @Override
    public void onDisable() {
        // The null checks cover an onEnable that threw before these fields were assigned. The task
        // is stopped before the final save.
        if (degradationManager != null) {
            degradationManager.stop();
        }
        if (graveManager != null) {
            graveManager.save();
        }
    }

    /**
     * Reloads config, messages and integrations in place. Managers, storage, commands and
     * listeners built in onEnable are kept, and start is called again on the existing degradation
     * manager.
     */
    public void reloadPlugin() {
        reloadConfig();
        reloadMessages();
        if (integrationManager != null) {
            integrationManager.load();
        }
        if (degradationManager != null) {
            degradationManager.start();
        }
    }

    public EpitaphAPI getApi() {
        return api;
    }

    public MessageUtil messages() {
        return messages;
    }

    public GraveManager graveManager() {
        return graveManager;
    }

    public CemeteryManager cemeteryManager() {
        return cemeteryManager;
    }

    public BookManager bookManager() {
        return bookManager;
    }

    public LastWordsManager lastWordsManager() {
        return lastWordsManager;
    }

    public ContextBuilder contextBuilder() {
        return contextBuilder;
    }

    /**
     * Replaces the MessageUtil with one built from the current messages.yml on disk, so
     * reloadPlugin picks up edits to that file.
     */
    private void reloadMessages() {
        File file = new File(getDataFolder(), "messages.yml");
        FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        messages = new MessageUtil(configuration);
    }

    private StorageProvider storageProvider() {
        // Only the value sqlite, in any letter case such as SQLite, selects SQLite storage. A
        // missing key defaults to yaml, and any other value such as mysql also falls back to YAML
        // storage.
        if ("sqlite".equalsIgnoreCase(getConfig().getString("epitaph.storage", "yaml"))) {
            return new SqliteStorage(this);
        }
        return new YamlStorage(this);
    }

    private void registerCommands() {
        // getCommand returns null when the command is not declared in plugin.yml, and in that case
        // registration is skipped silently.
        PluginCommand command = getCommand("epitaph");
        if (command != null) {
            // One EpitaphCommand instance serves as both executor and tab completer.
            EpitaphCommand executor = new EpitaphCommand(this);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerChatListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryCloseListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerMoveListener(this), this);
    }
}
