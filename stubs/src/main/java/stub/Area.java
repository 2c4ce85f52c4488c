// Part of the stand-in for the Paper server.
package stub;

import org.bukkit.Location;
import org.bukkit.World;

/** The blocks between two corners of one world, both included: a stand-in claim or region. */
public record Area(World world, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {

    public static Area between(Location a, Location b) {
        return new Area(a.getWorld(), Math.min(a.getBlockX(), b.getBlockX()), Math.min(a.getBlockY(), b.getBlockY()),
                Math.min(a.getBlockZ(), b.getBlockZ()), Math.max(a.getBlockX(), b.getBlockX()),
                Math.max(a.getBlockY(), b.getBlockY()), Math.max(a.getBlockZ(), b.getBlockZ()));
    }

    public boolean contains(Location location) {
        return location.getWorld() == world
                && location.getBlockX() >= minX && location.getBlockX() <= maxX
                && location.getBlockY() >= minY && location.getBlockY() <= maxY
                && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }
}
