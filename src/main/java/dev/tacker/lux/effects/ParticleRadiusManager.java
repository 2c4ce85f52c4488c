package dev.tacker.lux.effects;

import dev.tacker.lux.Lux;
import dev.tacker.lux.light.LightBlockData;
import dev.tacker.lux.light.LightBlockManager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows the light-block particle outline to a set of toggled players. One repeating task draws for
 * all of them; {@link ParticleToggleState} enforces the per-player duration.
 */
public final class ParticleRadiusManager {

    private final Lux plugin;
    private final LightBlockManager lightBlockManager;
    private final ParticleToggleState state = new ParticleToggleState();

    private BukkitTask task;

    public ParticleRadiusManager(Lux plugin, LightBlockManager lightBlockManager) {
        this.plugin = plugin;
        this.lightBlockManager = lightBlockManager;
    }

    /** Enables the particle outline for a player for the given number of seconds (non-positive = forever). */
    public void activate(Player player, long durationSeconds) {
        state.activate(player.getUniqueId(), durationSeconds);
    }

    /** Silently disables the particle outline for a player. */
    public void deactivate(Player player) {
        state.deactivate(player.getUniqueId());
    }

    /** Toggles the particle outline with the configured default duration, returning the new state. */
    public boolean toggleDefault(Player player) {
        // Toggling off always clears the toggle, whatever duration it had left.
        if (isActive(player.getUniqueId())) {
            deactivate(player);
            return false;
        }
        activate(player, plugin.getConfigManager().getParticlesDefaultDurationSeconds());
        return true;
    }

    public boolean isActive(UUID player) {
        return state.isActive(player);
    }

    /** Starts the particle task. */
    public void start() {
        // Any running task is cancelled first, so repeated start or restart calls never leave two
        // timers drawing.
        stop();
        int interval = plugin.getConfigManager().getParticlesIntervalTicks();
        // The interval is used as both the initial delay and the period.
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, interval, interval);
    }

    /** Stops the particle task. */
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /** Restarts the particle task with the current configuration. */
    public void restart() {
        start();
    }

    private void tick() {
        // This skips config reads and player lookups on every tick while nobody has the outline
        // on.
        if (state.isEmpty()) {
            return;
        }
        // Expire toggles and notify the expired players (they may have gone offline, which is fine).
        for (UUID expiredId : state.removeExpired(System.currentTimeMillis())) {
            Player expiredPlayer = Bukkit.getPlayer(expiredId);
            if (expiredPlayer != null) {
                plugin.getMessagesManager().send(expiredPlayer, "particles.expired");
            }
        }
        // Drop players who have gone offline without the toggle expiring.
        state.removeIf(id -> Bukkit.getPlayer(id) == null);

        // Expiry or logout may have emptied the state.
        if (state.isEmpty()) {
            return;
        }
        double radius = plugin.getConfigManager().getParticlesRadius();
        Particle particle = plugin.getConfigManager().getParticlesType();

        for (UUID id : state.activePlayers()) {
            Player player = Bukkit.getPlayer(id);
            // The permission is checked on every tick. Revoking it hides the outline but keeps the
            // toggle until it expires.
            if (player == null || !player.hasPermission("lux.particles")) {
                continue;
            }
            Location origin = player.getLocation();
            for (LightBlockData data : lightBlockManager.getNearby(player.getWorld(), origin, radius)) {
                // Adding 0.5 on each axis moves from the block's corner to its centre.
                Location center = data.toLocation(player.getWorld()).add(0.5, 0.5, 0.5);
                spawn(player, particle, center);
            }
        }
    }

    private void spawn(Player player, Particle particle, Location center) {
        // DUST needs DustOptions data for its colour and size. Other particle types are spawned
        // without data.
        if (particle == Particle.DUST) {
            Particle.DustOptions dust = new Particle.DustOptions(
                    plugin.getConfigManager().getParticlesDustColor(),
                    plugin.getConfigManager().getParticlesDustSize());
            // Spawns 3 particles spread 0.15 blocks on each axis with zero speed, seen only by
            // this player.
            player.spawnParticle(particle, center, 3, 0.15, 0.15, 0.15, 0, dust);
        } else {
            player.spawnParticle(particle, center, 3, 0.15, 0.15, 0.15, 0);
        }
    }
}
