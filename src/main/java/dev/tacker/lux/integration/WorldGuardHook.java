package dev.tacker.lux.integration;

import com.sk89q.worldguard.bukkit.ProtectionQuery;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class WorldGuardHook implements ProtectionHook {

    private final ProtectionQuery query = WorldGuardPlugin.inst().createProtectionQuery();

    @Override
    public boolean canBuild(Player player, Location location) {
        // Asks whether the player may place a light block there, as for any block placement.
        return query.testBlockPlace(player, location, Material.LIGHT);
    }
}
