package dev.tacker.lux.listeners;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.item.LuxItemFactory;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

/** Sneaking and scrolling with a Lux item in hand changes its level by one instead of the slot. */
public final class ScrollLevelListener implements Listener {

    private final Lux plugin;
    private final LuxItemFactory itemFactory;
    private final MessagesManager messages;

    public ScrollLevelListener(Lux plugin, LuxItemFactory itemFactory, MessagesManager messages) {
        this.plugin = plugin;
        this.itemFactory = itemFactory;
        this.messages = messages;
    }

    @EventHandler
    public void onScroll(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItem(event.getPreviousSlot());
        if (!player.isSneaking() || !itemFactory.isLuxItem(item)) {
            return;
        }
        // One slot to the right (wrapping from 8 to 0) is a scroll forward, one to the left backward;
        // any other jump is a number key and changes the slot as usual.
        int step = switch ((event.getNewSlot() - event.getPreviousSlot() + 9) % 9) {
            case 1 -> 1;
            case 8 -> -1;
            default -> 0;
        };
        if (step == 0) {
            return;
        }
        event.setCancelled(true);
        itemFactory.setLevel(item, itemFactory.getLevel(item) + step);
        int level = itemFactory.getLevel(item);
        if (plugin.getConfigManager().isScrollChatMessageEnabled()) {
            messages.send(player, "scroll.level", MessagesManager.placeholder("level", level));
        }
        if (plugin.getConfigManager().isScrollActionBarEnabled()) {
            player.sendActionBar(messages.component("scroll.level", MessagesManager.placeholder("level", level)));
        }
    }
}
