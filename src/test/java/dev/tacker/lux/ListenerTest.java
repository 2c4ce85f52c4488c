/*
 * Drives the Lux plug-in with Bukkit events built by hand and passed through call(), then checks
 * the world's blocks, the held stacks, the chat and action-bar messages and the rows in the SQLite
 * file. Each test starts the server from a YAML string, joins players and uses place() to
 * right-click the top of a stone block, so the light should appear one block above it. Rows reach
 * the database later than the block change, so every storedLevel check runs inside await, which
 * ticks the scheduler until the row matches.
 */
package dev.tacker.lux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.List;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Placing, removing and editing lights, scrolling the level, chunks, dispensers and build protection. */
class ListenerTest extends LuxTestBase {

    @Test
    void aRightClickPlacesALightWithinTheLimits() throws Exception {
        // With max-per-chunk 1, a second light in chunk (0, 0) at x 2 is refused. With
        // max-per-player 2, the light at x 20 in chunk (1, 0) fills Alice's quota, so x 40 is
        // refused too.
        start("locale: en\nlimits:\n  max-per-player: 2\n  max-per-chunk: 1\n");
        Player alice = join("Alice");
        PlayerInteractEvent event = place(alice, 1, 70, 1, 7);
        // The event comes back cancelled, yet the light stands at y 70, one above the stone that
        // place() clicked on its upper face.
        assertTrue(event.isCancelled());
        assertEquals(7, lightLevel(1, 70, 1));
        // Placing uses up the held stack, leaving 0; the refused placement below leaves it at 1.
        assertEquals(0, event.getItem().getAmount());
        assertEquals(List.of("[Lux] Light of level 7 placed."), alice.messages);
        await(() -> storedLevel(1, 70, 1) == 7);
        // The list reply is a header plus one line per light, so two lines mean one light.
        assertEquals(2, run(server.getConsoleSender(), "lux list").size());

        alice.messages.clear();
        assertEquals(1, place(alice, 2, 70, 1, 7).getItem().getAmount());
        place(alice, 20, 70, 1, 7);
        place(alice, 40, 70, 1, 7);
        // The messages follow the order of the three placements: the chunk refusal at x 2, the
        // success at x 20, then the player refusal at x 40.
        assertEquals(List.of("[Lux] This chunk holds as many lights as it may.", "[Lux] Light of level 7 placed.",
                "[Lux] You have placed as many lights as you may."), alice.messages);
        assertEquals(-1, lightLevel(2, 70, 1));
        assertEquals(-1, lightLevel(40, 70, 1));
        // In creative mode the placement at x 40 succeeds but the stack stays at 1, so the item is
        // not used up there.
        alice.setGameMode(GameMode.CREATIVE);
        // Purging Alice's lights frees the quota of two that blocked x 40.
        run(server.getConsoleSender(), "lux purge player Alice");
        assertEquals(1, place(alice, 40, 70, 1, 7).getItem().getAmount());
        assertEquals(7, lightLevel(40, 70, 1));
    }

    @Test
    void aLeftClickRemovesTheLightAndGivesItBack() throws Exception {
        start("locale: en\n");
        Player alice = join("Alice");
        place(alice, 1, 70, 1, 7);
        await(() -> storedLevel(1, 70, 1) == 7);
        // A left click on the light block itself, with no item and no face, removes the light.
        call(new PlayerInteractEvent(alice, Action.LEFT_CLICK_BLOCK, null, world.getBlockAt(1, 70, 1), null));
        assertEquals(Material.AIR, world.getBlockAt(1, 70, 1).getType());
        // The removed light comes back as an item of the same level in slot 0.
        assertEquals(7, lux.getItemFactory().getLevel(alice.getInventory().getItem(0)));
        // The in-memory list is empty at once, while the row's deletion is awaited afterwards.
        assertEquals(List.of("[Lux] 0 light(s):"), run(server.getConsoleSender(), "lux list"));
        await(() -> storedLevel(1, 70, 1) == -1);
    }

