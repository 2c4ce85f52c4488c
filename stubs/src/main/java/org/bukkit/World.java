// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

/** A world of blocks (air until set); loading and unloading a chunk fires its event. */
public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public Chunk getChunkAt(int x, int z) {
        // Neither loads the chunk nor fires its load event, unlike Paper, where getting a chunk
        // loads it.
        return new Chunk(this, x, z);
    }

    public void loadChunk(int x, int z) {
        if (loadedChunks.add(List.of(x, z))) {
            Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(getChunkAt(x, z), false));
        }
    }

    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(List.of(x, z));
    }

    public boolean unloadChunk(int x, int z) {
        if (!loadedChunks.remove(List.of(x, z))) {
            return false;
        }
        Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(getChunkAt(x, z)));
        return true;
    }
}
