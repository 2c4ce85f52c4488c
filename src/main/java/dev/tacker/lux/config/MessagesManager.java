package dev.tacker.lux.config;

import dev.tacker.lux.Lux;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads locale files and renders messages with {@link MiniMessage}, which cleanly supports gradients
 * and hex colours (e.g. {@code <gradient:#FF5733:#FFC300>Hello</gradient>}). Missing keys fall back to
 * the English file.
 */
public final class MessagesManager {

    /**
     * Locale files live under the data folder's messages/ directory. The file name without .yml is
     * the locale id.
     */
    private final Lux plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    private YamlConfiguration active;
    private YamlConfiguration fallback;
    private Component prefix;

    public MessagesManager(Lux plugin) {
        this.plugin = plugin;
    }

    /**
     * The order matters. Both bundled files are written first, and English is merged before it
     * becomes the fallback. That way the fallback already holds every key this version ships.
     */
    public void load() {
        saveIfMissing("messages/de.yml");
        saveIfMissing("messages/en.yml");
        File englishFile = new File(plugin.getDataFolder(), "messages/en.yml");
        mergeMissingKeys(englishFile);
        fallback = YamlConfiguration.loadConfiguration(englishFile);

        String locale = plugin.getConfigManager().getLocale();
        File localeFile = new File(plugin.getDataFolder(), "messages/" + locale + ".yml");
        if (!localeFile.exists()) {
            plugin.getLogger().warning("No messages/" + locale + ".yml found, falling back to en.yml.");
            localeFile = englishFile;
        } else if (!localeFile.equals(englishFile)) {
            mergeMissingKeys(localeFile);
        }
        // When the locale file is missing, active and fallback are the same English file.
        active = YamlConfiguration.loadConfiguration(localeFile);

        // This must run after active and fallback are set, because getRaw reads both.
        prefix = miniMessage.deserialize(getRaw("prefix", "[Lux] "));
    }

    /** Copies the bundled resource of a message file only when it doesn't already exist on disk. */
    private void saveIfMissing(String resourcePath) {
        File file = new File(plugin.getDataFolder(), resourcePath);
        if (!file.exists()) {
            plugin.saveResource(resourcePath, false);
        }
    }

    /**
     * Adds message keys that ship with this version but are missing from the server's existing file.
     * An existing file is only ever extended, never rewritten wholesale.
     */
    private void mergeMissingKeys(File file) {
        // The bundled resource is matched by file name. A custom locale with no bundled file
        // returns null and is left untouched.
        String resourcePath = "messages/" + file.getName();
        try (InputStream in = plugin.getResource(resourcePath)) {
            if (in == null) {
                return;
            }
            // load throws on a file that does not parse, so a broken file is never overwritten.
            YamlConfiguration onDisk = new YamlConfiguration();
            onDisk.load(file);
            YamlConfiguration bundled = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(in, StandardCharsets.UTF_8));
            boolean changed = false;
            for (String key : bundled.getKeys(true)) {
                // Only leaf values are copied. An existing section keeps its own keys and only
                // gains the ones it lacks, instead of being replaced whole.
                if (!bundled.isConfigurationSection(key) && !onDisk.contains(key)) {
                    onDisk.set(key, bundled.get(key));
                    onDisk.setComments(key, bundled.getComments(key));
                    onDisk.setInlineComments(key, bundled.getInlineComments(key));
                    changed = true;
                }
            }
            // The file is saved only when a key was added, so an up-to-date file is never
            // rewritten.
            if (changed) {
                onDisk.save(file);
                plugin.getLogger().info("Added missing message keys to " + file.getName()
                        + " from the bundled defaults.");
            }
        } catch (IOException | InvalidConfigurationException e) {
            // A failed read, parse or save is logged and loading continues with whatever is on disk.
            plugin.getLogger().log(Level.WARNING,
                    "Failed to merge missing message keys into " + file.getName(), e);
        }
    }

    private String getRaw(String path, String defaultValue) {
        String value = active.getString(path);
        if (value == null) {
            value = fallback.getString(path);
        }
        // The lookup goes active locale, then English, then the given default.
        return value != null ? value : defaultValue;
    }

    /** A {@code <name>} placeholder whose value is treated as plain text (not parsed for tags). */
    public static TagResolver placeholder(String name, Object value) {
        // The value is inserted as plain text, so a player name containing "<red>" shows literally
        // instead of being parsed.
        return Placeholder.unparsed(name, String.valueOf(value));
    }

    /** Deserialised message component for {@code path}. */
    public Component component(String path, TagResolver... placeholders) {
        // An unknown key renders as the key path itself, which makes missing translations visible
        // in game.
        String raw = getRaw(path, path);
        return miniMessage.deserialize(raw, placeholders);
    }

    /** Message prefixed with the configured {@code prefix}. */
    public Component prefixed(String path, TagResolver... placeholders) {
        return prefix.append(component(path, placeholders));
    }

    /** Sends a prefixed message to a {@link CommandSender}. */
    public void send(CommandSender sender, String path, TagResolver... placeholders) {
        sender.sendMessage(prefixed(path, placeholders));
    }
}
