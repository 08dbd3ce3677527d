// Bukkit API stand-in: a plug-in's config, with its bundled defaults, written as YAML.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private final Map<String, Object> defaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        super(values == null ? new LinkedHashMap<>() : values);
        this.defaults = defaults;
    }

    public Options options() {
        return new Options();
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }

    public class Options {
        public Options copyDefaults(boolean value) {
            if(value) {
                // This stub copies absent top-level keys at once; Bukkit's copyDefaults only
                // records a flag.
                defaults.forEach(values::putIfAbsent);
            }
            return this;
        }
    }
}
