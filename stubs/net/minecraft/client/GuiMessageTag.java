package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's chat line tag (the indicator beside a line) as Forge runs it; not the game. */
public final class GuiMessageTag {}
