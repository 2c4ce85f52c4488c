package dev.tacker.lux.light;

import dev.tacker.lux.Lux;
import dev.tacker.lux.storage.StorageProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Light;
import org.bukkit.entity.Player;

/** Owns the in-memory cache of Lux light blocks and performs the actual world mutations. */
public final class LightBlockManager {

    public enum PlaceOutcome { SUCCESS, PLAYER_LIMIT_REACHED, CHUNK_LIMIT_REACHED }

    /**
     * Value-equal record, so a Location and a stored entry at the same world name and block
     * coordinates map to one key.
     */
    private record BlockKey(String world, int x, int y, int z) {
        static BlockKey of(LightBlockData data) {
            return new BlockKey(data.world(), data.x(), data.y(), data.z());
        }

        static BlockKey of(Location location) {
            return new BlockKey(location.getWorld().getName(),
                    location.getBlockX(), location.getBlockY(), location.getBlockZ());
        }
    }

    private final Lux plugin;
    private final StorageProvider storage;
    private final RateLimiter rateLimiter;
    private final LightUpdateQueue queue;

    /**
     * Holds only blocks of loaded chunks: filled by loadChunk, emptied per chunk by unloadChunk.
     */
    private final Map<BlockKey, LightBlockData> cache = new ConcurrentHashMap<>();

    public LightBlockManager(Lux plugin, StorageProvider storage, RateLimiter rateLimiter, LightUpdateQueue queue) {
        this.plugin = plugin;
        this.storage = storage;
        this.rateLimiter = rateLimiter;
        this.queue = queue;
    }

    // ---- Queries ---------------------------------------------------------------------------

    public LightBlockData getAt(Location location) {
        return cache.get(BlockKey.of(location));
    }

    public boolean isLuxLightBlock(Block block) {
        // Both checks are needed: a LIGHT block alone may be vanilla, and a cached key alone may
        // point at a block that was replaced.
        return block.getType() == Material.LIGHT && cache.containsKey(BlockKey.of(block.getLocation()));
    }

    public Collection<LightBlockData> getAll() {
        return cache.values();
    }

    public List<LightBlockData> getNearby(World world, Location origin, double radius) {
        // The world filter runs first because distanceSquared rejects locations in different
        // worlds; origin must be in world. Block centres are compared, e.g. radius 4 keeps centres
        // within squared distance 16.
        double radiusSquared = radius * radius;
        return cache.values().stream()
                .filter(d -> d.world().equals(world.getName()))
                .filter(d -> d.toLocation(world).add(0.5, 0.5, 0.5).distanceSquared(origin) <= radiusSquared)
                .toList();
    }

    // ---- Mutations -------------------------------------------------------------------------

    /** Places a real {@code minecraft:light} block. Caller must have checked permissions/protection. */
    public PlaceOutcome place(Player player, Location location, int level) {
        String world = location.getWorld().getName();
        // >> 4 floors toward negative infinity: block 17 is chunk 1, block -1 is chunk -1.
        int chunkX = location.getBlockX() >> 4;
        int chunkZ = location.getBlockZ() >> 4;

        // Limits are checked before anything changes, so a refused call leaves world, cache and
        // counters untouched.
        if (rateLimiter.isPlayerLimitReached(player.getUniqueId())) {
            return PlaceOutcome.PLAYER_LIMIT_REACHED;
        }
        if (rateLimiter.isChunkLimitReached(world, chunkX, chunkZ)) {
            return PlaceOutcome.CHUNK_LIMIT_REACHED;
        }

        int clampedLevel = plugin.getConfigManager().clampLevel(level);
        LightBlockData data = LightBlockData.create(location, clampedLevel, player.getUniqueId());
        // World, cache and counters update immediately; only persistence is asynchronous, and a
        // failed save is logged, not rolled back.
        applyBlockSync(data);
        cache.put(BlockKey.of(data), data);
        rateLimiter.recordPlacement(player.getUniqueId(), world, chunkX, chunkZ);
        storage.save(data).exceptionally(ex -> {
            plugin.getLogger().log(Level.WARNING, "Failed to persist Lux light block", ex);
            return null;
        });
        return PlaceOutcome.SUCCESS;
    }

    /** Removes a managed light block, whatever level it's currently at. Returns removed data or null. */
    public LightBlockData remove(Location location) {
        BlockKey key = BlockKey.of(location);
        // Removing from the cache first means a second call for the same spot returns null and
        // does not decrement counters twice.
        LightBlockData data = cache.remove(key);
        if (data == null) {
            return null;
        }
        removeBlockSync(location);
        rateLimiter.recordRemoval(data.owner(), data.world(), data.chunkX(), data.chunkZ());
        storage.delete(data.world(), data.x(), data.y(), data.z()).exceptionally(ex -> {
            plugin.getLogger().log(Level.WARNING, "Failed to delete Lux light block", ex);
            return null;
        });
        return data;
    }

