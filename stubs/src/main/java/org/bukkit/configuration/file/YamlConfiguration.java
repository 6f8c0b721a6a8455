package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Paper's YAML settings file, read with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<?, ?> map = new Yaml().load(in);
            if (map != null) config.values = map;
        } catch (IOException e) {
            // A file that cannot be read leaves the settings empty, as on the server.
        }
        return config;
    }
}
