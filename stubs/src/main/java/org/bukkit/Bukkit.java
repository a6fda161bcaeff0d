// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit;

import java.io.File;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    // The running stand-in server, or a bare one (console only, no plug-in) where none runs yet
    public static Server getServer() {
        // Unlike Bukkit, never returns null.
        if (server == null) {
            server = new StandInServer(new File("."), System.out);
        }
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return getServer().getScheduler();
    }
}
