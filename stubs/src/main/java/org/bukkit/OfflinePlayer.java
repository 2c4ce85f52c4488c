// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    /** Null when the server never saw this player. */
    String getName();

    UUID getUniqueId();
}
