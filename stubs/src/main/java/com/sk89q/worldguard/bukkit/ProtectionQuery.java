// Stand-in for the WorldGuard plug-in: only the members Lux calls.
package com.sk89q.worldguard.bukkit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ProtectionQuery {

    private final WorldGuardPlugin plugin;

    ProtectionQuery(WorldGuardPlugin plugin) {
        this.plugin = plugin;
    }

    /** False inside a region of which the cause, a player, is not a member. */
    public boolean testBlockPlace(Object cause, Location location, Material newMaterial) {
        return plugin.regions.entrySet().stream().noneMatch(region -> region.getKey().contains(location)
                && !(cause instanceof Player player && region.getValue().contains(player.getUniqueId())));
    }
}
