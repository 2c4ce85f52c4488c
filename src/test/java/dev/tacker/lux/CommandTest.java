/*
 * Runs each subcommand through the server's lux command, as the console or a test player, and
 * compares the exact prefixed messages sent back. Before each test the plugin starts with the
 * English locale, using the start, join, place, run, configure, await, lightLevel and storedLevel
 * helpers inherited from LuxTestBase. Tests that check storage wait with await, because saves and
 * deletes finish on the storage thread.
 */
package dev.tacker.lux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each /lux subcommand as a console or a player runs it, and the router around them. */
class CommandTest extends LuxTestBase {

    ConsoleCommandSender console;

    @BeforeEach
    void startEnglish() throws Exception {
        // The config text given holds only the locale line, so every test begins in English even
        // after a test that reloaded in German.
        start("locale: en\n");
        console = server.getConsoleSender();
    }

    @Test
    void versionAnswersThePluginYmlVersion() {
        assertEquals(List.of("[Lux] Lux version 1.0.0"), run(console, "lux version"));
        // A player with no extra permissions can run version; the router test shows it is the only
        // subcommand listed for such a player.
        assertEquals(List.of("[Lux] Lux version 1.0.0"), run(join("Alice"), "lux version"));
    }

    @Test
    void listShowsAllLightsOrOneOwners() {
        Player alice = join("Alice");
        place(alice, 1, 70, 1, 7);
        place(join("Bob"), 40, 70, 1, 3);
        assertEquals(List.of("[Lux] 2 light(s):", "[Lux] world 1 70 1, level 7, by Alice",
                "[Lux] world 40 70 1, level 3, by Bob"), run(console, "lux list"));
        // After Alice quits, "list alice" still finds her light, so the owner filter matches an
        // offline player even with the name in a different case.
        server.quit(alice);
        assertEquals(List.of("[Lux] 1 light(s):", "[Lux] world 1 70 1, level 7, by Alice"), run(console, "lux list alice"));
        // A name with no lights gets an empty count rather than an error message.
        assertEquals(List.of("[Lux] 0 light(s):"), run(console, "lux list Nobody"));
    }

    @Test
    void particlesToggleTimeAndOutlineNearbyLights() throws Exception {
        Player alice = join("Alice", "lux.particles");
        place(alice, 3, 64, 0, 7);
        // The particle assertion below accepts only the centre of block 3, 64, 0, so the light at
        // x 30 must not be outlined.
        place(alice, 30, 64, 0, 7);
        assertEquals(List.of("[Lux] Light outline on for 30 seconds."), run(alice, "lux particles"));
        assertEquals(List.of("[Lux] Light outline off."), run(alice, "lux particles"));
        assertEquals(List.of("[Lux] Give a duration in seconds, or unlimited."), run(alice, "lux particles abc"));
        assertEquals(List.of("[Lux] You may not show the outline without a time limit."),
                run(alice, "lux particles unlimited"));
        alice.permissions.add("lux.particles.unlimited");
        // With the unlimited permission, a duration of 0 means no time limit.
        assertEquals(List.of("[Lux] Light outline on."), run(alice, "lux particles 0"));
        // Running it again while the outline is on sets the new duration instead of turning it
        // off.
        assertEquals(List.of("[Lux] Light outline on for 60 seconds."), run(alice, "lux particles 60"));

        // Ten scheduler ticks give the outline task time to draw particles.
        for (int tick = 0; tick < 10; tick++) {
            server.getScheduler().tick();
        }
        assertFalse(alice.particles.isEmpty());
        assertTrue(alice.particles.stream().allMatch(at -> at.getX() == 3.5 && at.getY() == 64.5 && at.getZ() == 0.5));

        run(alice, "lux particles 1");
        // A one-second outline ends in real time, so the test sleeps and then awaits the expiry
        // message.
        Thread.sleep(1100);
        await(() -> alice.messages.contains("[Lux] The light outline has run out."));
        assertFalse(lux.getParticleRadiusManager().isActive(alice.getUniqueId()));

        run(alice, "lux particles 60");
        // Quitting alone turns the outline off, through the listener's quit handler.
        server.quit(alice);
        assertFalse(lux.getParticleRadiusManager().isActive(alice.getUniqueId()));
    }

    @Test
    void reloadAppliesAnEditedConfig() throws Exception {
        Player alice = join("Alice");
        // The edited values take effect only after the reload that follows.
        configure("limits.max-per-player", 0);
        configure("locale", "de");
        assertEquals(List.of("[Lux] Konfiguration und Nachrichten neu geladen."), run(console, "lux reload"));
        place(alice, 1, 70, 1, 7);
        assertEquals(List.of("[Lux] Du hast so viele Lichter gesetzt, wie du darfst."), alice.messages);
        // With a limit of 0, the placement is refused with the German message, and a lightLevel of
        // -1 shows that no light block was set.
        assertEquals(-1, lightLevel(1, 70, 1));
    }

