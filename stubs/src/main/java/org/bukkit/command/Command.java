// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit.command;

public abstract class Command {
}
