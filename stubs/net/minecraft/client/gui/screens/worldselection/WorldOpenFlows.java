package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft 1.20.1's world opener as Forge runs it; not the game. */
public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** loadLevel */
    public void m_233133_(Screen lastScreen, String levelId) {
        minecraft.joinWorld(levelId);
    }
}
