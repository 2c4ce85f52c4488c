/*
 * Answers build-right queries through GriefPrevention's running instance, allowing a build only
 * when allowBuild returns no denial message (null).
 */
package dev.tacker.lux.integration;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class GriefPreventionHook implements ProtectionHook {

    @Override
    public boolean canBuild(Player player, Location location) {
        return GriefPrevention.instance.allowBuild(player, location) == null;
    }
}
