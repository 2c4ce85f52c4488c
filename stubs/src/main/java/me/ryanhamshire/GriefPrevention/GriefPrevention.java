// Stand-in for the GriefPrevention plug-in: only the members Lux calls.
package me.ryanhamshire.GriefPrevention;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import stub.Area;

/** Keeps claims in which only their owner may build. */
public class GriefPrevention implements Plugin {

    public static GriefPrevention instance;
    private final Map<Area, UUID> claims = new LinkedHashMap<>();

    public GriefPrevention() {
        instance = this;
    }

    @Override
    public String getName() {
        return "GriefPrevention";
    }

    public void addClaim(Location corner, Location otherCorner, UUID owner) {
        claims.put(Area.between(corner, otherCorner), owner);
    }

    /** Why the player may not build there, or null when they may. */
    public String allowBuild(Player player, Location location) {
        for (Map.Entry<Area, UUID> claim : claims.entrySet()) {
            if (claim.getKey().contains(location) && !claim.getValue().equals(player.getUniqueId())) {
                return "You don't have " + Bukkit.getOfflinePlayer(claim.getValue()).getName()
                        + "'s permission to build here.";
            }
        }
        return null;
    }
}
