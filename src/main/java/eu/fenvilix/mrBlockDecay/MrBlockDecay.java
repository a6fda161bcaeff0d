/*
 * Bukkit entry point of the plugin. On enable it prints the banner, runs the update check, makes
 * sure config.yml exists, loads a Config, and registers the Decay listener and the "mbd" command
 * executor. Decay and Commands each construct their own Config, and both find this plugin through
 * getInstance.
 */
package eu.fenvilix.mrBlockDecay;

import eu.fenvilix.mrBlockDecay.util.CheckUpdates;
import eu.fenvilix.mrBlockDecay.util.Commands;
import eu.fenvilix.mrBlockDecay.util.Config;
import eu.fenvilix.mrBlockDecay.util.Decay;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public final class MrBlockDecay extends JavaPlugin {

    private Config config;

    @Override
    public void onEnable() {
        CheckUpdates updater = new CheckUpdates();
        updater.EnableMessage();
        updater.checkForUpdates();
        saveDefaultConfig();
        config = new Config();
        config.loadConfig();
        this.getServer().getPluginManager().registerEvents(new Decay(), this);
        this.getCommand("mbd").setExecutor(new Commands(this));
    }

    @Override
    public void onDisable() {
    }

    /**
     * Rereads only this class's Config instance. The copies held by Decay and Commands are
     * separate objects and are not touched here.
     */
    public void reloadConfig() {
        config.reloadConfig();
    }

    @Override
    public void saveDefaultConfig() {
        File configFile = new File(getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    /**
     * Config and Decay call this from their constructors, so they can only be built once Bukkit
     * has loaded this plugin.
     */
    public static MrBlockDecay getInstance() {
        return getPlugin(MrBlockDecay.class);
    }
}
