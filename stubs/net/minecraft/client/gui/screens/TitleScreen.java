package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's main menu as Forge runs it; not the game. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Title screen"));
    }
}
