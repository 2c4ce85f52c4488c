/*
 * Buffers world-changing jobs, which can be added from any thread, in a concurrent queue. A
 * repeating scheduler task drains them on the main thread. Each run executes at most the
 * configured batch size, so a large backlog is spread over several ticks.
 */
package dev.tacker.lux.light;

import dev.tacker.lux.Lux;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * Processes light-block world mutations in small batches on the main thread, spread across ticks.
 */
public final class LightUpdateQueue {

    private final Lux plugin;
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private BukkitTask task;

    public LightUpdateQueue(Lux plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Cancelling first keeps only one repeating task alive when start is called again.
        stop();
        int interval = plugin.getConfigManager().getQueueIntervalTicks();
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::processBatch, interval, interval);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /** Restarts the drain loop with the current interval. Pending jobs are kept. */
    public void restart() {
        start();
    }

    public void enqueue(Runnable job) {
        queue.add(job);
    }

    public int size() {
        return queue.size();
    }

    private void processBatch() {
        // The batch size is read on every run, so a config change applies on the next run. The
        // interval only changes on start or restart.
        int batchSize = plugin.getConfigManager().getQueueBatchSize();
        for (int i = 0; i < batchSize; i++) {
            Runnable job = queue.poll();
            if (job == null) {
                return;
            }
            try {
                job.run();
            } catch (Exception e) {
                plugin.getLogger().log(Level.WARNING, "Lux light update job failed", e);
            }
        }
    }
}
