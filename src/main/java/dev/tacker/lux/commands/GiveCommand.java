/*
 * Parses an optional level and an optional exact player name, then builds a Lux item through the
 * plugin's item factory and adds it to the target's inventory. With no level it uses the
 * configured default, and with no name the target is the sender. A bad level, an unknown name, or
 * a console sender with no name each send one message and give nothing.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Gives a Lux item: {@code give [level] [player]}, by default at the configured level to the sender. */
public final class GiveCommand implements SubCommand {

    private final Lux plugin;

    public GiveCommand(Lux plugin) {
        this.plugin = plugin;
    }

    @Override
    public String name() {
        return "give";
    }

    @Override
    public String permission() {
        return "lux.admin";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesManager messages = plugin.getMessagesManager();
        // With no arguments the configured default stays, but a console sender still fails below
        // for lack of a target.
        int level = plugin.getConfigManager().getDefaultLightLevel();
        if (args.length >= 1) {
            try {
                // No range check happens here, so negative or too large numbers go on to the
                // factory; the test gives 20 and the item reports 15.
                level = Integer.parseInt(args[0]);
            } catch (NumberFormatException e) {
                messages.send(sender, "commands.invalid-level", MessagesManager.placeholder("level", args[0]));
                return;
            }
        }
        Player target;
        if (args.length >= 2) {
            // getPlayerExact only finds an online player by full name, so an offline player or a
            // partial name gets the unknown-player message.
            target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                messages.send(sender, "commands.unknown-player", MessagesManager.placeholder("name", args[1]));
                return;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            messages.send(sender, "commands.player-only");
            return;
        }
        // The factory clamps the level, so the message names the level the item really has.
        ItemStack item = plugin.getItemFactory().create(level);
        target.getInventory().addItem(item);
        messages.send(sender, "commands.given",
                MessagesManager.placeholder("level", plugin.getItemFactory().getLevel(item)),
                MessagesManager.placeholder("player", target.getName()));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // The first argument gets fixed sample levels, the second gets the online player names,
        // and anything after that gets nothing.
        if (args.length == 1) {
            return List.of("0", "7", "15");
        }
        if (args.length == 2) {
            return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
        }
        return List.of();
    }
}
