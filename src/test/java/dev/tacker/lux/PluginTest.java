/*
 * Checks start-up and reloads against files on disk: what is written into an empty data folder,
 * how config.yml is completed, how the locale picks a messages file, and how the recipe section
 * becomes a registered recipe. Tests write YAML through start or configure, run "lux reload", then
 * read back the files, the console replies, the captured log and the server's recipe registry.
 * YAML that fails to parse is left on disk as written.
 */
package dev.tacker.lux;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

/** Enabling on a data folder, and what config.yml and the message files drive. */
class PluginTest extends LuxTestBase {

    @Test
    void enablesOnAnEmptyDataFolderAndDisablesCleanly() {
        // Starting without a config string leaves the data folder empty, so config.yml and both
        // message files must be written on enable.
        start();
        File data = new File(plugins, "Lux");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "messages/en.yml").isFile());
        assertTrue(new File(data, "messages/de.yml").isFile());
        // The enable line goes to the console sender, not to the Lux logger.
        assertTrue(server.getConsoleSender().messages.contains("  enabled v1.0.0"));
        assertEquals(List.of("[Lux] Lux Version 1.0.0"), run(server.getConsoleSender(), "lux version"));
        stop();
        assertFalse(lux.isEnabled());
        // No log line may begin with "Failed", the prefix the error messages in these tests use.
        assertTrue(log.stream().noneMatch(line -> line.startsWith("Failed")), log::toString);
    }

    @Test
    void missingConfigKeysAreAddedAndUserValuesKept() throws Exception {
        // Only max-per-chunk is set by the user; the other keys checked below must come from the
        // defaults.
        start("locale: en\nlimits:\n  max-per-chunk: 3\n");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugins, "Lux/config.yml"));
        assertEquals("en", config.getString("locale"));
        // The fallback 0 makes a missing key fail the assertion instead of passing by chance.
        assertEquals(3, config.getInt("limits.max-per-chunk", 0));
        assertEquals(200, config.getInt("limits.max-per-player", 0));
        assertEquals("sqlite", config.getString("storage.type"));
        assertEquals(List.of(" G ", "GTG", " G "), config.getStringList("recipe.shape"));

        Path file = new File(plugins, "Lux/config.yml").toPath();
        // An unclosed bracket makes the file unparseable, and reload must leave its bytes
        // untouched.
        Files.writeString(file, "locale: en\nlimits: [\n");
        run(server.getConsoleSender(), "lux reload");
        assertEquals("locale: en\nlimits: [\n", Files.readString(file));
    }

    @Test
    void messagesFollowTheLocaleAndGetMissingKeysBack() throws Exception {
        start("locale: de\n");
        assertEquals(List.of("[Lux] Unbekannter Befehl: x"), run(server.getConsoleSender(), "lux x"));

        File german = new File(plugins, "Lux/messages/de.yml");
        YamlConfiguration onDisk = YamlConfiguration.loadConfiguration(german);
        // Setting a key to null removes it from the file.
        onDisk.set("commands.unknown", null);
        onDisk.save(german);
        run(server.getConsoleSender(), "lux reload");
        // Reload writes the missing message back into de.yml, and the German text is used again.
        assertTrue(YamlConfiguration.loadConfiguration(german).contains("commands.unknown"));
        assertEquals(List.of("[Lux] Unbekannter Befehl: x"), run(server.getConsoleSender(), "lux x"));
        // A broken German file is likewise kept as it is on disk.
        Files.writeString(german.toPath(), "prefix: [\n");
        run(server.getConsoleSender(), "lux reload");
        assertEquals("prefix: [\n", Files.readString(german.toPath()));

        configure("locale", "en");
        run(server.getConsoleSender(), "lux reload");
        assertEquals(List.of("[Lux] Unknown subcommand: x"), run(server.getConsoleSender(), "lux x"));

        // With no fr.yml the plug-in falls back to en.yml and still reports the reload as done.
        configure("locale", "fr");
        assertEquals(List.of("[Lux] Configuration and messages reloaded."), run(server.getConsoleSender(), "lux reload"));
        assertTrue(log.contains("No messages/fr.yml found, falling back to en.yml."));
    }

    @Test
    void theBundledRecipeIsShapedAndGivesLuxItems() throws Exception {
        // result-amount 2 sets the stack size of the crafted result.
        start("locale: en\nrecipe:\n  result-amount: 2\n");
        ShapedRecipe recipe = (ShapedRecipe) server.getRecipe(new NamespacedKey(lux, "lux_item"));
        assertArrayEquals(new String[]{" G ", "GTG", " G "}, recipe.getShape());
        ItemStack result = recipe.getResult();
        assertTrue(lux.getItemFactory().isLuxItem(result));
        // A crafted item carries level 15.
        assertEquals(15, lux.getItemFactory().getLevel(result));
        assertEquals(2, result.getAmount());
    }

    @Test
    void shapelessInvalidAndReloadedRecipes() throws Exception {
        start("locale: en\nrecipe:\n  type: shapeless\n");
        NamespacedKey key = new NamespacedKey(lux, "lux_item");
        // The default shapeless ingredients, read in order, are one torch and two glowstone dust.
        assertEquals(List.of(Material.TORCH, Material.GLOWSTONE_DUST, Material.GLOWSTONE_DUST),
                ((ShapelessRecipe) server.getRecipe(key)).getIngredientList().stream().map(ItemStack::getType).toList());

        configure("recipe.type", "shaped");
        // The key X is not among the recipe ingredients, so validation rejects the shape and the
        // recipe is removed.
        configure("recipe.shape", List.of("GX"));
        run(server.getConsoleSender(), "lux reload");
        assertNull(server.getRecipe(key));
        assertTrue(log.contains("Invalid recipe.shape configuration, disabling recipe: "
                + "Recipe shape references unknown ingredient key 'X'."), log::toString);

        // Rows of different lengths pass validation, as RulesTest shows, but registering the
        // recipe then fails, which leaves a different log line and no recipe.
        configure("recipe.shape", List.of("G", "GT"));
        run(server.getConsoleSender(), "lux reload");
        assertNull(server.getRecipe(key));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Failed to register Lux recipe")), log::toString);

        // A valid two-by-two shape registers again under the same key.
        configure("recipe.shape", List.of("GG", "TT"));
        run(server.getConsoleSender(), "lux reload");
        assertArrayEquals(new String[]{"GG", "TT"}, ((ShapedRecipe) server.getRecipe(key)).getShape());
    }
}
