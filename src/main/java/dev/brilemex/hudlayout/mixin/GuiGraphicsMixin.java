/*
 * Injects at the head of three GuiGraphics drawing methods and passes each call's corner
 * coordinates to Bounds.record before the original body runs. The current top pose matrix goes
 * along with them. Nothing is cancelled or changed, so drawing goes on exactly as before. The pose
 * is read at call time, so whatever transform the caller has applied is what gets recorded.
 */
package dev.brilemex.hudlayout.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.brilemex.hudlayout.Bounds;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands every quad drawn through GuiGraphics (fills, blits, text) to {@link Bounds#record} with
 * the pose matrix in effect, so the element being drawn is measured.
 */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsMixin {
	/**
	 * Each hook reaches the matrix through this accessor, then through m_85850_().m_252922_(), at
	 * the moment of the call.
	 */
	@Shadow
	public abstract PoseStack m_280168_();

	@Inject(method = "m_280509_(IIIII)V", at = @At("HEAD"))
	private void hudlayout$fill(int x1, int y1, int x2, int y2, int color, CallbackInfo ci) {
		Bounds.record(m_280168_().m_85850_().m_252922_(), x1, y1, x2, y2);
	}

	@Inject(method = "m_280444_(Lnet/minecraft/resources/ResourceLocation;IIIIIFFFF)V", at = @At("HEAD"))
	private void hudlayout$blit(ResourceLocation texture, int x1, int x2, int y1, int y2, int z,
			float minU, float maxU, float minV, float maxV, CallbackInfo ci) {
		// The target's parameters arrive as x1, x2, y1, y2, so they are reordered here to hand
		// Bounds.record x1, y1, x2, y2.
		Bounds.record(m_280168_().m_85850_().m_252922_(), x1, y1, x2, y2);
	}

	@Inject(method = "m_280056_(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I", at = @At("HEAD"))
	private void hudlayout$text(Font font, String text, int x, int y, int color, boolean shadow,
			CallbackInfoReturnable<Integer> cir) {
		// Null text records nothing, since no width could be taken from it.
		if (text != null) {
			// The box spans from (x, y) to x plus the font's width for the string and y plus
			// f_92710_.
			Bounds.record(m_280168_().m_85850_().m_252922_(), x, y, x + font.m_92895_(text), y + font.f_92710_);
		}
	}
}
