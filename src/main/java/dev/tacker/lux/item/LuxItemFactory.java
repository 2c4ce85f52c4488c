/*
 * Creates light items tagged with a marker flag and a level in the item's persistent data, and
 * later reads or rewrites that level. Creating an item and changing its level follow the same
 * path. The level is clamped through the config and written to the level key, then the name, the
 * lore and the item's block state are refreshed to match it. Only items carrying the marker key
 * count as Lux items.
 */
package dev.tacker.lux.item;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockDataMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Builds and inspects Lux light items; the light level is stored in PersistentDataContainer (PDC). */
public final class LuxItemFactory {

    private final Lux plugin;
    private final NamespacedKey itemKey;
    private final NamespacedKey levelKey;

    public LuxItemFactory(Lux plugin) {
        this.plugin = plugin;
        this.itemKey = new NamespacedKey(plugin, "lux_item");
        this.levelKey = new NamespacedKey(plugin, "lux_level");
    }

    public NamespacedKey levelKey() {
        return levelKey;
    }

    public ItemStack create(int level) {
        // The level is clamped before anything is stored, so the stored data, the lore and the
        // block state all agree on one level within range.
        int clamped = plugin.getConfigManager().clampLevel(level);
        ItemStack item = new ItemStack(Material.LIGHT);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(itemKey, PersistentDataType.BOOLEAN, true);
        meta.getPersistentDataContainer().set(levelKey, PersistentDataType.INTEGER, clamped);
        applyDisplay(meta, clamped);
        applyBlockData(meta, clamped);
        // getItemMeta hands back a copy, so the meta must be set back on the item or none of the
        // changes stick.
        item.setItemMeta(meta);
        return item;
    }

    public boolean isLuxItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        return item.getItemMeta().getPersistentDataContainer().has(itemKey, PersistentDataType.BOOLEAN);
    }

    /**
     * Non-Lux items, and Lux items missing the level key, both fall back to the configured default
     * level instead of failing.
     */
    public int getLevel(ItemStack item) {
        if (!isLuxItem(item)) {
            return plugin.getConfigManager().getDefaultLightLevel();
        }
        Integer level = item.getItemMeta().getPersistentDataContainer().get(levelKey, PersistentDataType.INTEGER);
        return level == null ? plugin.getConfigManager().getDefaultLightLevel() : level;
    }

    public void setLevel(ItemStack item, int level) {
        // Null or non-Lux items are ignored. For Lux items the marker key is left as it is, and
        // only the level and visuals change.
        if (!isLuxItem(item)) {
            return;
        }
        int clamped = plugin.getConfigManager().clampLevel(level);
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(levelKey, PersistentDataType.INTEGER, clamped);
        applyDisplay(meta, clamped);
        applyBlockData(meta, clamped);
        item.setItemMeta(meta);
    }

    private void applyDisplay(ItemMeta meta, int level) {
        MessagesManager messages = plugin.getMessagesManager();
        Component name = messages.component("item.display-name")
                .decoration(TextDecoration.ITALIC, false);
        Component lore = messages.component("item.lore-level", MessagesManager.placeholder("level", level))
                .decoration(TextDecoration.ITALIC, false);
        meta.displayName(name);
        meta.lore(List.of(lore));
    }

    private void applyBlockData(ItemMeta meta, int level) {
        // Only metas that support block data get the level baked into the item's block state.
        // Other metas keep just the level in persistent data.
        if (!(meta instanceof BlockDataMeta blockDataMeta)) {
            return;
        }
        BlockData blockData = Material.LIGHT.createBlockData();
        if (blockData instanceof Levelled levelled) {
            levelled.setLevel(level);
            blockDataMeta.setBlockData(blockData);
        }
    }
}
