/*
 * Base of the Epitaph tests. Before each test it puts a new server on a temporary folder, loads
 * the plugins, looks up Epitaph and registers an event recorder; after each test it disables every
 * plugin. Tests drive the server with run, which returns everything the console lines printed.
 * They reach graves through grave, which asks the plugin's API.
 */
package fr.welsatec.epitaph;

import fr.welsatec.epitaph.api.models.Grave;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import server.Console;

// Loads Epitaph in the stand-in server as the console does, and drives it with console lines
abstract class ServerTest {

    // Alice dies at spawn: headstone at 0 64 0, sign at 1 64 0, chest at -1 64 0
    static final String[] DEATH = {"join Alice", "give Alice DIAMOND 3", "xp Alice 30", "die Alice tombee"};

    /**
     * JUnit gives each test a new empty folder, so plugin files never carry over between tests.
     */
    @TempDir
    Path folder;
    EpitaphPlugin plugin;
    Events events;
    private Console console;

    @BeforeEach
    void start() throws Exception {
        Bukkit.setServer(new Server(folder.toFile()));
        Bukkit.getPluginManager().loadPlugins();
        plugin = (EpitaphPlugin) Bukkit.getPluginManager().getPlugin("Epitaph");
        events = new Events();
        Bukkit.getPluginManager().registerEvents(events, plugin);
        console = new Console();
    }

    @AfterEach
    void stop() {
        Bukkit.getPluginManager().disablePlugins();
    }

    /**
     * Keeps the same folder, so whatever the plugin saved on disable is loaded again; events is
     * replaced with a new recorder.
     */
    void restart() throws Exception {
        stop();
        start();
    }

    String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Console output is captured by swapping System.out, and the finally block puts it back
        // even when a line throws.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) {
                console.run(line);
            }
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    Grave grave(String owner) {
        // Throws when the owner has no active grave, which fails the test.
        return plugin.getApi().getActiveGrave(Bukkit.getOfflinePlayer(owner).getUniqueId()).orElseThrow();
    }

    // Records every event; when asked, cancels Epitaph's own cancellable events
    public static class Events implements Listener {
        final List<Event> seen = new ArrayList<>();
        boolean cancel;

        @EventHandler
        public void on(Event event) {
            seen.add(event);
            // Only events whose class lies under fr.welsatec are cancelled, so the server's own
            // cancellable events go through.
            if (cancel && event instanceof Cancellable cancellable && event.getClass().getName().startsWith("fr.welsatec")) {
                cancellable.setCancelled(true);
            }
        }
    }
}
