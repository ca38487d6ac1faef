// Bukkit API stand-in (see README).
package org.bukkit;

/**
 * Only these twelve constants exist here, far fewer than Bukkit's.
 */
public enum Material {
    AIR(false),
    STONE(true),
    POLISHED_ANDESITE(true),
    MOSSY_COBBLESTONE(true),
    CRACKED_STONE_BRICKS(true),
    CHEST(true),
    OAK_SIGN(false),
    EXPERIENCE_BOTTLE(false),
    WRITTEN_BOOK(false),
    DIAMOND(false),
    IRON_SWORD(false),
    BREAD(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
