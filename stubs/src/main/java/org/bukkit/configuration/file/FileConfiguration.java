// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;

    public FileConfiguration(File file) {
        try {
            // A missing file leaves every getter on its def, and malformed YAML throws here,
            // whereas Paper's loader logs it and keeps an empty config.
            root = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public String getString(String path, String def) {
        return Objects.toString(get(path), def);
    }

    private Object get(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return node;
    }
}
