// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36);
    }
}
