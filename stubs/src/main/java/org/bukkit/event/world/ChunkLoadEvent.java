// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.Event;

public class ChunkLoadEvent extends Event {

    private final Chunk chunk;

    public ChunkLoadEvent(Chunk chunk, boolean newChunk) {
        this.chunk = chunk;
    }

    public Chunk getChunk() {
        return chunk;
    }
}
