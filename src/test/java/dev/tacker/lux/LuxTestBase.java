package dev.tacker.lux;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import stub.StubSender;

/** Runs the plug-in from target/classes in the stand-in server, on a data folder that outlives restarts. */
abstract class LuxTestBase {

    @TempDir
    File plugins;
    Server server;
    World world;
    Lux lux;
    final List<String> log = new ArrayList<>();
    /** Registered in the server before the plug-in enables. */
    final List<Plugin> otherPlugins = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /** Writes {@code configYaml} as config.yml (unless blank), then starts the server with the plug-in. */
    void start(String configYaml) throws IOException {
        if (!configYaml.isBlank()) {
            File config = new File(plugins, "Lux/config.yml");
            config.getParentFile().mkdirs();
            Files.writeString(config.toPath(), configYaml);
        }
        start();
    }

    void start() {
        Logger.getLogger("Lux").addHandler(logHandler);
        server = new Server(plugins);
        Bukkit.setServer(server);
        world = server.addWorld("world");
        otherPlugins.forEach(server.getPluginManager()::addPlugin);
        lux = (Lux) server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(lux);
    }

    @AfterEach
    void stop() {
        if (lux != null) {
            server.getPluginManager().disablePlugin(lux);
        }
        Logger.getLogger("Lux").removeHandler(logHandler);
    }

    void restart() {
        stop();
        start();
    }

    /** Sets one key in config.yml on disk. */
    void configure(String path, Object value) throws IOException {
        File file = new File(plugins, "Lux/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
    }

    Player join(String name, String... permissions) {
        Player player = server.join(name);
        player.permissions.addAll(List.of(permissions));
        return player;
    }

    /** The messages the command line sent back. */
    List<String> run(CommandSender sender, String commandLine) {
        List<String> messages = ((StubSender) sender).messages;
        messages.clear();
        server.dispatchCommand(sender, commandLine);
        return List.copyOf(messages);
    }

    <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    ItemStack luxItem(int level) {
        return lux.getItemFactory().create(level);
    }

    /** Right-clicks the top of a stone block below (x, y, z) holding a Lux item of that level. */
    PlayerInteractEvent place(Player player, int x, int y, int z, int level) {
        Block ground = world.getBlockAt(x, y - 1, z);
        ground.setType(Material.STONE, false);
        return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, luxItem(level), ground, BlockFace.UP));
    }

    /** The level of the light block at (x, y, z), or -1 when no light stands there. */
    int lightLevel(int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        return block.getType() == Material.LIGHT ? ((Levelled) block.getBlockData()).getLevel() : -1;
    }

    /** Ticks the server until the condition holds, for at most ten seconds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            server.getScheduler().tick();
            Thread.sleep(5);
        }
    }

    /** The level stored in the SQLite file for (x, y, z), or -1 when no row is there. */
    int storedLevel(int x, int y, int z) {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugins, "Lux/lux.db"));
             PreparedStatement query = connection.prepareStatement(
                     "SELECT level FROM lux_lights WHERE x = ? AND y = ? AND z = ?")) {
            query.setInt(1, x);
            query.setInt(2, y);
            query.setInt(3, z);
            ResultSet rows = query.executeQuery();
            return rows.next() ? rows.getInt(1) : -1;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
