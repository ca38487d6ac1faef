// Bukkit API stand-in (see README).
package org.bukkit.block;

/**
 * A plain class here; in Bukkit, Sign is an interface obtained from a block's state.
 */
public class Sign extends BlockState {
    private final String[] lines = {"", "", "", ""};

    public String[] getLines() {
        return lines.clone();
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
