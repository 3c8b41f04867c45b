package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft 1.20.1's render state as Forge runs it: only face culling; not the game. */
public final class RenderSystem {
    private static boolean cull = true;

    private RenderSystem() {}

    public static void disableCull() {
        cull = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static boolean isCullEnabled() {
        return cull;
    }
}
