/*
 * Serves as both executor and tab completer for /lux, with one name-to-subcommand map built in the
 * constructor. Each call looks up the first argument case-insensitively, checks the permission and
 * then the player-only flag, and hands the subcommand only the arguments after its name.
 * Execution, usage text and completion all use the same permission test, so a sender is never
 * offered a subcommand it cannot run.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** Routes {@code /lux <name> ...} to the subcommand of that name, with the remaining arguments. */
public final class LuxCommand implements CommandExecutor, TabCompleter {

    private final Lux plugin;
    /**
     * LinkedHashMap keeps registration order, so the usage text and the completion list
     * subcommands in the order the constructor adds them; the test expects list, particles,
     * version, reload, purge, give.
     */
    private final Map<String, SubCommand> subCommands = new LinkedHashMap<>();

    public LuxCommand(Lux plugin) {
        this.plugin = plugin;
        for (SubCommand sub : List.of(new ListCommand(plugin), new ParticlesCommand(plugin),
                new VersionCommand(plugin), new ReloadCommand(plugin), new PurgeCommand(plugin),
                new GiveCommand(plugin))) {
            // The key is whatever name() returns, so two subcommands with the same name would
            // leave only the later one.
            subCommands.put(sub.name(), sub);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessagesManager messages = plugin.getMessagesManager();
        if (args.length == 0) {
            // The usage text names only the subcommands this sender may run; for a player with no
            // extra permissions that is just version.
            messages.send(sender, "commands.usage",
                    MessagesManager.placeholder("commands", String.join(", ", permittedNames(sender, ""))));
            return true;
        }
        // The input is lower-cased with Locale.ROOT but the stored keys are not, so a subcommand
        // is only found if its name() is lower case.
        SubCommand sub = subCommands.get(args[0].toLowerCase(Locale.ROOT));
        if (sub == null) {
            messages.send(sender, "commands.unknown", MessagesManager.placeholder("name", args[0]));
        } else if (!isPermitted(sender, sub)) {
            messages.send(sender, "commands.no-permission");
        } else if (sub.playerOnly() && !(sender instanceof Player)) {
            messages.send(sender, "commands.player-only");
        } else {
            // The subcommand name is dropped, so for example "/lux give 7 Bob" reaches GiveCommand
            // as ["7", "Bob"].
            sub.execute(sender, Arrays.copyOfRange(args, 1, args.length));
        }
        // Returning true on every path means Bukkit never adds its own usage line; each failure is
        // reported through the messages instead.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Zero or one argument means the sender is still typing the subcommand name, which is
        // completed as a prefix.
        if (args.length <= 1) {
            return permittedNames(sender, args.length == 0 ? "" : args[0]);
        }
        SubCommand sub = subCommands.get(args[0].toLowerCase(Locale.ROOT));
        if (sub == null || !isPermitted(sender, sub)) {
            return List.of();
        }
        return sub.tabComplete(sender, Arrays.copyOfRange(args, 1, args.length));
    }

    private List<String> permittedNames(CommandSender sender, String prefix) {
        return subCommands.values().stream()
                .filter(sub -> isPermitted(sender, sub))
                .map(SubCommand::name)
                .filter(name -> name.startsWith(prefix.toLowerCase(Locale.ROOT)))
                .toList();
    }

    private static boolean isPermitted(CommandSender sender, SubCommand sub) {
        // A null permission opens the subcommand to every sender.
        return sub.permission() == null || sender.hasPermission(sub.permission());
    }
}
