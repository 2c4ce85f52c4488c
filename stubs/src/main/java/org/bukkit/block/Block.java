// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data = Material.AIR.createBlockData();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return data.getMaterial();
    }

    public void setType(Material type, boolean applyPhysics) {
        // The physics flag is ignored and neighbouring blocks get no updates, while Paper runs
        // them when the flag is true.
        data = type.createBlockData();
    }

    /** A copy: changes apply only through {@link #setBlockData}. */
    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        this.data = data.clone();
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }
}
