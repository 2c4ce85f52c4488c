// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

public abstract class CraftingRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack result;

    protected CraftingRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result;
    }
}
