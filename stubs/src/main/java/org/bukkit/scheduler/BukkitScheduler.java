// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Declares only runTaskLater, unlike Bukkit, which offers many more scheduling methods.
 */
public interface BukkitScheduler {

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
