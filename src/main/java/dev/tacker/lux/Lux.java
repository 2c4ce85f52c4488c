/*
 * Plugin entry point that builds and wires the Lux services on enable and shuts down the
 * background workers and storage on disable. onEnable loads config and messages first, because the
 * storage choice and the rate limits are read from them. If storage cannot be opened, the plugin
 * disables itself before any other service exists. The light block manager is given the storage,
 * rate limiter and update queue, and the GUI, interact listener and chunk listener all share that
 * one manager instance. reloadAll rereads the files and pushes the new values into the services
 * already running instead of rebuilding them.
 */
package dev.tacker.lux;

import dev.tacker.lux.commands.LuxCommand;
import dev.tacker.lux.config.ConfigManager;
import dev.tacker.lux.config.MessagesManager;
import dev.tacker.lux.effects.ParticleRadiusManager;
import dev.tacker.lux.gui.LightLevelGui;
import dev.tacker.lux.integration.ProtectionManager;
import dev.tacker.lux.item.LuxItemFactory;
import dev.tacker.lux.item.LuxRecipeManager;
import dev.tacker.lux.light.LightBlockManager;
import dev.tacker.lux.light.LightUpdateQueue;
import dev.tacker.lux.light.RateLimiter;
import dev.tacker.lux.listeners.ChunkListener;
import dev.tacker.lux.listeners.DispenserGuardListener;
import dev.tacker.lux.listeners.PlayerInteractListener;
import dev.tacker.lux.listeners.ScrollLevelListener;
import dev.tacker.lux.storage.MySQLStorageProvider;
import dev.tacker.lux.storage.SQLiteStorageProvider;
import dev.tacker.lux.storage.StorageProvider;

import java.io.File;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Lux extends JavaPlugin {

    /**
     * Set only by onEnable, in this order; fields assigned after storage stay null when storage
     * setup fails and onEnable returns early.
     */
    private ConfigManager configManager;
    private MessagesManager messagesManager;
    private StorageProvider storageProvider;
    private RateLimiter rateLimiter;
    private LightUpdateQueue lightUpdateQueue;
    private LightBlockManager lightBlockManager;
    private ProtectionManager protectionManager;
    private LuxItemFactory itemFactory;
    private LuxRecipeManager recipeManager;
    private ParticleRadiusManager particleRadiusManager;

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        configManager.load();
        messagesManager = new MessagesManager(this);
        messagesManager.load();

        // Storage comes before the other services because the light block manager is built around
        // the provider; on failure the plugin is disabled and the return skips all remaining
        // setup.
        if (!initStorage()) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Limits are read once here; reloadAll later pushes changed values through updateLimits on
        // this same object, so the light block manager keeps its reference.
        rateLimiter = new RateLimiter(configManager.getMaxPerPlayer(), configManager.getMaxPerChunk());
        lightUpdateQueue = new LightUpdateQueue(this);
        // The queue is started here, restarted by reloadAll and stopped in onDisable.
        lightUpdateQueue.start();
        lightBlockManager = new LightBlockManager(this, storageProvider, rateLimiter, lightUpdateQueue);
        protectionManager = new ProtectionManager(this);
        itemFactory = new LuxItemFactory(this);
        recipeManager = new LuxRecipeManager(this);
        // reloadAll repeats this call after config changes so the recipe follows the new recipe
        // settings.
        recipeManager.register(itemFactory);

        // One GUI instance is both registered as a listener and handed to the interact listener,
        // so both work with the same object.
        LightLevelGui gui = new LightLevelGui(this, lightBlockManager, messagesManager);
        particleRadiusManager = new ParticleRadiusManager(this, lightBlockManager);
        particleRadiusManager.start();

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(gui, this);
        pluginManager.registerEvents(new PlayerInteractListener(this, lightBlockManager,
                itemFactory, protectionManager, messagesManager, gui, particleRadiusManager), this);
        pluginManager.registerEvents(new ScrollLevelListener(this, itemFactory, messagesManager), this);
        pluginManager.registerEvents(new ChunkListener(lightBlockManager), this);
        pluginManager.registerEvents(new DispenserGuardListener(itemFactory), this);

        // If plugin.yml does not declare lux, getCommand returns null and the command is left
        // without an executor.
        LuxCommand luxCommand = new LuxCommand(this);
        PluginCommand command = getCommand("lux");
        if (command != null) {
            command.setExecutor(luxCommand);
            command.setTabCompleter(luxCommand);
        }

        printBanner();
    }

    @Override
    public void onDisable() {
        // Each service is null-checked because onDisable also runs after the early disable from a
        // failed storage setup; storage is closed last, after both background workers are stopped.
        if (lightUpdateQueue != null) {
            lightUpdateQueue.stop();
        }
        if (particleRadiusManager != null) {
            particleRadiusManager.stop();
        }
        if (storageProvider != null) {
            storageProvider.close();
        }
    }

    private void printBanner() {
        String[] banner = {
                "  _                                    ",
                " | |   _   _ _ __ ___   ___ _ __   \\|/ ",
                " | |  | | | | '_ ` _ \\ / _ \\ '_ \\ --*--",
                " | |__| |_| | | | | | |  __/ | | |  /|\\ ",
                " |_____\\__,_|_| |_| |_|\\___|_| |_|      "
        };
        ConsoleCommandSender console = Bukkit.getConsoleSender();
        for (String line : banner) {
            console.sendMessage(Component.text(line, NamedTextColor.AQUA));
        }
        console.sendMessage(Component.text("  enabled v" + getPluginMeta().getVersion(), NamedTextColor.GRAY));
    }

    /**
     * The switch covers both StorageType values. Any exception from construction or init is logged
     * and turned into false, so onEnable can disable the plugin.
     */
    private boolean initStorage() {
        try {
            storageProvider = switch (configManager.getStorageType()) {
                case MYSQL -> new MySQLStorageProvider(configManager.getMySqlSettings(), getLogger());
                // The SQLite file is resolved inside the plugin data folder, e.g. the default
                // lux.db becomes lux.db under that folder.
                case SQLITE -> new SQLiteStorageProvider(
                        new File(getDataFolder(), configManager.getSqliteFileName()), getLogger());
            };
            storageProvider.init();
            return true;
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Failed to initialize Lux storage, disabling plugin.", e);
            return false;
        }
    }

    /**
     * Config and messages are reloaded first so the calls after them read the new values. Storage
     * type is not reread, so a storage change takes effect only on the next enable. This method
     * assumes onEnable completed, since no field is null-checked.
     */
    public void reloadAll() {
        configManager.load();
        messagesManager.load();
        rateLimiter.updateLimits(configManager.getMaxPerPlayer(), configManager.getMaxPerChunk());
        lightUpdateQueue.restart();
        particleRadiusManager.restart();
        recipeManager.register(itemFactory);
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public LightBlockManager getLightBlockManager() {
        return lightBlockManager;
    }

    public LuxItemFactory getItemFactory() {
        return itemFactory;
    }

    public ParticleRadiusManager getParticleRadiusManager() {
        return particleRadiusManager;
    }
}
