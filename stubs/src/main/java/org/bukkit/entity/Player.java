// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

import stub.StubSender;

/** An online player; {@link #actionBars}, {@link #particles} and {@link #viewing()} show what the client would. */
public class Player extends StubSender implements HumanEntity, OfflinePlayer {

    public final List<String> actionBars = new ArrayList<>();
    /** Where particles were spawned for this player. */
    public final List<Location> particles = new ArrayList<>();
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Location location;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory open;

    public Player(UUID id, String name, Location location) {
        super(name);
        this.id = id;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    public Location getLocation() {
        // Copies only the world and x, y, z, so yaw and pitch are lost, unlike Paper, whose copy
        // keeps the player's facing.
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public void sendActionBar(Component message) {
        actionBars.add(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        // Records only the location and ignores the particle, count, offsets and data, which Paper
        // sends to the client.
        particles.add(location);
    }

    public void openInventory(Inventory inventory) {
        open = inventory;
    }

    public void closeInventory() {
        open = null;
    }

    /** The inventory this player has open, or null. */
    public Inventory viewing() {
        return open;
    }
}
