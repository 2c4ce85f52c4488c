/*
 * Resolves the purge target, which is either a player name the server has cached or a loaded world
 * name. It hands the target to the light block manager and reports the count the manager returns.
 * A wrong mode, a missing name or an unknown target each send one message and remove nothing.
 * Completion suggests the mode and then online players or loaded worlds.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.util.PlayerLookup;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Removes every light of one owner ({@code purge player <name>}) or one world ({@code purge world <name>}). */
public final class PurgeCommand implements SubCommand {

    private final Lux plugin;

    public PurgeCommand(Lux plugin) {
        this.plugin = plugin;
    }

    @Override
    public String name() {
        return "purge";
    }

    @Override
    public String permission() {
        return "lux.admin";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesManager messages = plugin.getMessagesManager();
        // Both the mode and the name are required, so "purge player" alone only shows the usage.
        if (args.length < 2) {
            messages.send(sender, "commands.purge-usage");
            return;
        }
        int removed;
        if (args[0].equalsIgnoreCase("player")) {
            // The owner does not have to be online, only known to the server's cache; no outside
            // name lookup is made.
            UUID owner = PlayerLookup.findKnownOfflinePlayer(args[1]);
            if (owner == null) {
                messages.send(sender, "commands.unknown-player", MessagesManager.placeholder("name", args[1]));
                return;
            }
            removed = plugin.getLightBlockManager().purgeOwner(owner);
        } else if (args[0].equalsIgnoreCase("world")) {
            // Bukkit.getWorld only knows loaded worlds, so a world that is not loaded is reported
            // as unknown even if lights are stored for it.
            if (Bukkit.getWorld(args[1]) == null) {
                messages.send(sender, "commands.unknown-world", MessagesManager.placeholder("world", args[1]));
                return;
            }
            removed = plugin.getLightBlockManager().purgeWorld(args[1]);
        } else {
            messages.send(sender, "commands.purge-usage");
            return;
        }
        messages.send(sender, "commands.purged", MessagesManager.placeholder("count", removed));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return List.of("player", "world");
        }
        // Completion lists only online players, even though the purge itself also accepts cached
        // offline names.
        if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("world")) {
            return Bukkit.getWorlds().stream().map(World::getName).toList();
        }
        return List.of();
    }
}
