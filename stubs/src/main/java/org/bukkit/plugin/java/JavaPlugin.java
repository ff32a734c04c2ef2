// Stand-in for Paper's API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File dataFolder;
    private FileConfiguration config;

    // What the server hands a plug-in before onEnable.
    public final void init(Map<String, ?> declaredCommands, File dataFolder) {
        this.dataFolder = dataFolder;
        declaredCommands.keySet().forEach(name -> commands.put(name, new PluginCommand()));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            if (!file.exists()) {
                dataFolder.mkdirs();
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Paper also sets the jar's config.yml as defaults here, but in this stub a key missing
        // from the file falls back only to the getter's def.
        config = new FileConfiguration(new File(dataFolder, "config.yml"));
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }
}
