// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
