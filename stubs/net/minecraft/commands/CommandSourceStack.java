package net.minecraft.commands;

/** Stand-in for Minecraft 1.20.1's command source as Forge runs it; not the game. */
public class CommandSourceStack {}
