package dev.tacker.lux.config;

import java.util.List;
import java.util.Set;

/** Validates a custom shaped recipe shape. */
public final class RecipeShapeValidator {

    /**
     * Validates a recipe {@code shape} (1-3 rows) whose cells are ingredient keys or spaces, against
     * the set of mapped ingredient keys.
     *
     * @throws IllegalArgumentException on an empty shape or one with more than 3 rows, an empty row or
     *                                  one longer than 3, or an unknown key
     */
    public static void validate(List<String> shape, Set<Character> ingredientKeys) {
        // A valid shape has 1 to 3 rows, as in a crafting table.
        if (shape == null || shape.isEmpty() || shape.size() > 3) {
            throw new IllegalArgumentException("Recipe shape must have between 1 and 3 rows.");
        }
        for (String row : shape) {
            // Each row must be 1 to 3 characters. Row lengths are not required to match each
            // other.
            if (row == null || row.isEmpty() || row.length() > 3) {
                throw new IllegalArgumentException("Each recipe shape row must be 1-3 characters long.");
            }
            for (char c : row.toCharArray()) {
                // A space means an empty cell. Every other character must be one of the mapped
                // ingredient keys.
                if (c != ' ' && !ingredientKeys.contains(c)) {
                    throw new IllegalArgumentException(
                            "Recipe shape references unknown ingredient key '" + c + "'.");
                }
            }
        }
    }
}
