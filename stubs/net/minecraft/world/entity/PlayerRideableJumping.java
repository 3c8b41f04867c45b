package net.minecraft.world.entity;

/** Stand-in for Minecraft 1.20.1's jumping mount type as Forge runs it; not the game. */
public interface PlayerRideableJumping {}
