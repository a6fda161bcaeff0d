/*
 * Wraps the plugin's config.yml as a YamlConfiguration held per instance. The constructor copies
 * the bundled default if the file is missing and then loads it. The plugin class, Commands and
 * Decay each create their own instance. They share only the file on disk, so a change made through
 * one instance reaches the others only after saveConfig and their own reload.
 */
package eu.fenvilix.mrBlockDecay.util;

import eu.fenvilix.mrBlockDecay.MrBlockDecay;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

    private final File configFile;
    private YamlConfiguration configConfig;

    public Config() {
        // Depends on the plugin already being loaded by Bukkit, because getInstance looks it up.
        MrBlockDecay plugin = MrBlockDecay.getInstance();
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        this.configConfig = YamlConfiguration.loadConfiguration(configFile);
    }

    public void reloadConfig() {
        try {
            // Replaces the held object with a freshly parsed one, so references taken earlier from
            // getConfig keep the old values.
            configConfig = YamlConfiguration.loadConfiguration(configFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadConfig() {
        try {
            // Unlike reloadConfig, this loads into the existing object, so earlier getConfig
            // references see the new values.
            configConfig.load(configFile);
        } catch (InvalidConfigurationException | IOException e) {
            e.printStackTrace();
        }
    }

    public void saveConfig() {
        try {
            configConfig.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object. Changes made with set stay in memory until saveConfig writes them
     * out.
     */
    public YamlConfiguration getConfig() {
        return configConfig;
    }

}
