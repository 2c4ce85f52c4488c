// Part of the stand-in for the Paper server.
package stub;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Light;

/** The stand-in server's block data: a material, and a level for light blocks. */
public class StubBlockData implements BlockData {

    private final Material material;

    protected StubBlockData(Material material) {
        this.material = material;
    }

    public static BlockData of(Material material) {
        // Only light gets its own type in this stub, while Paper also returns a matching block
        // data type for other materials, such as stairs.
        return material == Material.LIGHT ? new LightData() : new StubBlockData(material);
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static final class LightData extends StubBlockData implements Light {

        private int level = 15;

        private LightData() {
            super(Material.LIGHT);
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void setLevel(int level) {
            if (level < 0 || level > 15) {
                throw new IllegalArgumentException("Level must be between 0 and 15");
            }
            this.level = level;
        }
    }
}
