/*
 * Subcommand that replies to any sender with the plugin version from its metadata, using the
 * commands.version message; it keeps the interface default permission of null.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;

import org.bukkit.command.CommandSender;

public final class VersionCommand implements SubCommand {

    private final Lux plugin;

    public VersionCommand(Lux plugin) {
        this.plugin = plugin;
    }

    @Override
    public String name() {
        return "version";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        plugin.getMessagesManager().send(sender, "commands.version",
                MessagesManager.placeholder("version", plugin.getPluginMeta().getVersion()));
    }
}
