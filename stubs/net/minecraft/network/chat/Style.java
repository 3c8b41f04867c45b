package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.20.1's text style as Forge runs it: here, the text of the chat line it belongs to; not the game. */
public record Style(String text) {}