    @Test
    void theLevelPickerSetsTheClickedLevel() throws Exception {
        start("locale: en\n");
        Player alice = join("Alice");
        place(alice, 1, 70, 1, 7);
        Block light = world.getBlockAt(1, 70, 1);
        // Right-clicking an existing light with a Lux item opens the picker instead of placing a
        // light; the held level 15 plays no part.
        call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK, luxItem(15), light, null));
        Inventory picker = alice.viewing();
        assertEquals(18, picker.getSize());
        // Slot index matches level here: slot 7 glints for the light's current level 7, and
        // clicking slot 3 below sets level 3.
        assertTrue(picker.getItem(7).getItemMeta().getEnchantmentGlintOverride());

        alice.messages.clear();
        InventoryClickEvent click = call(new InventoryClickEvent(alice, picker, picker, 3));
        // The click is cancelled so that the picker's item stays in place; the level change and
        // the closed view show the click was handled.
        assertTrue(click.isCancelled());
        assertEquals(3, lightLevel(1, 70, 1));
        assertEquals(List.of("[Lux] Light level set to 3."), alice.messages);
        assertNull(alice.viewing());
        await(() -> storedLevel(1, 70, 1) == 3);
    }

    @Test
    void sneakingAndScrollingChangesTheHeldLevel() throws Exception {
        start("locale: en\n");
        Player alice = join("Alice");
        ItemStack held = luxItem(7);
        alice.getInventory().setItem(0, held);
        // Without sneaking, the slot change from 0 to 1 goes through and the level stays at 7.
        assertFalse(call(new PlayerItemHeldEvent(alice, 0, 1)).isCancelled());
        assertEquals(7, lux.getItemFactory().getLevel(held));

        alice.setSneaking(true);
        // While sneaking, moving from slot 0 to 1 counts as one step up: the event is cancelled
        // and the level goes from 7 to 8.
        assertTrue(call(new PlayerItemHeldEvent(alice, 0, 1)).isCancelled());
        assertEquals(8, lux.getItemFactory().getLevel(held));
        // The lore line and both messages are rewritten with the new level.
        assertEquals("Level: 8", PlainTextComponentSerializer.plainText().serialize(held.getItemMeta().lore().get(0)));
        assertEquals(List.of("[Lux] Light level: 8"), alice.messages);
        assertEquals(List.of("Light level: 8"), alice.actionBars);
        // Moving from slot 0 to 8 wraps backwards, so each of these two events lowers the level by
        // one: 8, then 7, then 6.
        call(new PlayerItemHeldEvent(alice, 0, 8));
        call(new PlayerItemHeldEvent(alice, 0, 8));
        assertEquals(6, lux.getItemFactory().getLevel(held));
        // A jump from slot 0 to 4 is not taken as a scroll step, so the event is not cancelled.
        assertFalse(call(new PlayerItemHeldEvent(alice, 0, 4)).isCancelled());
    }

    @Test
    void unloadingAChunkForgetsItsLightsAndLoadingRestoresThem() throws Exception {
        start("locale: en\n");
        // Chunk (-1, 0) spans x -16 to -1, so the light at x -3 belongs to it.
        world.loadChunk(-1, 0);
        place(join("Alice"), -3, 70, 1, 7);
        await(() -> storedLevel(-3, 70, 1) == 7);
        world.unloadChunk(-1, 0);
        // Unloading drops the light from the in-memory list, although its row stays stored.
        assertEquals(List.of("[Lux] 0 light(s):"), run(server.getConsoleSender(), "lux list"));
        world.loadChunk(-1, 0);
        // Loading the chunk reads its rows back asynchronously, so the test waits for the cache to
        // hold one light.
        await(() -> lux.getLightBlockManager().getAll().size() == 1);
        assertEquals(List.of("[Lux] 1 light(s):", "[Lux] world -3 70 1, level 7, by Alice"),
                run(server.getConsoleSender(), "lux list"));
    }

    @Test
    void dispensersKeepLuxItems() throws Exception {
        start("locale: en\n");
        Block dispenser = world.getBlockAt(0, 64, 0);
        // A dispenser may not fire a Lux item, but ordinary stone still goes out.
        assertTrue(call(new BlockDispenseEvent(dispenser, luxItem(7))).isCancelled());
        assertFalse(call(new BlockDispenseEvent(dispenser, new ItemStack(Material.STONE))).isCancelled());
    }

    @Test
    void aGriefPreventionClaimAdmitsOnlyItsOwner() throws Exception {
        GriefPrevention claims = new GriefPrevention();
        otherPlugins.add(claims);
        start("locale: en\n");
        Player owner = join("Owner");
        Player stranger = join("Stranger");
        // The claim covers x and z 0 to 9, so (1, 70, 1) lies inside it and (20, 70, 1) outside.
        claims.addClaim(new Location(world, 0, 0, 0), new Location(world, 9, 255, 9), owner.getUniqueId());
        place(stranger, 1, 70, 1, 7);
        assertEquals(List.of("[Lux] You may not build here."), stranger.messages);
        assertEquals(-1, lightLevel(1, 70, 1));
        place(owner, 1, 70, 1, 7);
        // Outside the claim the stranger places freely.
        place(stranger, 20, 70, 1, 7);
        assertEquals(7, lightLevel(1, 70, 1));
        assertEquals(7, lightLevel(20, 70, 1));
    }

    @Test
    void aWorldGuardRegionAdmitsOnlyMembersWhileSwitchedOn() throws Exception {
        WorldGuardPlugin regions = new WorldGuardPlugin();
        otherPlugins.add(regions);
        start("locale: en\n");
        Player member = join("Member");
        Player stranger = join("Stranger");
        regions.addRegion(new Location(world, 0, 0, 0), new Location(world, 9, 255, 9), member.getUniqueId());
        place(stranger, 1, 70, 1, 7);
        assertEquals(List.of("[Lux] You may not build here."), stranger.messages);
        place(member, 1, 70, 1, 7);
        assertEquals(7, lightLevel(1, 70, 1));

        // With use-worldguard switched off in config.yml, the same region no longer stops the
        // stranger after the restart.
        configure("protection.use-worldguard", false);
        restart();
        // The restart builds a new server, so the stranger must join again.
        stranger = join("Stranger");
        regions.addRegion(new Location(world, 0, 0, 0), new Location(world, 9, 255, 9), member.getUniqueId());
        place(stranger, 2, 70, 1, 7);
        assertEquals(7, lightLevel(2, 70, 1));
    }
}
