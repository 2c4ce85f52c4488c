// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration kept in a file, with the comment lines above a key and the comment behind it. */
public abstract class FileConfiguration extends ConfigurationSection {

    protected final Map<String, List<String>> comments = new HashMap<>();
    protected final Map<String, List<String>> inlineComments = new HashMap<>();

    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public List<String> getComments(String path) {
        return comments.getOrDefault(path, List.of());
    }

    public void setComments(String path, List<String> lines) {
        comments.put(path, lines == null ? List.of() : List.copyOf(lines));
    }

    public List<String> getInlineComments(String path) {
        return inlineComments.getOrDefault(path, List.of());
    }

    public void setInlineComments(String path, List<String> lines) {
        inlineComments.put(path, lines == null ? List.of() : List.copyOf(lines));
    }

    public abstract void save(File file) throws IOException;
}
