/*
 * Intercepts two GuiGraphics calls made inside Gui's m_280276_ and lets each through or drops it
 * according to the shared static XpSplit.mode. This lets the same method draw only part of its
 * output on a given pass. Any mode other than the two checked lets both calls through unchanged.
 */
package dev.brilemex.hudlayout.mixin;

import dev.brilemex.hudlayout.XpSplit;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Splits the experience bar from its level number: while {@link XpSplit#mode} is LEVEL_ONLY the
 * bar is left out, while it is BAR_ONLY the number.
 */
@Mixin(Gui.class)
public abstract class ExperienceBarMixin {
	@Redirect(method = "m_280276_", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"))
	private void hudlayout$bar(GuiGraphics g, ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
		// Every mode except LEVEL_ONLY, BAR_ONLY included, keeps this textured call.
		if (XpSplit.mode != XpSplit.LEVEL_ONLY) {
			g.m_280218_(texture, x, y, u, v, width, height);
		}
	}

	@Redirect(method = "m_280276_", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/client/gui/GuiGraphics;m_280056_(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I"))
	private int hudlayout$level(GuiGraphics g, Font font, String text, int x, int y, int color, boolean shadow) {
		// When the call is skipped, the caller receives 0 in place of the int the real call would
		// have returned.
		return XpSplit.mode == XpSplit.BAR_ONLY ? 0 : g.m_280056_(font, text, x, y, color, shadow);
	}
}
