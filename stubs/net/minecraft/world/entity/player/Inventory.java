package net.minecraft.world.entity.player;

/** Stand-in for Minecraft 1.20.1's player inventory as Forge runs it: the selected hotbar slot; not the game. */
public class Inventory {
    /** selected */
    public int f_35977_;
}