    /** Changes the level of an already-managed light block in place. No-op if not tracked. */
    public void setLevel(Location location, int level) {
        LightBlockData current = cache.get(BlockKey.of(location));
        if (current == null) {
            return;
        }
        int clamped = plugin.getConfigManager().clampLevel(level);
        // Owner and position are kept; counters are unchanged because the block count is the same.
        LightBlockData updated = current.withLevel(clamped);
        applyBlockSync(updated);
        cache.put(BlockKey.of(updated), updated);
        storage.save(updated).exceptionally(ex -> {
            plugin.getLogger().log(Level.WARNING, "Failed to persist Lux light level change", ex);
            return null;
        });
    }

    // ---- World-touching operations (must run on the server/main thread) --------------------

    public void applyBlockSync(LightBlockData data) {
        World world = plugin.getServer().getWorld(data.world());
        if (world == null) {
            return;
        }
        Block block = world.getBlockAt(data.x(), data.y(), data.z());
        block.setType(Material.LIGHT, false);
        if (block.getBlockData() instanceof Light light) {
            light.setLevel(data.level());
            block.setBlockData(light, false);
        }
    }

    public void removeBlockSync(Location location) {
        Block block = location.getBlock();
        if (block.getType() == Material.LIGHT) {
            block.setType(Material.AIR, false);
        }
    }

    /** Loads persisted light blocks for a freshly-loaded chunk and restores them on the main thread. */
    public void loadChunk(World world, int chunkX, int chunkZ) {
        // Storage may complete off the main thread, so each restore is queued and applied in
        // batches on the main thread. Rate-limit counters are not touched here. A chunk unloaded
        // before its job runs is skipped; its next load restores it.
        storage.loadChunk(world.getName(), chunkX, chunkZ).thenAccept(list ->
                list.forEach(data -> queue.enqueue(() -> {
                    if (world.isChunkLoaded(chunkX, chunkZ)) {
                        cache.put(BlockKey.of(data), data);
                        applyBlockSync(data);
                    }
                }))
        ).exceptionally(ex -> {
            plugin.getLogger().log(Level.WARNING, "Failed to load Lux light blocks for chunk", ex);
            return null;
        });
    }

    /** Forgets cached state for a chunk being unloaded. The real blocks unload with the chunk itself. */
    public void unloadChunk(World world, int chunkX, int chunkZ) {
        // Keys hold block coordinates, so >> 4 maps them back to chunks. Counters and stored rows
        // are kept.
        cache.keySet().removeIf(key ->
                key.world.equals(world.getName()) && (key.x >> 4) == chunkX && (key.z >> 4) == chunkZ);
    }

    /**
     * Removes every managed light block owned by the given player, stored ones in unloaded chunks
     * too. Returns how many loaded ones were removed.
     */
    public int purgeOwner(UUID owner) {
        // Collected into a list first so removals do not mutate the cache while it is streamed.
        List<LightBlockData> toRemove = cache.values().stream()
                .filter(d -> d.owner().equals(owner)).toList();
        toRemove.forEach(this::queueRemoval);
        purgeStored(storage.purgeOwner(owner), toRemove);
        return toRemove.size();
    }

    /**
     * Removes every managed light block in the given world, stored ones in unloaded chunks too.
     * Returns how many loaded ones were removed.
     */
    public int purgeWorld(String worldName) {
        List<LightBlockData> toRemove = cache.values().stream()
                .filter(d -> d.world().equals(worldName)).toList();
        toRemove.forEach(this::queueRemoval);
        purgeStored(storage.purgeWorld(worldName), toRemove);
        return toRemove.size();
    }

    /**
     * Deleted rows that were not cached sit in unloaded chunks: like queueRemoval, their blocks are
     * removed and their counters released, on the queue so a chunk load meanwhile is undone too.
     */
    private void purgeStored(CompletableFuture<List<LightBlockData>> deleted, List<LightBlockData> cached) {
        Set<BlockKey> handled = Set.copyOf(cached.stream().map(BlockKey::of).toList());
        deleted.thenAccept(list -> list.stream().filter(d -> !handled.contains(BlockKey.of(d)))
                .forEach(data -> queue.enqueue(() -> {
                    cache.remove(BlockKey.of(data));
                    rateLimiter.recordRemoval(data.owner(), data.world(), data.chunkX(), data.chunkZ());
                    World world = plugin.getServer().getWorld(data.world());
                    if (world != null) {
                        removeBlockSync(data.toLocation(world));
                    }
                }))
        ).exceptionally(ex -> {
            plugin.getLogger().log(Level.WARNING, "Failed to purge stored Lux light blocks", ex);
            return null;
        });
    }

    /**
     * Cache and counters change immediately; block removal and storage deletion wait for the
     * queue.
     */
    private void queueRemoval(LightBlockData data) {
        cache.remove(BlockKey.of(data));
        rateLimiter.recordRemoval(data.owner(), data.world(), data.chunkX(), data.chunkZ());
        queue.enqueue(() -> {
            World world = plugin.getServer().getWorld(data.world());
            // The world may be unloaded by the time the job runs; the stored row is deleted
            // regardless.
            if (world != null) {
                removeBlockSync(data.toLocation(world));
            }
            storage.delete(data.world(), data.x(), data.y(), data.z()).exceptionally(ex -> {
                plugin.getLogger().log(Level.WARNING, "Failed to delete Lux light block", ex);
                return null;
            });
        });
    }
}
