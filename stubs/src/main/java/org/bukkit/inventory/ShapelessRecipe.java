// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe extends CraftingRecipe {

    private final List<ItemStack> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    /** At most 9 ingredients in all, as a crafting grid holds. */
    public ShapelessRecipe addIngredient(int count, Material ingredient) {
        if (ingredients.size() + count > 9) {
            throw new IllegalArgumentException("Shapeless recipes cannot have more than 9 ingredients");
        }
        for (int i = 0; i < count; i++) {
            ingredients.add(new ItemStack(ingredient));
        }
        return this;
    }

    public List<ItemStack> getIngredientList() {
        return List.copyOf(ingredients);
    }
}
