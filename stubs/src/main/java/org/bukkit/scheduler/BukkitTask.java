// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A class here, while Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {

    final Plugin plugin;
    final Runnable runnable;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Plugin plugin, Runnable runnable, long nextRun, long period) {
        this.plugin = plugin;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
