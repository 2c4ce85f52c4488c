/*
 * Admin subcommand that prints stored light blocks, optionally limited to one owner. It sorts
 * every entry by world name and then x, and filters by the owner UUID found through PlayerLookup
 * when a name is given. It sends a header with the full match count and then at most 50 entry
 * lines. Tab completion offers only the names of players currently online.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.light.LightBlockData;
import dev.tacker.lux.util.PlayerLookup;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ListCommand implements SubCommand {

    /**
     * Caps the entry lines only; the header still reports the full count, e.g. 120 matches show
     * count 120 followed by 50 lines.
     */
    private static final int MAX_ENTRIES = 50;

    private final Lux plugin;

    public ListCommand(Lux plugin) {
        this.plugin = plugin;
    }

    @Override
    public String name() {
        return "list";
    }

    @Override
    public String permission() {
        return "lux.admin";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Ties in world and x are not ordered further by y or z.
        List<LightBlockData> all = plugin.getLightBlockManager().getAll().stream()
                .sorted(Comparator.comparing(LightBlockData::world)
                        .thenComparingInt(LightBlockData::x))
                .toList();

        if (args.length >= 1) {
            // An unknown name gives null and an empty list, so the header reports 0 instead of an
            // error message.
            UUID uuid = PlayerLookup.findKnownOfflinePlayer(args[0]);
            all = uuid == null ? List.of() : all.stream()
                    .filter(d -> d.owner().equals(uuid))
                    .toList();
        }

        plugin.getMessagesManager().send(sender, "commands.list-header",
                MessagesManager.placeholder("count", all.size()));
        all.stream().limit(MAX_ENTRIES).forEach(data -> {
            // When the server knows no name for the UUID, the raw UUID string is shown as the
            // owner.
            OfflinePlayer owner = Bukkit.getOfflinePlayer(data.owner());
            plugin.getMessagesManager().send(sender, "commands.list-entry",
                    MessagesManager.placeholder("world", data.world()),
                    MessagesManager.placeholder("x", data.x()),
                    MessagesManager.placeholder("y", data.y()),
                    MessagesManager.placeholder("z", data.z()),
                    MessagesManager.placeholder("level", data.level()),
                    MessagesManager.placeholder("owner", owner.getName() == null
                            ? data.owner().toString() : owner.getName()));
        });
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .toList();
        }
        return List.of();
    }
}
