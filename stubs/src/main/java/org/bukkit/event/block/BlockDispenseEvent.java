// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

import stub.CancellableEvent;

public class BlockDispenseEvent extends CancellableEvent {

    private final Block block;
    private final ItemStack item;

    public BlockDispenseEvent(Block block, ItemStack dispensed) {
        this.block = block;
        this.item = dispensed;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getItem() {
        return item;
    }
}
