// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The stand-in server core: worlds, online and known players, plug-ins, commands, recipes and the
 * scheduler. {@link #addWorld}, {@link #join}, {@link #quit} and {@link #addCommand} drive it.
 */
public class Server {

    /** A player who has joined once and is offline now. */
    private record KnownPlayer(UUID getUniqueId, String getName) implements OfflinePlayer {
    }

    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();

    /** Plug-in data folders are made inside {@code pluginsFolder}. */
    public Server(File pluginsFolder) {
        this.pluginManager = new PluginManager(this, pluginsFolder);
    }

    public World addWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** An offline-mode player joins at the first world's spawn. */
    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(id, name, new Location(worlds.values().iterator().next(), 0.5, 64, 0.5));
        online.put(id, player);
        known.put(id, player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        known.put(player.getUniqueId(), new KnownPlayer(player.getUniqueId(), player.getName()));
    }

    public void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.getOrDefault(id, new KnownPlayer(id, null));
    }

    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        return known.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a snapshot that later joins and quits leave unchanged, unlike Paper, which
        // returns a live, reused view of the online players.
        return List.copyOf(online.values());
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The title is dropped here, while Paper shows it as the inventory's title.
        return new Inventory(owner, size);
    }

    /** Throws when a recipe with the same key is already registered. */
    public boolean addRecipe(Recipe recipe) {
        // Only crafting recipes get past this cast, and any other recipe type throws
        // ClassCastException, while Paper also registers furnace, smithing and other keyed
        // recipes.
        NamespacedKey key = ((CraftingRecipe) recipe).getKey();
        if (recipes.containsKey(key)) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        }
        recipes.put(key, recipe);
        return true;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    /** Runs a command line such as {@code "lux list"}, without a leading slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        // Only a bare command name matches here, while Bukkit also resolves aliases and labels
        // prefixed with the plug-in name.
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0]));
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
