/*
 * Checks that lights placed through events survive restarts, once with the SQLite file and once
 * with a MySQL/MariaDB server, and that a database that cannot be reached leaves the plug-in
 * disabled. Both storage tests share roundTrip, which places, restarts, removes, restarts and
 * purges, loading chunks between steps because lights are only read back with their chunk.
 */
package dev.tacker.lux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Lights outlive a restart in SQLite and in MySQL/MariaDB; an unreachable database disables the plug-in. */
class StorageTest extends LuxTestBase {

    /** The MariaDB that .ci/run starts, with the database and user it creates. */
    static final String MYSQL = "storage:\n  type: mysql\n  mysql:\n    host: 127.0.0.1\n    port: 3306\n"
            + "    database: lux\n    username: lux\n    password: lux\n";

    @Test
    void sqliteKeepsLightsOverARestart() throws Exception {
        start("locale: en\n");
        roundTrip();
    }

    @Test
    void mysqlKeepsLightsOverARestart() throws Exception {
        start("locale: en\n" + MYSQL);
        roundTrip();
    }

    /** Places lights at (-17, 70, 5) and (3, 70, 3), restarts, removes one, restarts, then purges the world. */
    private void roundTrip() throws Exception {
        // If storage failed to start, the captured log is shown as the failure message.
        assertTrue(lux.isEnabled(), log::toString);
        Player alice = join("Alice");
        // (-17, 70, 5) lies in chunk (-2, 0) and (3, 70, 3) in chunk (0, 0), the two chunks loaded
        // after each restart.
        place(alice, -17, 70, 5, 7);
        place(alice, 3, 70, 3, 12);

        restart();
        join("Alice");
        // Right after the restart no chunk has loaded its lights yet, so the list is empty.
        assertEquals(List.of("[Lux] 0 light(s):"), run(server.getConsoleSender(), "lux list"));
        world.loadChunk(-2, 0);
        world.loadChunk(0, 0);
        await(() -> lightLevel(-17, 70, 5) == 7 && lightLevel(3, 70, 3) == 12);
        assertEquals(List.of("[Lux] 2 light(s):", "[Lux] world -17 70 5, level 7, by Alice",
                "[Lux] world 3 70 3, level 12, by Alice"), run(server.getConsoleSender(), "lux list"));

        Player bob = join("Bob");
        // Bob may remove a light that Alice placed.
        call(new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, null, world.getBlockAt(-17, 70, 5), null));
        assertEquals(Material.AIR, world.getBlockAt(-17, 70, 5).getType());
        restart();
        world.loadChunk(-2, 0);
        world.loadChunk(0, 0);
        await(() -> lightLevel(3, 70, 3) == 12);
        assertEquals(-1, lightLevel(-17, 70, 5));
        // Header plus one line: only the light at (3, 70, 3) is left.
        assertEquals(2, run(server.getConsoleSender(), "lux list").size());
        run(server.getConsoleSender(), "lux purge world world");
        // Purging the world also removes the light block itself.
        await(() -> lightLevel(3, 70, 3) == -1);
    }

    @Test
    void anUnreachableDatabaseDisablesThePlugin() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start(MYSQL.replace("3306", String.valueOf(closedPort)));
        assertFalse(lux.isEnabled());
        assertTrue(log.contains("Failed to initialize Lux storage, disabling plugin."), log::toString);
        // Enabling stops before the light manager is set, so it stays null.
        assertNull(lux.getLightBlockManager());
        // A disabled plug-in answers no commands.
        assertEquals(List.of(), run(server.getConsoleSender(), "lux version"));
        stop();
    }
}
