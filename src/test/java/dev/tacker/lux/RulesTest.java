/*
 * Tests the rules the plug-in's helpers keep, mostly by calling them directly: recipe shape
 * validation, shapeless entry parsing, the rate limiter's counts and the expiry of particle
 * toggles, none of which needs a server. Two tests start the plug-in, one to see config.yml values
 * fall back when they are unknown or out of range, and one to check that the light cache touches
 * only the lights it placed.
 */
package dev.tacker.lux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tacker.lux.config.ConfigManager;
import dev.tacker.lux.config.RecipeShapeValidator;
import dev.tacker.lux.config.ShapelessIngredient;
import dev.tacker.lux.effects.ParticleToggleState;
import dev.tacker.lux.light.LightBlockManager;
import dev.tacker.lux.light.RateLimiter;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: recipe entries, config fallbacks, limits, particle expiry, the light cache. */
class RulesTest extends LuxTestBase {

    @Test
    void recipeShapesNeedOneToThreeRowsOfKnownKeys() {
        Set<Character> keys = Set.of('G', 'T');
        // Rows of one to three characters are accepted even when their lengths differ.
        RecipeShapeValidator.validate(List.of(" G ", "GT", "G"), keys);
        // Rejected cases: no rows, four rows, an empty row, a row of four characters, and an
        // unknown key X.
        for (List<String> bad : List.of(List.<String>of(), List.of("G", "G", "G", "G"), List.of("G", ""),
                List.of("GGGG"), List.of("GX"))) {
            assertThrows(IllegalArgumentException.class, () -> RecipeShapeValidator.validate(bad, keys), bad::toString);
        }
    }

    @Test
    void shapelessEntriesParseAMaterialAndAnAmount() {
        // Without an amount the count is 1; spaces around the material, the colon and the number
        // are trimmed.
        assertEquals(new ShapelessIngredient("TORCH", 1), ShapelessIngredient.parse("TORCH"));
        assertEquals(new ShapelessIngredient("OAK_PLANKS", 4), ShapelessIngredient.parse(" OAK_PLANKS : 4"));
        // Rejected: a blank entry, a missing material, a missing amount, two colons, and the
        // amounts 0 and 65, so accepted amounts lie from 1 to 64.
        for (String bad : List.of(" ", ":3", "STONE:", "STONE:2:3", "STONE:0", "STONE:65")) {
            assertThrows(IllegalArgumentException.class, () -> ShapelessIngredient.parse(bad), bad);
        }
        // The amounts are summed against the nine grid slots: 4 + 4 + 2 = 10 is too many, while 4
        // + 5 = 9 fits.
        assertTrue(ShapelessIngredient.exceedsCraftingGrid(List.of(4, 4, 2)));
        assertFalse(ShapelessIngredient.exceedsCraftingGrid(List.of(4, 5)));
    }

    @Test
    void configFallsBackOnUnknownOrBrokenValues() throws Exception {
        // Each value is unknown, out of range or contradictory, yet the plug-in must still enable.
        start("locale: en\nstorage:\n  type: redis\nrecipe:\n  type: fancy\nlight:\n  min-level: 5\n  max-level: 3\n"
                + "particles:\n  type: sparkle\n  dust-color: golden\n  interval-ticks: 0\n"
                + "  default-duration-seconds: -5\n");
        ConfigManager config = lux.getConfigManager();
        assertTrue(lux.isEnabled());
        assertEquals(ConfigManager.StorageType.SQLITE, config.getStorageType());
        assertTrue(log.contains("Unknown storage.type 'redis', falling back to sqlite."), log::toString);
        assertEquals(ConfigManager.RecipeType.SHAPED, config.getRecipeSettings().type());
        // With min-level 5 above max-level 3, clampLevel(10) returns 5.
        assertEquals(5, config.clampLevel(10));
        assertEquals(Particle.END_ROD, config.getParticlesType());
        // The unreadable colour name falls back to this fixed colour.
        assertEquals(0xFFDD78, config.getParticlesDustColor().asRGB());
        // An interval of 0 and a duration of -5 are both raised to 1.
        assertEquals(1, config.getParticlesIntervalTicks());
        assertEquals(1, config.getParticlesDefaultDurationSeconds());
    }

