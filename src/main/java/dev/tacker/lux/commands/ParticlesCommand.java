/*
 * Player-only subcommand that turns the particle radius display on or off for the caller. With no
 * argument it toggles, using the configured default duration. With an argument it parses a number
 * of seconds or the word unlimited and activates the display for that value. Durations of zero or
 * below require the extra lux.particles.unlimited permission, and the reply sent depends on which
 * path ran.
 */
package dev.tacker.lux.commands;

import dev.tacker.lux.Lux;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.effects.ParticleToggleState;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class ParticlesCommand implements SubCommand {

    private final Lux plugin;

    public ParticlesCommand(Lux plugin) {
        this.plugin = plugin;
    }

    @Override
    public String name() {
        return "particles";
    }

    @Override
    public String permission() {
        return "lux.particles";
    }

    @Override
    public boolean playerOnly() {
        return true;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Precondition: sender is a Player, as playerOnly declares; a console sender would make
        // this cast throw.
        Player player = (Player) sender;

        if (args.length == 0) {
            toggleDefault(player);
            return;
        }

        // Null means the argument did not parse, e.g. abc or 1.5 gets the invalid-duration
        // message; -5 does parse and takes the unlimited path below.
        Long durationSeconds = parseDuration(args[0]);
        if (durationSeconds == null) {
            plugin.getMessagesManager().send(player, "particles.invalid-duration");
            return;
        }

        // Zero or below is treated as unlimited and gated by a separate permission; the raw value
        // is passed to activate unchanged.
        if (durationSeconds <= 0) {
            if (!player.hasPermission("lux.particles.unlimited")) {
                plugin.getMessagesManager().send(player, "particles.no-unlimited-permission");
                return;
            }
            plugin.getParticleRadiusManager().activate(player, durationSeconds);
            plugin.getMessagesManager().send(player, "particles.enabled");
            return;
        }

        // A positive value, e.g. 60, activates a timed display and echoes 60 seconds back to the
        // player.
        plugin.getParticleRadiusManager().activate(player, durationSeconds);
        plugin.getMessagesManager().send(player, "particles.enabled-timed",
                MessagesManager.placeholder("seconds", durationSeconds));
    }

    /** No duration given: toggle with the configured default duration. */
    private void toggleDefault(Player player) {
        // The manager decides the new state; false means the display was switched off, so no
        // duration is reported.
        boolean nowActive = plugin.getParticleRadiusManager().toggleDefault(player);
        if (!nowActive) {
            plugin.getMessagesManager().send(player, "particles.disabled");
            return;
        }
        // The reported duration comes from config, which floors it at 1 second.
        long defaultDuration = plugin.getConfigManager().getParticlesDefaultDurationSeconds();
        plugin.getMessagesManager().send(player, "particles.enabled-timed",
                MessagesManager.placeholder("seconds", defaultDuration));
    }

    /** {@code <=0} means unlimited; null means the argument was not a number or "unlimited". */
    private Long parseDuration(String arg) {
        // Matched case-insensitively, so Unlimited or UNLIMITED also work.
        if (arg.equalsIgnoreCase("unlimited")) {
            return ParticleToggleState.UNLIMITED;
        }
        try {
            return Long.parseLong(arg);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            // These are suggestions only; parseDuration accepts any long.
            return List.of("30", "60", "300", "unlimited");
        }
        return List.of();
    }
}
