package dev.tacker.lux.listeners;

import dev.tacker.lux.item.LuxItemFactory;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;

/** Dispensers keep Lux items: a dispensed one would place or drop a plain light. */
public final class DispenserGuardListener implements Listener {

    private final LuxItemFactory itemFactory;

    public DispenserGuardListener(LuxItemFactory itemFactory) {
        this.itemFactory = itemFactory;
    }

    @EventHandler
    public void onDispense(BlockDispenseEvent event) {
        if (itemFactory.isLuxItem(event.getItem())) {
            event.setCancelled(true);
        }
    }
}
