/*
 * Keeps in-memory counts of placements per player and per chunk and compares them with caps that
 * can be changed at runtime. Callers check a limit, then record each placement and removal so the
 * counts follow the blocks, because the limiter enforces nothing by itself. A negative cap turns
 * that limit off.
 */
package dev.tacker.lux.light;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Tracks how many light blocks a player and a chunk have placed, against configurable caps. */
public final class RateLimiter {

    private record ChunkKey(String world, int chunkX, int chunkZ) {}

    /**
     * merge and computeIfPresent on concurrent maps keep each count update atomic when callers run
     * on different threads.
     */
    private final Map<UUID, Integer> perPlayerCounts = new ConcurrentHashMap<>();
    private final Map<ChunkKey, Integer> perChunkCounts = new ConcurrentHashMap<>();

    /**
     * The caps are volatile so that updateLimits takes effect for checks running on other threads.
     */
    private volatile int maxPerPlayer;
    private volatile int maxPerChunk;

    public RateLimiter(int maxPerPlayer, int maxPerChunk) {
        this.maxPerPlayer = maxPerPlayer;
        this.maxPerChunk = maxPerChunk;
    }

    public void updateLimits(int maxPerPlayer, int maxPerChunk) {
        this.maxPerPlayer = maxPerPlayer;
        this.maxPerChunk = maxPerChunk;
    }

    public boolean isPlayerLimitReached(UUID player) {
        // A limit counts as reached once the count equals the cap. For example, with a cap of 3
        // and a count of 3, the check returns true. A cap of 0 therefore blocks every placement.
        if (maxPerPlayer < 0) {
            return false;
        }
        return perPlayerCounts.getOrDefault(player, 0) >= maxPerPlayer;
    }

    public boolean isChunkLimitReached(String world, int chunkX, int chunkZ) {
        if (maxPerChunk < 0) {
            return false;
        }
        return perChunkCounts.getOrDefault(new ChunkKey(world, chunkX, chunkZ), 0) >= maxPerChunk;
    }

    /** True if both the per-player and per-chunk caps allow one more placement. */
    public boolean canPlace(UUID player, String world, int chunkX, int chunkZ) {
        return !isPlayerLimitReached(player) && !isChunkLimitReached(world, chunkX, chunkZ);
    }

    public void recordPlacement(UUID player, String world, int chunkX, int chunkZ) {
        perPlayerCounts.merge(player, 1, Integer::sum);
        perChunkCounts.merge(new ChunkKey(world, chunkX, chunkZ), 1, Integer::sum);
    }

    public void recordRemoval(UUID player, String world, int chunkX, int chunkZ) {
        // A count that would drop to zero is deleted instead, so both maps hold only positive
        // counts. Removing an untracked key does nothing, and counts never go negative.
        perPlayerCounts.computeIfPresent(player, (k, v) -> v <= 1 ? null : v - 1);
        perChunkCounts.computeIfPresent(new ChunkKey(world, chunkX, chunkZ), (k, v) -> v <= 1 ? null : v - 1);
    }

    public int getPlayerCount(UUID player) {
        return perPlayerCounts.getOrDefault(player, 0);
    }

    public int getChunkCount(String world, int chunkX, int chunkZ) {
        return perChunkCounts.getOrDefault(new ChunkKey(world, chunkX, chunkZ), 0);
    }

    /**
     * After clearing, blocks still in the world no longer count toward any cap until they are
     * recorded again.
     */
    public void clear() {
        perPlayerCounts.clear();
        perChunkCounts.clear();
    }
}
