package dev.tacker.lux.config;

import java.util.Collection;

/**
 * A shapeless-crafting ingredient parsed from a config entry of the form {@code MATERIAL} or
 * {@code MATERIAL:amount} (amount defaults to 1).
 */
public record ShapelessIngredient(String materialName, int amount) {

    public static ShapelessIngredient parse(String entry) {
        if (entry == null || entry.isBlank()) {
            throw new IllegalArgumentException("Shapeless ingredient entry must not be blank.");
        }
        // The limit of 2 keeps everything after the first colon in the amount. "STONE:2:3" gives
        // "2:3", which fails as non-numeric.
        String[] parts = entry.split(":", 2);
        // Surrounding spaces are dropped, so "OAK_PLANKS : 4" parses as material "OAK_PLANKS" with
        // amount 4.
        String material = parts[0].trim();
        if (material.isEmpty()) {
            throw new IllegalArgumentException(
                    "Shapeless ingredient entry '" + entry + "' has no material name.");
        }
        int amount = 1;
        if (parts.length == 2) {
            try {
                // "STONE:" leaves an empty amount and is rejected as non-numeric.
                amount = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(
                        "Shapeless ingredient entry '" + entry + "' has a non-numeric amount.");
            }
        }
        // The range check runs on the default of 1 as well as on parsed amounts.
        if (amount < 1 || amount > 64) {
            throw new IllegalArgumentException(
                    "Shapeless ingredient entry '" + entry + "' amount must be between 1 and 64.");
        }
        return new ShapelessIngredient(material, amount);
    }

    /**
     * A shapeless recipe feeds a crafting grid, which holds 9 item slots, so the ingredient amounts
     * must not sum past that — otherwise the full recipe could never fit into a crafting table.
     */
    public static boolean exceedsCraftingGrid(Collection<Integer> amounts) {
        // Example: amounts 4, 4 and 2 sum to 10, which exceeds the grid. An empty collection sums
        // to 0 and passes.
        int total = 0;
        for (int amount : amounts) {
            total += amount;
        }
        return total > 9;
    }
}
