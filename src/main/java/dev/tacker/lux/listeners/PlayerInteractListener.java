/*
 * Handles block clicks for Lux. A left click on a Lux light removes it after a protection check
 * and gives an item back in survival. A right click with a Lux item either opens the level GUI on
 * an existing Lux light or places a new light in the air block next to the clicked face, also
 * after a protection check. Each outcome is reported by a message, and leaving the server turns
 * off the player's particle outline.
 */
package dev.tacker.lux.listeners;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.effects.ParticleRadiusManager;
import dev.tacker.lux.gui.LightLevelGui;
import dev.tacker.lux.integration.ProtectionManager;
import dev.tacker.lux.item.LuxItemFactory;
import dev.tacker.lux.light.LightBlockData;
import dev.tacker.lux.light.LightBlockManager;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Right click with a Lux item places a light in front of the clicked face, or opens the level GUI on
 * a Lux light; left click on a Lux light removes it.
 */
public final class PlayerInteractListener implements Listener {

    private final Lux plugin;
    private final LightBlockManager lightBlockManager;
    private final LuxItemFactory itemFactory;
    private final ProtectionManager protectionManager;
    private final MessagesManager messages;
    private final LightLevelGui gui;
    private final ParticleRadiusManager particleRadiusManager;

    public PlayerInteractListener(Lux plugin, LightBlockManager lightBlockManager, LuxItemFactory itemFactory,
                                  ProtectionManager protectionManager, MessagesManager messages,
                                  LightLevelGui gui, ParticleRadiusManager particleRadiusManager) {
        this.plugin = plugin;
        this.lightBlockManager = lightBlockManager;
        this.itemFactory = itemFactory;
        this.protectionManager = protectionManager;
        this.messages = messages;
        this.gui = gui;
        this.particleRadiusManager = particleRadiusManager;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Block clicked = event.getClickedBlock();
        // Clicks into the air have no block and are ignored entirely.
        if (clicked == null) {
            return;
        }
        // Removal works with any item or an empty hand; cancelling stops the server from handling
        // the click as a normal hit on the block.
        if (event.getAction() == Action.LEFT_CLICK_BLOCK && lightBlockManager.isLuxLightBlock(clicked)) {
            event.setCancelled(true);
            removeLight(event.getPlayer(), clicked);
            return;
        }
        ItemStack item = event.getItem();
        // Right clicks without a Lux item return before the cancel, so normal block use is not
        // affected.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || !itemFactory.isLuxItem(item)) {
            return;
        }
        // The server never places the light item itself; Lux places the block or opens the GUI.
        event.setCancelled(true);
        if (lightBlockManager.isLuxLightBlock(clicked)) {
            // Right-clicking an existing Lux light edits its level instead of placing another
            // light beside it.
            gui.open(event.getPlayer(), lightBlockManager.getAt(clicked.getLocation()));
            return;
        }
        Block target = clicked.getRelative(event.getBlockFace());
        // Only a block of type AIR is filled, so water or any other block in that spot means
        // nothing is placed and no message is sent.
        if (target.getType() == Material.AIR) {
            placeLight(event.getPlayer(), target, item);
        }
    }

    private void placeLight(Player player, Block target, ItemStack item) {
        // Protection is checked before the manager is asked, so a denied spot never counts against
        // any limit.
        if (!protectionManager.canBuild(player, target.getLocation())) {
            messages.send(player, "protection.denied");
            return;
        }
        int level = itemFactory.getLevel(item);
        switch (lightBlockManager.place(player, target.getLocation(), level)) {
            case SUCCESS -> {
                messages.send(player, "light.placed",
                        MessagesManager.placeholder("level", plugin.getConfigManager().clampLevel(level)));
                // Only survival uses up one item; other game modes keep the stack unchanged.
                if (player.getGameMode() == GameMode.SURVIVAL) {
                    item.setAmount(item.getAmount() - 1);
                }
            }
            case PLAYER_LIMIT_REACHED -> messages.send(player, "light.player-limit");
            case CHUNK_LIMIT_REACHED -> messages.send(player, "light.chunk-limit");
        }
    }

    private void removeLight(Player player, Block block) {
        if (!protectionManager.canBuild(player, block.getLocation())) {
            messages.send(player, "protection.denied");
            return;
        }
        LightBlockData removed = lightBlockManager.remove(block.getLocation());
        // Null means no light was removed at that spot, so no message is sent and no item is given
        // back.
        if (removed == null) {
            return;
        }
        messages.send(player, "light.removed");
        if (player.getGameMode() == GameMode.SURVIVAL) {
            // The returned item carries the removed light's stored level, so breaking a level 7
            // light gives back a level 7 item.
            player.getInventory().addItem(itemFactory.create(removed.level()));
        }
    }

    /** A player who leaves loses the particle outline silently. */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        particleRadiusManager.deactivate(event.getPlayer());
    }
}