    @Test
    void purgeRemovesAnOwnersOrAWorldsLights() throws Exception {
        // A limit of 3 lets Alice place exactly three lights.
        configure("limits.max-per-player", 3);
        run(console, "lux reload");
        Player alice = join("Alice");
        // Block x -3 lies in chunk -1 because -3 >> 4 is -1; that chunk is loaded for the
        // placement and unloaded before the purge, so that light is then only in storage.
        world.loadChunk(-1, 0);
        place(alice, -3, 70, 1, 7);
        place(alice, 1, 70, 1, 7);
        place(alice, 2, 70, 1, 7);
        place(join("Bob"), 3, 70, 1, 7);
        await(() -> storedLevel(3, 70, 1) == 7 && storedLevel(-3, 70, 1) == 7);
        world.unloadChunk(-1, 0);
        // The reply counts 2 lights, while the await below shows that the stored row at x -3 is
        // deleted as well.
        assertEquals(List.of("[Lux] Removed 2 light(s)."), run(console, "lux purge player Alice"));
        await(() -> storedLevel(1, 70, 1) == -1 && storedLevel(2, 70, 1) == -1 && storedLevel(-3, 70, 1) == -1);
        await(() -> lightLevel(-3, 70, 1) == -1);
        assertEquals(-1, lightLevel(1, 70, 1));
        assertEquals(7, lightLevel(3, 70, 1));
        // After the purge Alice is under her limit again and can place three more lights.
        place(alice, 4, 70, 1, 7);
        place(alice, 5, 70, 1, 7);
        place(alice, 6, 70, 1, 7);
        assertEquals(7, lightLevel(6, 70, 1));
        // The world purge removes Bob's light and Alice's three new ones, giving 4.
        assertEquals(List.of("[Lux] Removed 4 light(s)."), run(console, "lux purge world world"));
        await(() -> lightLevel(3, 70, 1) == -1 && storedLevel(3, 70, 1) == -1);
        assertEquals(List.of("[Lux] No known player is called Nobody."), run(console, "lux purge player Nobody"));
        assertEquals(List.of("[Lux] There is no world called nether."), run(console, "lux purge world nether"));
    }

    @Test
    void giveHandsOutALuxItemOfTheAskedLevel() {
        Player alice = join("Alice", "lux.admin");
        Player bob = join("Bob");
        assertEquals(List.of("[Lux] Gave a Lux light of level 7 to Alice."), run(alice, "lux give 7"));
        // Level 20 comes back as 15, both in the message and on the item Bob receives.
        assertEquals(List.of("[Lux] Gave a Lux light of level 15 to Bob."), run(console, "lux give 20 Bob"));
        ItemStack given = alice.getInventory().getItem(0);
        assertTrue(lux.getItemFactory().isLuxItem(given));
        assertEquals(7, lux.getItemFactory().getLevel(given));
        assertEquals(15, lux.getItemFactory().getLevel(bob.getInventory().getItem(0)));
        // With no name, the console gets the player-only message from GiveCommand itself, since
        // the router lets it through.
        assertEquals(List.of("[Lux] Only players can use this."), run(console, "lux give"));
        assertEquals(List.of("[Lux] seven is not a light level."), run(console, "lux give seven Bob"));
        assertEquals(List.of("[Lux] No known player is called Carol."), run(console, "lux give 7 Carol"));
    }

    @Test
    void theRouterAnswersAndCompletes() {
        Player alice = join("Alice");
        // Alice has no admin or particle permissions, so the usage text lists only version.
        assertEquals(List.of("[Lux] Usage: /lux <version>"), run(alice, "lux"));
        assertEquals(List.of("[Lux] Unknown subcommand: fly"), run(alice, "lux fly"));
        assertEquals(List.of("[Lux] You do not have permission to do that."), run(alice, "lux list"));
        assertEquals(List.of("[Lux] Only players can use this."), run(console, "lux particles"));

        // The console is offered all six names, in the order the router registered them.
        assertEquals(List.of("list", "particles", "version", "reload", "purge", "give"), complete(console, ""));
        assertEquals(List.of("particles", "purge"), complete(console, "p"));
        assertEquals(List.of("player", "world"), complete(console, "purge", ""));
        // After the world mode, completion lists the loaded worlds; here that is only the test
        // world called world.
        assertEquals(List.of("world"), complete(console, "purge", "world", ""));
        // Alice lacks permission for purge, so the router completes nothing for it.
        assertEquals(List.of(), complete(alice, "purge", ""));
    }

    private List<String> complete(CommandSender sender, String... args) {
        return server.getPluginCommand("lux").tabComplete(sender, "lux", args);
    }
}
