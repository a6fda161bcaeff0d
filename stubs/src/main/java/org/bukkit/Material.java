// Stand-in for the Bukkit API, not Bukkit: only what MrBlockDecay calls (see README).
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, OAK_LOG, SAND, GRAVEL, GLASS, TNT,
    DIAMOND(false), STICK(false), APPLE(false);

    private final boolean block;

    Material() {
        this(true);
    }

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }

    public static Material matchMaterial(String name) {
        try {
            // Bukkit also accepts a minecraft: prefix.
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
