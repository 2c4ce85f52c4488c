/*
 * Collects protection hooks when it is constructed, one for each supported plugin that is both
 * enabled in the config and installed on the server. It then refuses a build as soon as any hook
 * refuses. Hooks are added only in the constructor, so later config changes or plugins loaded
 * afterwards do not affect this instance.
 */
package dev.tacker.lux.integration;

import dev.tacker.lux.Lux;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Detects supported protection plugins and enforces build-right checks. */
public final class ProtectionManager {

    private final List<ProtectionHook> hooks = new ArrayList<>();

    public ProtectionManager(Lux plugin) {
        if (plugin.getConfigManager().isWorldGuardEnabled() && isPluginPresent("WorldGuard")) {
            registerHook(plugin, "WorldGuard", WorldGuardHook::new);
        }
        if (plugin.getConfigManager().isGriefPreventionEnabled() && isPluginPresent("GriefPrevention")) {
            registerHook(plugin, "GriefPrevention", GriefPreventionHook::new);
        }
    }

    private void registerHook(Lux plugin, String name, Supplier<ProtectionHook> factory) {
        // Throwable is caught so that linkage errors from a hook's plugin API are handled as well.
        // In that case the hook is left out and the remaining checks still run.
        try {
            hooks.add(factory.get());
            plugin.getLogger().info("Hooked into " + name + " for build-right checks.");
        } catch (Throwable t) {
            plugin.getLogger().log(Level.WARNING, "Failed to hook into " + name + ", continuing without it.", t);
        }
    }

    private static boolean isPluginPresent(String name) {
        return Bukkit.getPluginManager().getPlugin(name) != null;
    }

    /**
     * With no hooks registered this returns true. The first hook that refuses ends the loop early.
     */
    public boolean canBuild(Player player, Location location) {
        for (ProtectionHook hook : hooks) {
            if (!hook.canBuild(player, location)) {
                return false;
            }
        }
        return true;
    }
}
