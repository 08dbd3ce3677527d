// Bukkit API stand-in: a plug-in's main class, with its server and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private File configFile;
    private FileConfiguration config;

    public void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public Server getServer() {
        return server;
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }

    public FileConfiguration getConfig() {
        if(config == null) {
            try(InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
                Yaml yaml = new Yaml();
                config = new FileConfiguration(configFile.exists() ? yaml.load(Files.readString(configFile.toPath())) : null, yaml.load(defaults));
            } catch(IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        if(!configFile.exists()) {
            try(InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
                configFile.getParentFile().mkdirs();
                Files.copy(defaults, configFile.toPath());
            } catch(IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void saveConfig() {
        try {
            // Write failures throw here and a missing folder is not created; Bukkit's saveConfig
            // creates parent folders and logs failures instead.
            Files.writeString(configFile.toPath(), getConfig().saveToString());
        } catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
