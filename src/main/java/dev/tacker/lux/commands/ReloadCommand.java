/*
 * Runs the plugin's full reload of config and messages, then sends the confirmation to the sender;
 * any arguments are ignored, and the router lets only lux.admin holders reach it.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;

import org.bukkit.command.CommandSender;

/** Reloads config and messages and applies them without a restart. */
public final class ReloadCommand implements SubCommand {

    private final Lux plugin;

    public ReloadCommand(Lux plugin) {
        this.plugin = plugin;
    }

    @Override
    public String name() {
        return "reload";
    }

    @Override
    public String permission() {
        return "lux.admin";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        plugin.reloadAll();
        plugin.getMessagesManager().send(sender, "commands.reloaded");
    }
}
