// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

    Material getType();

    void setType(Material type);
}
