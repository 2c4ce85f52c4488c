/*
 * Wraps the plugin's config.yml and turns its raw values into typed settings with defaults and
 * bounds. load must run before any getter, since the getters read the configuration it stores. It
 * writes the bundled file if none exists, rereads the file from disk, then adds keys the bundled
 * defaults have but the user file lacks. Getters read the current values on every call and several
 * of them fall back with a warning on bad input instead of throwing. getRecipeSettings does the
 * most work: it validates either a shaped or a shapeless recipe and switches the recipe off when
 * it cannot be built.
 */
package dev.tacker.lux.config;

import dev.tacker.lux.Lux;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ConfigManager {

    private final Lux plugin;
    /**
     * Null until load runs; every getter dereferences it.
     */
    private FileConfiguration config;

    public ConfigManager(Lux plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // saveDefaultConfig writes the bundled file only when none exists; reloadConfig then
        // rereads the file, so manual edits are picked up on every load.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        mergeMissingKeys();
    }

    /**
     * Adds any keys (with their comments) that exist in the bundled defaults but are missing
     * from the user's config.yml. Existing user values are left untouched.
     */
    private void mergeMissingKeys() {
        try (InputStream resourceStream = plugin.getResource("config.yml")) {
            if (resourceStream == null) {
                return;
            }
            // A config.yml that does not parse loads empty; load throws here so it is never
            // overwritten with the defaults.
            new YamlConfiguration().load(new File(plugin.getDataFolder(), "config.yml"));
            YamlConfiguration bundled = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(resourceStream, StandardCharsets.UTF_8));
            boolean changed = false;
            // getKeys(true) lists nested paths such as storage.mysql.host. Sections are skipped so
            // only leaf values are copied, and a leaf the user already set is never replaced.
            for (String key : bundled.getKeys(true)) {
                if (bundled.isConfigurationSection(key) || config.isSet(key)) {
                    continue;
                }
                config.set(key, bundled.get(key));
                // Comments are copied with the value so an added key keeps the documentation it
                // has in the bundled file.
                config.setComments(key, bundled.getComments(key));
                config.setInlineComments(key, bundled.getInlineComments(key));
                changed = true;
            }
            // The file is written only when something was added, so an up-to-date config is not
            // rewritten on every load.
            if (changed) {
                plugin.saveConfig();
                plugin.getLogger().info("Added missing config keys to config.yml from the bundled defaults.");
            }
        } catch (IOException | InvalidConfigurationException e) {
            // Failure here only logs; the values already loaded stay in use and any missing key
            // falls back to the getter's default.
            plugin.getLogger().log(Level.WARNING, "Failed to merge missing config keys into config.yml", e);
        }
    }

    public String getLocale() {
        return config.getString("locale", "de");
    }

    public StorageType getStorageType() {
        // Case and surrounding spaces are ignored, e.g. " MySQL " becomes MYSQL; any other value
        // falls back to SQLite with a warning.
        String raw = config.getString("storage.type", "sqlite");
        try {
            return StorageType.valueOf(raw.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown storage.type '" + raw + "', falling back to sqlite.");
            return StorageType.SQLITE;
        }
    }

    public String getSqliteFileName() {
        return config.getString("storage.sqlite.file", "lux.db");
    }

    public MySqlSettings getMySqlSettings() {
        // Each call builds a new record from the current values, with a default for each absent
        // key.
        return new MySqlSettings(
                config.getString("storage.mysql.host", "localhost"),
                config.getInt("storage.mysql.port", 3306),
                config.getString("storage.mysql.database", "lux"),
                config.getString("storage.mysql.username", "lux"),
                config.getString("storage.mysql.password", ""),
                config.getBoolean("storage.mysql.useSSL", false));
    }

    public RecipeSettings getRecipeSettings() {
        boolean enabled = config.getBoolean("recipe.enabled", true);
        RecipeType type = parseRecipeType(config.getString("recipe.type", "shaped"));
        // Forced to at least 1, so 0 or a negative amount yields one item.
        int resultAmount = Math.max(1, config.getInt("recipe.result-amount", 1));
        List<String> shape = config.getStringList("recipe.shape");
        Map<Character, Material> ingredients = new LinkedHashMap<>();
        Map<Material, Integer> shapelessIngredients = new LinkedHashMap<>();

        // SHAPED reads single-character ingredient keys and validates the shape against them; the
        // else branch handles SHAPELESS, the only other value.
        if (type == RecipeType.SHAPED) {
            if (config.isConfigurationSection("recipe.ingredients")) {
                for (String key : config.getConfigurationSection("recipe.ingredients").getKeys(false)) {
                    // A key longer than one character cannot stand for one grid symbol, so it is
                    // skipped with a warning and the rest of the recipe is still read.
                    if (key.length() != 1) {
                        plugin.getLogger().warning("Recipe ingredient key '" + key + "' must be a single character, skipping.");
                        continue;
                    }
                    String materialName = config.getString("recipe.ingredients." + key);
                    // A missing value is replaced by an empty name so matchMaterial gets a
                    // non-null argument; an unmatched name is skipped with a warning.
                    Material material = Material.matchMaterial(materialName == null ? "" : materialName);
                    if (material == null) {
                        plugin.getLogger().warning("Unknown material '" + materialName + "' for recipe key '" + key + "'.");
                        continue;
                    }
                    ingredients.put(key.charAt(0), material);
                }
            }
            try {
                // The shape is checked only against the keys that parsed; any
                // IllegalArgumentException from the validator disables the recipe instead of
                // aborting the load.
                RecipeShapeValidator.validate(shape, ingredients.keySet());
            } catch (IllegalArgumentException e) {
                plugin.getLogger().log(Level.WARNING, "Invalid recipe.shape configuration, disabling recipe: " + e.getMessage());
                enabled = false;
            }
        } else {
            List<String> entries = config.getStringList("recipe.shapeless-ingredients");
            // An empty list disables the recipe here, and the emptiness check after the loop
            // disables it again.
            if (entries.isEmpty()) {
                plugin.getLogger().warning("recipe.type is shapeless but recipe.shapeless-ingredients is empty, disabling recipe.");
                enabled = false;
            }
            for (String entry : entries) {
                try {
                    ShapelessIngredient parsed = ShapelessIngredient.parse(entry);
                    Material material = Material.matchMaterial(parsed.materialName());
                    if (material == null) {
                        plugin.getLogger().warning("Unknown material '" + parsed.materialName()
                                + "' in recipe.shapeless-ingredients, skipping.");
                        continue;
                    }
                    // Repeated materials are summed, e.g. entries giving 2 and 3 of the same
                    // material become 5.
                    shapelessIngredients.merge(material, parsed.amount(), Integer::sum);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid recipe.shapeless-ingredients entry '" + entry + "': " + e.getMessage());
                }
            }
            // Also covers the case where every entry was skipped as invalid, which leaves the map
            // empty.
            if (shapelessIngredients.isEmpty()) {
                enabled = false;
            } else if (ShapelessIngredient.exceedsCraftingGrid(shapelessIngredients.values())) {
                // A crafting grid only has 9 slots, so more than 9 total items can never be placed.
                plugin.getLogger().warning("recipe.shapeless-ingredients totals more than 9 items, "
                        + "but a crafting grid only has 9 slots. Disabling recipe.");
                enabled = false;
            }
        }
        // The shape and both maps are returned even when enabled is false, so enabled is the only
        // signal that the recipe must not be registered.
        return new RecipeSettings(enabled, type, shape, ingredients, shapelessIngredients, resultAmount);
    }

    private RecipeType parseRecipeType(String raw) {
        try {
            return RecipeType.valueOf(raw.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown recipe.type '" + raw + "', falling back to shaped.");
            return RecipeType.SHAPED;
        }
    }

    public int getDefaultLightLevel() {
        // Only the default level is clamped; min and max are returned as configured.
        return clampLevel(config.getInt("light.default-level", 15));
    }

    public int getMinLightLevel() {
        return config.getInt("light.min-level", 0);
    }

    public int getMaxLightLevel() {
        return config.getInt("light.max-level", 15);
    }

    /**
     * Clamps to [min, max], e.g. with 0 and 15 a value of 20 becomes 15 and -3 becomes 0; if min
     * exceeds max, the result is always min.
     */
    public int clampLevel(int level) {
        return Math.max(getMinLightLevel(), Math.min(getMaxLightLevel(), level));
    }

    public boolean isScrollChatMessageEnabled() {
        return config.getBoolean("scroll.chat-message", true);
    }

    public boolean isScrollActionBarEnabled() {
        return config.getBoolean("scroll.actionbar-message", true);
    }

    public int getMaxPerPlayer() {
        return config.getInt("limits.max-per-player", 200);
    }

    public int getMaxPerChunk() {
        return config.getInt("limits.max-per-chunk", 8);
    }

    public int getQueueBatchSize() {
        // The batch size and queue interval are floored at 1, so a zero or negative config value
        // still gives at least one item per batch and a one-tick interval.
        return Math.max(1, config.getInt("limits.queue-batch-size", 50));
    }

    public int getQueueIntervalTicks() {
        return Math.max(1, config.getInt("limits.queue-interval-ticks", 1));
    }

    public int getParticlesRadius() {
        // Radius is not bounded here, unlike the interval and duration getters below.
        return config.getInt("particles.radius", 10);
    }

    public int getParticlesIntervalTicks() {
        return Math.max(1, config.getInt("particles.interval-ticks", 10));
    }

    public long getParticlesDefaultDurationSeconds() {
        // Read with getInt, so the value stays within int range before widening to long and is at
        // least 1 second.
        return Math.max(1, config.getInt("particles.default-duration-seconds", 30));
    }

    public Particle getParticlesType() {
        String raw = config.getString("particles.type", "END_ROD");
        try {
            // Names are matched after trimming and upper-casing, so end_rod works; an unknown name
            // falls back to END_ROD.
            return Particle.valueOf(raw.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown particles.type '" + raw + "', falling back to END_ROD.");
            return Particle.END_ROD;
        }
    }

    public Color getParticlesDustColor() {
        String hex = config.getString("particles.dust-color", "FFDD78");
        try {
            // A leading # is stripped before the hex parse, e.g. #FFDD78 parses as 0xFFDD78.
            int rgb = Integer.parseInt(hex.replace("#", ""), 16);
            return Color.fromRGB(rgb);
        } catch (NumberFormatException e) {
            plugin.getLogger().warning("Invalid particles.dust-color '" + hex + "', falling back to FFDD78.");
            return Color.fromRGB(0xFFDD78);
        }
    }

    public float getParticlesDustSize() {
        // Narrowed from double to float; no range is enforced here.
        return (float) config.getDouble("particles.dust-size", 1.0);
    }

    public boolean isWorldGuardEnabled() {
        // Both protection hooks default to enabled when their keys are absent.
        return config.getBoolean("protection.use-worldguard", true);
    }

    public boolean isGriefPreventionEnabled() {
        return config.getBoolean("protection.use-griefprevention", true);
    }

    public enum StorageType {
        SQLITE,
        MYSQL
    }

    public enum RecipeType {
        SHAPED,
        SHAPELESS
    }

    public record MySqlSettings(String host, int port, String database, String username, String password, boolean useSSL) {
    }

    /**
     * Result of getRecipeSettings; only ingredients is filled for SHAPED and only
     * shapelessIngredients for SHAPELESS, while shape is read in both cases.
     */
    public record RecipeSettings(boolean enabled,
                                 RecipeType type,
                                 List<String> shape,
                                 Map<Character, Material> ingredients,
                                 Map<Material, Integer> shapelessIngredients,
                                 int resultAmount) {
    }

}
