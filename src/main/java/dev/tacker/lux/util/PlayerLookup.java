package dev.tacker.lux.util;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** Resolves player names without asking outside services. */
public final class PlayerLookup {

    private PlayerLookup() {
    }

    /** The UUID of a player this server has seen under that name, or null. */
    public static UUID findKnownOfflinePlayer(String name) {
        OfflinePlayer player = Bukkit.getOfflinePlayerIfCached(name);
        return player == null ? null : player.getUniqueId();
    }
}
