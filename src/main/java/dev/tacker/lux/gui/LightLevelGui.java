/*
 * Shows a chest-style picker whose panes each carry a light level, and applies the clicked level
 * to one stored light block. open builds the inventory around a Holder that records the block's
 * world name and coordinates, and onClick recognises the GUI by that holder type, reads the level
 * back from the clicked item and calls LightBlockManager.setLevel. The class must be registered as
 * a Listener for clicks to take effect.
 */
package dev.tacker.lux.gui;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.light.LightBlockData;
import dev.tacker.lux.light.LightBlockManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * A simple inventory GUI for setting a light block's level. Each slot is a stained-glass pane whose
 * colour/index doubles as the light level; clicking one sets the placed light to that level.
 */
public final class LightLevelGui implements Listener {

    /** Holder identifying which light block a GUI instance edits. */
    private static final class Holder implements InventoryHolder {
        private final String world;
        private final int x;
        private final int y;
        private final int z;
        private Inventory inventory;

        private Holder(String world, int x, int y, int z) {
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    private final Lux plugin;
    private final LightBlockManager lightBlockManager;
    private final MessagesManager messages;
    private final NamespacedKey levelKey;

    public LightLevelGui(Lux plugin, LightBlockManager lightBlockManager, MessagesManager messages) {
        this.plugin = plugin;
        this.lightBlockManager = lightBlockManager;
        this.messages = messages;
        this.levelKey = new NamespacedKey(plugin, "lux_gui_level");
    }

    /** Opens the level-picker GUI for {@code player} targeting {@code data}. */
    public void open(Player player, LightBlockData data) {
        Holder holder = new Holder(data.world(), data.x(), data.y(), data.z());
        Inventory inventory = Bukkit.createInventory(holder, 18, messages.component("level.gui-title"));
        // The holder must exist before createInventory, so its inventory field can only be filled
        // in afterwards; getInventory returns null until then.
        holder.inventory = inventory;

        int min = plugin.getConfigManager().getMinLightLevel();
        int max = plugin.getConfigManager().getMaxLightLevel();
        DyeColor[] colors = DyeColor.values();
        // The level doubles as the slot index, so the configured min and max are expected to lie
        // within the 18 slots, 0 to 17.
        for (int level = min; level <= max; level++) {
            // Levels past the last dye colour wrap around, e.g. with 16 colours level 17 uses
            // index 1.
            DyeColor color = colors[level % colors.length];
            Material paneMaterial = Material.matchMaterial(color.name() + "_STAINED_GLASS_PANE");
            // If no stained-glass pane matches the colour name, a plain glass pane is used.
            ItemStack item = new ItemStack(paneMaterial != null ? paneMaterial : Material.GLASS_PANE);
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text("Level " + level));
            // The level is stored on the item itself, so onClick reads it from there rather than
            // from the slot number.
            meta.getPersistentDataContainer().set(levelKey, PersistentDataType.INTEGER, level);
            // The glint marks the block's current level.
            if (level == data.level()) {
                meta.setEnchantmentGlintOverride(true);
            }
            item.setItemMeta(meta);
            inventory.setItem(level, item);
        }
        player.openInventory(inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only react to our own inventories.
        if (!(event.getInventory().getHolder() instanceof Holder holder)) {
            return;
        }
        // Every click while this GUI is open is cancelled, including clicks in the player's own
        // inventory, so no item can be moved in or out.
        event.setCancelled(true);
        // Clicks outside the picker's own slots change nothing beyond the cancel.
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(event.getInventory())) {
            return;
        }
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) {
            return;
        }
        Integer level = clicked.getItemMeta().getPersistentDataContainer().get(levelKey, PersistentDataType.INTEGER);
        if (level == null || !(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        World world = Bukkit.getWorld(holder.world);
        // If the stored world is no longer loaded, the click is ignored without a message.
        if (world == null) {
            return;
        }
        Location location = new Location(world, holder.x, holder.y, holder.z);
        lightBlockManager.setLevel(location, level);
        messages.send(player, "level.set", MessagesManager.placeholder("level", level));
        player.closeInventory();
    }

}
