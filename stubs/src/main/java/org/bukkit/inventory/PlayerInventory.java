// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    private int heldSlot;

    public PlayerInventory() {
        super(null, 36);
    }

    public ItemStack getItemInMainHand() {
        return getItem(heldSlot);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }
}
