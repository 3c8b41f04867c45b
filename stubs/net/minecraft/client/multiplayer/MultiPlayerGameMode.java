package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft 1.20.1's game-mode controller as Forge runs it: the stand-in world is survival; not the game. */
public class MultiPlayerGameMode {
    /** hasExperience */
    public boolean m_105288_() {
        return true;
    }
}
