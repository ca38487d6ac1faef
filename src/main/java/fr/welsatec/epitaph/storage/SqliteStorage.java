/*
 * Stores graves in graves.db, a SQLite file in the plugin data folder, as rows holding a grave id
 * and the grave as YAML text. Each call opens its own connection, and opening it first creates the
 * table if it does not exist. Loading reads rows in insertion order. Saving replaces the whole
 * table, so a successful save leaves exactly the graves it was given.
 */
package fr.welsatec.epitaph.storage;

import fr.welsatec.epitaph.api.models.Grave;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

// One row per grave: its id and the grave as YAML text, mapped by YamlStorage
public class SqliteStorage implements StorageProvider {

    private final JavaPlugin plugin;
    private final String url;

    public SqliteStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.url = "jdbc:sqlite:" + new File(plugin.getDataFolder(), "graves.db").getPath();
    }

    @Override
    public List<Grave> loadGraves() {
        List<Grave> graves = new ArrayList<>();
        try (Connection connection = connect();
             Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("SELECT id, data FROM graves ORDER BY rowid")) {
            while (rows.next()) {
                YamlConfiguration data = new YamlConfiguration();
                // An unparsable row ends the loop. The error is logged, and only the graves read
                // before that row are returned.
                data.loadFromString(rows.getString("data"));
                graves.add(YamlStorage.read(rows.getString("id"), data));
            }
        } catch (SQLException | InvalidConfigurationException exception) {
            plugin.getLogger().log(Level.SEVERE, "Could not load graves.db", exception);
        }
        return graves;
    }

    @Override
    public void saveGraves(Collection<Grave> graves) {
        try (Connection connection = connect()) {
            // The delete and the inserts run in one transaction, so a failure before commit leaves
            // the previous rows in place.
            connection.setAutoCommit(false);
            try (Statement statement = connection.createStatement();
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO graves (id, data) VALUES (?, ?)")) {
                statement.executeUpdate("DELETE FROM graves");
                for (Grave grave : graves) {
                    YamlConfiguration data = new YamlConfiguration();
                    YamlStorage.write(data, grave);
                    // The id is the primary key, so two graves with the same id make the batch
                    // fail and nothing is saved.
                    insert.setString(1, grave.getId().toString());
                    insert.setString(2, data.saveToString());
                    insert.addBatch();
                }
                insert.executeBatch();
                connection.commit();
            }
        } catch (SQLException exception) {
            plugin.getLogger().log(Level.SEVERE, "Could not save graves.db", exception);
        }
    }

    private Connection connect() throws SQLException {
        // Creates the data folder if needed, since SQLite cannot create its file in a directory
        // that does not exist.
        plugin.getDataFolder().mkdirs();
        Connection connection = DriverManager.getConnection(url);
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS graves (id TEXT PRIMARY KEY, data TEXT NOT NULL)");
        }
        return connection;
    }
}
