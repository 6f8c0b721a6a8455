package org.bukkit.configuration.file;

import java.util.Map;

/** Stand-in for Paper's settings: values read by dotted path, or the given default. */
public class FileConfiguration {
    /**
     * Missing keys get no defaults from the jar's config.yml, unlike Paper's plug-in config.
     */
    protected Map<?, ?> values = Map.of();

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
        return value;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) { return get(path) == null ? def : get(path).toString(); }

    public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }

    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }
}
