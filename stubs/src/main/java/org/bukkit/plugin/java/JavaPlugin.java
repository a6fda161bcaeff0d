// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private static final Map<Class<?>, JavaPlugin> LOADED = new HashMap<>();

    private Server server;
    private File dataFolder;
    private Map<String, PluginCommand> commands;

    // Called by the server that loads the plug-in, before onEnable
    public final void init(Server server, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
        LOADED.put(getClass(), this);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    // Copies the resource from the plug-in's classpath into the data folder; a file already there stays unless replace
    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        // Bukkit logs a warning here; the stub stays silent.
        if (target.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Null for an unloaded class; Bukkit throws instead.
        return clazz.cast(LOADED.get(clazz));
    }
}
