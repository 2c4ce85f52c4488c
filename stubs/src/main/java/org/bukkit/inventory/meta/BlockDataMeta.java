// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory.meta;

import org.bukkit.block.data.BlockData;

/** The meta of a block item, which may carry the block data it places with. */
public class BlockDataMeta extends ItemMeta {

    private BlockData blockData;

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData.clone();
    }
}
