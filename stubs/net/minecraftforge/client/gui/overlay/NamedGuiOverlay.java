package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge 47's overlay with its id; not Forge. */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {}
