// Bukkit API stand-in (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

// Time moves only when the host calls tick
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * The plugin argument is ignored, whereas Bukkit refuses to schedule tasks for a disabled
     * plugin.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(long ticks) {
        for (long count = 0; count < ticks; count++) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            for (BukkitTask task : List.copyOf(tasks)) {
                task.runIfDue(currentTick);
            }
        }
    }
}
