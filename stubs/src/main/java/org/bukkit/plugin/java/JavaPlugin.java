// Stand-in for Bukkit's JavaPlugin: name, data folder, plugin.yml commands and the default config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private File dataFolder;

    public final void init(String name, File dataFolder, Map<String, Map<String, Object>> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        // Only each command's usage is kept.
        commands.forEach((command, description) -> this.commands.put(command, new PluginCommand((String) description.get("usage"))));
    }

    public String getName() {
        return name;
    }

    /**
     * Matches only the exact plugin.yml key; Bukkit lowercases the name and also finds aliases.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            }
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
