package net.minecraft.util;

/** Stand-in for Minecraft 1.20.1's maths helpers as Forge runs them; not the game. */
public final class Mth {
    private Mth() {}

    /** clamp */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
