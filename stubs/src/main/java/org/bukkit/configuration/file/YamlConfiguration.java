// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

/** YAML on SnakeYAML; comments are read with the values and written back on save. */
public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (RuntimeException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
    }

    private void load(Reader reader) {
        String text = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
        // A document whose top level is not a mapping loads as empty without error, while Bukkit
        // throws InvalidConfigurationException for it.
        if (new Yaml().load(text) instanceof Map<?, ?> map) {
            // Values are merged into those already held, while Bukkit clears the configuration
            // before loading.
            values.putAll(normalize(map));
            LoaderOptions options = new LoaderOptions();
            options.setProcessComments(true);
            readComments((MappingNode) new Yaml(options).compose(new StringReader(text)), "");
        }
    }

    /** Keys become strings, nested maps keep their order. */
    private static Map<String, Object> normalize(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map<?, ?> m ? normalize(m) : value));
        return result;
    }

    private void readComments(MappingNode node, String prefix) {
        for (NodeTuple tuple : node.getValue()) {
            String path = prefix + ((ScalarNode) tuple.getKeyNode()).getValue();
            List<String> above = text(tuple.getKeyNode().getBlockComments());
            if (!above.isEmpty()) {
                comments.put(path, above);
            }
            List<String> behind = text(tuple.getValueNode().getInLineComments());
            if (!behind.isEmpty()) {
                inlineComments.put(path, behind);
            }
            if (tuple.getValueNode() instanceof MappingNode nested) {
                readComments(nested, path + ".");
            }
        }
    }

    private static List<String> text(List<CommentLine> lines) {
        return lines == null ? List.of() : lines.stream()
                .filter(line -> line.getCommentType() != CommentType.BLANK_LINE)
                .map(line -> line.getValue().startsWith(" ") ? line.getValue().substring(1) : line.getValue())
                .toList();
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setProcessComments(true);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Yaml yaml = new Yaml(options);
        Node root = yaml.represent(values);
        writeComments((MappingNode) root, "");
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            yaml.serialize(root, writer);
        }
    }

    private void writeComments(MappingNode node, String prefix) {
        for (NodeTuple tuple : node.getValue()) {
            String path = prefix + ((ScalarNode) tuple.getKeyNode()).getValue();
            tuple.getKeyNode().setBlockComments(lines(comments.get(path), CommentType.BLOCK));
            if (tuple.getValueNode() instanceof MappingNode nested) {
                writeComments(nested, path + ".");
            } else {
                tuple.getValueNode().setInLineComments(lines(inlineComments.get(path), CommentType.IN_LINE));
            }
        }
    }

    private static List<CommentLine> lines(List<String> text, CommentType type) {
        return text == null ? null : text.stream().map(line -> new CommentLine(null, null, " " + line, type)).toList();
    }
}
