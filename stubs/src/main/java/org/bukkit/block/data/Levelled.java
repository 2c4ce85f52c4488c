// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit.block.data;

public interface Levelled extends BlockData {

    int getLevel();

    /** Throws for a level outside 0 to 15. */
    void setLevel(int level);
}
