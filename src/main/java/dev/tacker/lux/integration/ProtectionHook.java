package dev.tacker.lux.integration;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Abstraction over protection plugins so integrations can be loaded lazily. */
public interface ProtectionHook {

    /**
     * Return false to deny; a denial from any single hook blocks the action.
     */
    boolean canBuild(Player player, Location location);
}
