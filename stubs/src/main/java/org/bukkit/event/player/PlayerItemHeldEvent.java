// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

import stub.CancellableEvent;

public class PlayerItemHeldEvent extends CancellableEvent {

    private final Player player;
    private final int previous;
    private final int current;

    public PlayerItemHeldEvent(Player player, int previous, int current) {
        this.player = player;
        this.previous = previous;
        this.current = current;
    }

    public Player getPlayer() {
        return player;
    }

    public int getPreviousSlot() {
        return previous;
    }

    public int getNewSlot() {
        return current;
    }
}
