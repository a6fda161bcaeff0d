// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    // A file that can't be read or isn't a YAML mapping gives an empty configuration
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object data;
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            data = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException(file + " is not a YAML mapping");
        }
        // The parsed map is kept as SnakeYAML built it, so keys read as numbers or booleans stay
        // non-strings; Bukkit turns every key into text.
        root = data == null ? new LinkedHashMap<>() : (Map<String, Object>) data;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
