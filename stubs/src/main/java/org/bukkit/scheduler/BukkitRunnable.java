// Stand-in for the Paper API, not Paper: a task on the server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().schedule(this, delay, period);
    }

    /** Runs the task once, on the next tick. */
    public void runTask(JavaPlugin plugin) {
        plugin.getServer().schedule(this, 1, 0);
    }

    public void cancel() {
        // Cancelling an unscheduled task passes here; Bukkit throws IllegalStateException.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
