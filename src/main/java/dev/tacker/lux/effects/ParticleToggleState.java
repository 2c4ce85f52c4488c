package dev.tacker.lux.effects;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The players with the particle outline toggled on, each with an expiry time.
 *
 * <p>Expiry: {@link #UNLIMITED} (a non-positive duration) means no automatic expiry; otherwise a
 * toggle expires once {@code now} reaches its expiry time.
 * {@link #removeExpired} returns exactly the toggles it removed — each one a player who was active
 * and is now silently back to inactive (the caller decides whether to notify them).
 */
public final class ParticleToggleState {

    /**
     * Computed expiries are current epoch millis plus a duration, so they stay far above this
     * value.
     */
    public static final long UNLIMITED = -1L;

    /** On purpose not a {@code Set}: an expiry per player instead of plain membership. */
    private final Map<UUID, Long> expiresAt = new ConcurrentHashMap<>();

    /** Toggles the outline on; a non-positive duration means "until toggled off or server stop". */
    public void activate(UUID player, long durationSeconds) {
        // Example: 30 seconds at now = 1,000,000 gives an expiry of 1,030,000. Calling this again
        // replaces any earlier expiry.
        long expiry = durationSeconds <= 0 ? UNLIMITED : System.currentTimeMillis() + durationSeconds * 1000L;
        expiresAt.put(player, expiry);
    }

    /** Toggles the outline off. */
    public void deactivate(UUID player) {
        expiresAt.remove(player);
    }

    public boolean isActive(UUID player) {
        return expiresAt.containsKey(player);
    }

    /** Forgets toggles of the players matching the predicate. */
    public void removeIf(Predicate<UUID> predicate) {
        expiresAt.keySet().removeIf(predicate);
    }

    /** The current set of toggled players (stable snapshot). */
    public Set<UUID> activePlayers() {
        // This is a copy, so callers can iterate it while toggles are added or removed.
        return Set.copyOf(expiresAt.keySet());
    }

    public boolean isEmpty() {
        return expiresAt.isEmpty();
    }

    /**
     * Removes every toggle that has expired at {@code nowMillis} and returns their owners — each one
     * a player who was just silently toggled back off and deserves a "your particle timer ran out"
     * notice. Toggles enabled with an unlimited duration never expire.
     */
    public Set<UUID> removeExpired(long nowMillis) {
        Set<UUID> expired = new HashSet<>();
        // Expired keys are collected inside the same removal pass. The returned set holds exactly
        // the toggles this call removed.
        expiresAt.entrySet().removeIf(entry -> {
            long expiry = entry.getValue();
            if (expiry != UNLIMITED && expiry <= nowMillis) {
                expired.add(entry.getKey());
                return true;
            }
            return false;
        });
        return expired;
    }
}
