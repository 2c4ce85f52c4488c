// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe extends CraftingRecipe {

    private String[] rows;
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    /** 1 to 3 rows of one length, 1 to 3 characters each; a space is an empty cell. */
    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("A shape has 1, 2 or 3 rows, not " + shape.length);
        }
        for (String row : shape) {
            if (row.length() < 1 || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Shape rows must all be 1, 2 or 3 characters long: '" + row + "'");
            }
        }
        rows = shape.clone();
        // Drops every ingredient, whereas Bukkit keeps the ingredients of symbols still found in
        // the new shape.
        ingredients.clear();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        if (rows == null || String.join("", rows).indexOf(key) < 0) {
            throw new IllegalArgumentException("Symbol '" + key + "' does not appear in the shape");
        }
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }
}
