package net.minecraft.client.gui.screens;

/** Stand-in for Minecraft 1.20.1's loading overlay type as Forge runs it; not the game. */
public abstract class Overlay {}
