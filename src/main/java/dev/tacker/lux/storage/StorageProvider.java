package dev.tacker.lux.storage;

import dev.tacker.lux.light.LightBlockData;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/** Persists Lux light blocks. Every operation but init and close completes off the server thread. */
public interface StorageProvider {

    void init() throws Exception;

    /** Releases everything; also safe after a failed {@link #init()}. */
    void close();

    /** Inserts the block, or updates the one stored at its position. */
    CompletableFuture<Void> save(LightBlockData data);

    CompletableFuture<Void> delete(String world, int x, int y, int z);

    CompletableFuture<List<LightBlockData>> loadChunk(String world, int chunkX, int chunkZ);

    /** Deletes every block of the owner and returns the deleted blocks. */
    CompletableFuture<List<LightBlockData>> purgeOwner(UUID owner);

    /** Deletes every block in the world and returns the deleted blocks. */
    CompletableFuture<List<LightBlockData>> purgeWorld(String world);
}
