/*
 * Ages active graves on a repeating scheduler timer, based on time since creation. Each tick first
 * expires chests whose deadline has passed, then moves non-permanent graves to a new state.
 * `start` replaces any running timer, and `tick` saves through the grave manager once, only if
 * some grave changed.
 */
package fr.welsatec.epitaph.managers;

import fr.welsatec.epitaph.api.events.GraveDegradedEvent;
import fr.welsatec.epitaph.api.events.GraveExpiredEvent;
import fr.welsatec.epitaph.api.models.Grave;
import fr.welsatec.epitaph.api.models.GraveState;

import java.time.Duration;
import java.time.Instant;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class GraveDegradationManager {
    private final JavaPlugin plugin;
    private final GraveManager graveManager;
    private BukkitTask task;

    public GraveDegradationManager(JavaPlugin plugin, GraveManager graveManager) {
        this.plugin = plugin;
        this.graveManager = graveManager;
    }

    public void start() {
        // Cancelling first keeps repeated `start` calls from leaving two timers running.
        stop();
        // The interval is clamped to at least one minute; at 20 ticks per second the default 10
        // gives a 12000-tick period, after a 600-tick (30 s) first delay.
        long minutes = Math.max(1, plugin.getConfig().getLong("degradation.check_interval_minutes", 10));
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L * 30L, 20L * 60L * minutes);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void tick() {
        boolean changed = false;
        for (Grave grave : graveManager.getAllHistory()) {
            if (!grave.isActive()) {
                continue;
            }
            // Chest expiry is checked before the degradation switch, so it still applies when
            // degradation is disabled or the grave is permanent.
            if (grave.getChestExpiresAt() != null && !grave.isChestExpired() && Instant.now().isAfter(grave.getChestExpiresAt())) {
                Bukkit.getPluginManager().callEvent(new GraveExpiredEvent(grave));
                graveManager.expireChest(grave);
                changed = true;
            }
            if (!plugin.getConfig().getBoolean("degradation.enabled", true) || grave.isPermanent()) {
                continue;
            }
            GraveState next = computeState(grave);
            // The event, block rebuild and archiving happen only on an actual state change, not on
            // every tick.
            if (next != grave.getState()) {
                GraveState previous = grave.getState();
                grave.setState(next);
                Bukkit.getPluginManager().callEvent(new GraveDegradedEvent(grave, previous, next));
                graveManager.getGraveBuilder().updateForState(grave);
                if (next == GraveState.GONE) {
                    grave.setArchived(true);
                }
                changed = true;
            }
        }
        if (changed) {
            graveManager.save();
        }
    }

    private GraveState computeState(Grave grave) {
        // Whole hours, truncated; with defaults a 30-hour-old grave is ANCIENT (≥24, <168) and a
        // 200-hour one is RUIN.
        long hours = Duration.between(grave.getCreatedAt(), Instant.now()).toHours();
        long freshHours = plugin.getConfig().getLong("degradation.fresh_hours", 24);
        long ancientHours = plugin.getConfig().getLong("degradation.ancient_hours", 24 * 7);
        long ruinHours = plugin.getConfig().getLong("degradation.ruin_hours", 24 * 30);
        // GONE is reachable only with `auto_delete`; otherwise graves past `ruin_hours` stay RUIN.
        if (plugin.getConfig().getBoolean("degradation.auto_delete", false) && hours >= ruinHours) {
            return GraveState.GONE;
        }
        if (hours >= ancientHours) {
            return GraveState.RUIN;
        }
        if (hours >= freshHours) {
            return GraveState.ANCIENT;
        }
        return GraveState.FRESH;
    }
}