    @Test
    void theRateLimiterCountsPerPlayerAndPerChunk() {
        UUID player = UUID.randomUUID();
        // A limit of two lights per player and one per chunk.
        RateLimiter limiter = new RateLimiter(2, 1);
        limiter.recordPlacement(player, "world", 0, 0);
        assertTrue(limiter.isChunkLimitReached("world", 0, 0));
        // The player has one light out of two and chunk (-1, 0) is empty, so placing there is
        // allowed.
        assertTrue(limiter.canPlace(player, "world", -1, 0));
        limiter.recordPlacement(player, "world", -1, 0);
        assertTrue(limiter.isPlayerLimitReached(player));
        // Three removals against a count of two leave both counters at 0, never below; chunk (-1,
        // 0) is not touched and keeps its 1.
        limiter.recordRemoval(player, "world", 0, 0);
        limiter.recordRemoval(player, "world", 0, 0);
        limiter.recordRemoval(player, "world", 0, 0);
        assertEquals(0, limiter.getPlayerCount(player));
        assertEquals(0, limiter.getChunkCount("world", 0, 0));
        assertEquals(1, limiter.getChunkCount("world", -1, 0));
        // Afterwards the player check is false at count 0, while a chunk limit of 0 counts as
        // reached even in the empty chunk (5, 5).
        limiter.updateLimits(-1, 0);
        assertFalse(limiter.isPlayerLimitReached(player));
        assertTrue(limiter.isChunkLimitReached("world", 5, 5));
    }

    @Test
    void particleTogglesExpireUnlessUnlimited() {
        ParticleToggleState state = new ParticleToggleState();
        UUID timed = UUID.randomUUID();
        UUID unlimited = UUID.randomUUID();
        state.activate(timed, 30);
        // A duration of 0 keeps the toggle active with no expiry.
        state.activate(unlimited, 0);
        long now = System.currentTimeMillis();
        assertEquals(Set.of(), state.removeExpired(now));
        // Thirty-one seconds later only the thirty-second toggle has expired; removeExpired
        // returns it and drops it from the active set.
        assertEquals(Set.of(timed), state.removeExpired(now + 31_000));
        assertEquals(Set.of(unlimited), state.activePlayers());
    }

    @Test
    void theLightCacheHandlesOnlyItsOwnBlocks() throws Exception {
        start("locale: en\n");
        LightBlockManager lights = lux.getLightBlockManager();
        // (-1, 70, -17) lies in chunk (-1, -2), since x -1 and z -17 round down to chunks -1 and
        // -2.
        place(join("Alice"), -1, 70, -17, 7);
        Location light = new Location(world, -1, 70, -17);
        // Unloading chunk (0, -1), a different chunk, must leave the light cached.
        lights.unloadChunk(world, 0, -1);
        assertEquals(List.of(-1, -2), List.of(lights.getAt(light).chunkX(), lights.getAt(light).chunkZ()));

        // A level of 99 is clamped to 15 on the block.
        lights.setLevel(light, 99);
        assertEquals(15, lightLevel(-1, 70, -17));
        // Setting a level where no tracked light stands creates no block.
        lights.setLevel(new Location(world, 50, 70, 50), 3);
        assertEquals(-1, lightLevel(50, 70, 50));

        // A light block the plug-in did not place survives Bob's left click.
        world.getBlockAt(5, 70, 5).setType(Material.LIGHT, false);
        call(new PlayerInteractEvent(join("Bob"), Action.LEFT_CLICK_BLOCK, null, world.getBlockAt(5, 70, 5), null));
        assertEquals(Material.LIGHT, world.getBlockAt(5, 70, 5).getType());

        // remove returns the record with its last level, 15; a second remove finds nothing and
        // returns null.
        assertEquals(15, lights.remove(light).level());
        assertNull(lights.remove(light));
    }
}
