// Bukkit API stand-in (see README).
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long nextTick, long period) {
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    void runIfDue(long tick) {
        if (!cancelled && tick >= nextTick) {
            nextTick = tick + Math.max(1, period);
            task.run();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
