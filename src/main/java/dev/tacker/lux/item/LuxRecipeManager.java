/*
 * Adds or removes one crafting recipe for the light item under a fixed key, built from the
 * config's recipe settings. Registering always removes the previous recipe first, so a reload with
 * changed or disabled settings leaves no stale recipe behind.
 */
package dev.tacker.lux.item;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.ConfigManager;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

/** Registers/unregisters the optional, config-driven crafting recipe for the Lux item. */
public final class LuxRecipeManager {

    private final Lux plugin;
    private final NamespacedKey recipeKey;

    public LuxRecipeManager(Lux plugin) {
        this.plugin = plugin;
        this.recipeKey = new NamespacedKey(plugin, "lux_item");
    }

    /** Registers the recipe from the current config, replacing any previous version. */
    public void register(LuxItemFactory itemFactory) {
        unregister();
        ConfigManager.RecipeSettings settings = plugin.getConfigManager().getRecipeSettings();
        if (!settings.enabled()) {
            return;
        }
        // The result is a Lux item at the default level, with its stack size set to the configured
        // amount.
        ItemStack result = itemFactory.create(plugin.getConfigManager().getDefaultLightLevel());
        result.setAmount(settings.resultAmount());
        // Invalid settings raise an exception while the recipe is built or added, for example an
        // ingredient letter that does not appear in the shape. The exception is logged and no
        // recipe is registered.
        try {
            Recipe recipe = switch (settings.type()) {
                case SHAPED -> buildShaped(settings, result);
                case SHAPELESS -> buildShapeless(settings, result);
            };
            plugin.getServer().addRecipe(recipe);
        } catch (IllegalStateException | IllegalArgumentException e) {
            plugin.getLogger().warning("Failed to register Lux recipe: " + e.getMessage());
        }
    }

    private ShapedRecipe buildShaped(ConfigManager.RecipeSettings settings, ItemStack result) {
        ShapedRecipe recipe = new ShapedRecipe(recipeKey, result);
        recipe.shape(settings.shape().toArray(new String[0]));
        settings.ingredients().forEach(recipe::setIngredient);
        return recipe;
    }

    private ShapelessRecipe buildShapeless(ConfigManager.RecipeSettings settings, ItemStack result) {
        ShapelessRecipe recipe = new ShapelessRecipe(recipeKey, result);
        // The config maps each material to a count, and addIngredient takes the count before the
        // material.
        settings.shapelessIngredients().forEach((material, amount) -> recipe.addIngredient(amount, material));
        return recipe;
    }

    public void unregister() {
        plugin.getServer().removeRecipe(recipeKey);
    }
}
