// Stand-in for the WorldGuard plug-in: only the members Lux calls.
package com.sk89q.worldguard.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import stub.Area;

/** Keeps regions in which only their members may build. */
public class WorldGuardPlugin implements Plugin {

    private static WorldGuardPlugin instance;
    final Map<Area, Set<UUID>> regions = new LinkedHashMap<>();

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    @Override
    public String getName() {
        return "WorldGuard";
    }

    public ProtectionQuery createProtectionQuery() {
        return new ProtectionQuery(this);
    }

    public void addRegion(Location corner, Location otherCorner, UUID... members) {
        regions.put(Area.between(corner, otherCorner), Set.of(members));
    }
}
