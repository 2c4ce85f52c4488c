// Stand-in for the Paper server API: only the members Lux calls.
package org.bukkit;

public enum Particle {
    END_ROD, DUST;

    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
