package dev.tacker.lux.light;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** One Lux light block: its world name, block position, level and the player who placed it. */
public record LightBlockData(String world, int x, int y, int z, int level, UUID owner) {

    public static LightBlockData create(Location location, int level, UUID owner) {
        return new LightBlockData(location.getWorld().getName(),
                location.getBlockX(), location.getBlockY(), location.getBlockZ(), level, owner);
    }

    public int chunkX() {
        return x >> 4;
    }

    public int chunkZ() {
        return z >> 4;
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }

    public LightBlockData withLevel(int level) {
        return new LightBlockData(world, x, y, z, level, owner);
    }
}
