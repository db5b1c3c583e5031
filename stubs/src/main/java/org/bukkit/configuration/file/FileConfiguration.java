// Stand-in of the Bukkit API (stubs/): a tree of values under dotted paths, saved as YAML. Not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private final Options options = new Options();

    /** Settings of how the configuration is saved. */
    public static class Options {
        private boolean copyDefaults;

        /** When true, saving also writes the defaults' keys that the configuration lacks. */
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    protected void load(Map<?, ?> yaml) {
        root = withTextKeys(yaml);
    }

    private static Map<String, Object> withTextKeys(Map<?, ?> map) {
        Map<String, Object> section = new LinkedHashMap<>();
        map.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map ? withTextKeys((Map<?, ?>) value) : value));
        return section;
    }

    public Options options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** The text of the value at path (of a section too), the defaults' where it is missing, or null. */
    public String getString(String path) {
        Object value = get(path);
        if (value == null) {
            return defaults == null ? null : defaults.getString(path);
        }
        // A section gives its map's text here, such as {a=1}; Bukkit's getString gives the section
        // object's own toString instead.
        return String.valueOf(value);
    }

    public String getString(String path, String def) {
        String value = getString(path);
        return value == null ? def : value;
    }

    /** Sets the value at path, making sections on the way; null removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int k = 0; k < keys.length - 1; k++) {
            Object child = section.get(keys[k]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[k], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null) {
            copyMissing(defaults.root, root);
        }
        File folder = file.getAbsoluteFile().getParentFile();
        folder.mkdirs();
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(dumper).dump(root));
    }

    @SuppressWarnings("unchecked")
    private static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
        from.forEach((key, value) -> {
            Object own = to.get(key);
            if (own == null) {
                to.put(key, value instanceof Map ? withTextKeys((Map<?, ?>) value) : value);
            } else if (own instanceof Map && value instanceof Map) {
                copyMissing((Map<String, Object>) value, (Map<String, Object>) own);
            }
        });
    }
}
