// Part of the stand-in for the Paper server.
package stub;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** The cancelled flag the stand-in's cancellable events share. */
public abstract class CancellableEvent extends Event implements Cancellable {

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
