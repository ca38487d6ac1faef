/*
 * Builds the list of grave context integrations from config flags and runs each one against a
 * player's GraveContext. It also holds the static reflection helpers that the integrations share.
 * load must run before enrich, because the list starts empty. Integrations run in the fixed order
 * of load, so their lines appear in that order. Helpers only see enabled plugins and public
 * methods; readString and readInt try names in order and fall back to "" or 0.
 */
package fr.welsatec.epitaph.integrations;

import fr.welsatec.epitaph.api.models.GraveContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class IntegrationManager {

    private final JavaPlugin plugin;
    private final List<ContextIntegration> integrations = new ArrayList<>();

    public IntegrationManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // Clearing first means calling load again rebuilds the list instead of adding duplicates.
        // Each flag defaults to true, so a missing config key enables that integration.
        integrations.clear();
        if (plugin.getConfig().getBoolean("integrations.reanimatemc.enabled", true)) {
            integrations.add(new ReanimateMCIntegration());
        }
        if (plugin.getConfig().getBoolean("integrations.bountyboard.enabled", true)) {
            integrations.add(new BountyBoardIntegration());
        }
        if (plugin.getConfig().getBoolean("integrations.witness.enabled", true)) {
            integrations.add(new WitnessIntegration());
        }
        if (plugin.getConfig().getBoolean("integrations.reputation.enabled", true)) {
            integrations.add(new ReputationIntegration());
        }
        if (plugin.getConfig().getBoolean("integrations.tribunal.enabled", true)) {
            integrations.add(new TribunalIntegration());
        }
    }

    public void enrich(Player player, GraveContext context) {
        for (ContextIntegration integration : integrations) {
            try {
                integration.enrich(player, context);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                // One integration's reflective or runtime failure is logged and the loop goes on,
                // so the others still add their lines. At FINE level the message stays hidden
                // unless the logger is set to FINE or lower.
                plugin.getLogger().log(Level.FINE, "Integration skipped: " + integration.name(), exception);
            }
        }
    }

    static Plugin plugin(String name) {
        Plugin found = Bukkit.getPluginManager().getPlugin(name);
        // A plugin that is installed but disabled is treated as absent; callers get null in both
        // cases.
        return found != null && found.isEnabled() ? found : null;
    }

    // Other plugins are expected to expose their API through a public getApi() method
    static Object api(Plugin plugin) throws ReflectiveOperationException {
        Method method = plugin.getClass().getMethod("getApi");
        return method.invoke(plugin);
    }

    static Object call(Object target, String methodName, Class<?>[] types, Object... args) throws ReflectiveOperationException {
        // getMethod finds only public methods, inherited ones included, and needs the exact
        // parameter types. NoSuchMethodException lets callers move on to their next candidate
        // name.
        Method method = target.getClass().getMethod(methodName, types);
        return method.invoke(target, args);
    }

    static String readString(Object target, String... methods) {
        for (String methodName : methods) {
            try {
                Object value = target.getClass().getMethod(methodName).invoke(target);
                if (value != null) {
                    return String.valueOf(value);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return "";
    }

    static int readInt(Object target, String... methods) {
        for (String methodName : methods) {
            try {
                Object value = target.getClass().getMethod(methodName).invoke(target);
                // Any Number type is accepted and cut down with intValue, so a double 12.9 becomes
                // 12. A null or non-numeric result moves on to the next name.
                if (value instanceof Number number) {
                    return number.intValue();
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return 0;
    }

    interface ContextIntegration {
        String name();
        void enrich(Player player, GraveContext context) throws ReflectiveOperationException;
    }
}
