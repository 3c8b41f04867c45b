package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;

/** Stand-in for Forge 47's config screen extension point; not Forge. */
public class ConfigScreenHandler {
    /** What a mod's Config button in the mods list opens, given the game and the mods list screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
            implements IExtensionPoint<ConfigScreenFactory> {}
}
