/*
 * Forwards every chunk load and unload event to the light block manager, passing the chunk's world
 * and chunk coordinates, so the manager's cache follows exactly what the server has loaded.
 */
package dev.tacker.lux.listeners;

import dev.tacker.lux.light.LightBlockManager;

import org.bukkit.Chunk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

/** Keeps the light cache to the loaded chunks. */
public final class ChunkListener implements Listener {

    private final LightBlockManager lightBlockManager;

    public ChunkListener(LightBlockManager lightBlockManager) {
        this.lightBlockManager = lightBlockManager;
    }

    @EventHandler
    public void onLoad(ChunkLoadEvent event) {
        Chunk chunk = event.getChunk();
        // These are chunk coordinates, not block coordinates; storage turns them into a 16-block
        // range on each axis.
        lightBlockManager.loadChunk(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    @EventHandler
    public void onUnload(ChunkUnloadEvent event) {
        Chunk chunk = event.getChunk();
        lightBlockManager.unloadChunk(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }
}
