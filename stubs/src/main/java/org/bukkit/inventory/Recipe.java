// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();
}
