/*
 * Contract for lux subcommands: each supplies a name and execute, and may override the permission,
 * the player-only flag and tab completion.
 */
package dev.tacker.lux.commands;

import java.util.List;

import org.bukkit.command.CommandSender;

public interface SubCommand {

    String name();

    default String permission() {
        return null;
    }

    default boolean playerOnly() {
        return false;
    }

    void execute(CommandSender sender, String[] args);

    default List<String> tabComplete(CommandSender sender, String[] args) {
        return List.of();
    }
}
