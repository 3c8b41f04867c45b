package dev.brilemex.hudlayout.mixin;

import dev.brilemex.hudlayout.BoundsTracker;
import dev.brilemex.hudlayout.Slot;

import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Maps the mouse position passed to chat's click tests into the chat element's own coordinates
 * via {@link BoundsTracker#toElementX}/{@link BoundsTracker#toElementY}, so clicks hit the text
 * where the moved chat is drawn.
 */
@Mixin(ChatComponent.class)
public class ChatClickMixin {

	/**
	 * Applied at HEAD, so the method body only sees the chat-local x. Ordinal 0 picks the first
	 * double parameter, which assumes each listed method takes x before y.
	 */
	@ModifyVariable(method = {"m_93800_", "m_240463_", "m_93772_"},
		at = @At("HEAD"), ordinal = 0, argsOnly = true)
	private double brilemex$mouseX(double mouseX) { return BoundsTracker.toElementX(Slot.CHAT.key(), mouseX); }

	/**
	 * Ordinal 1 picks the second double parameter, the y coordinate.
	 */
	@ModifyVariable(method = {"m_93800_", "m_240463_", "m_93772_"},
		at = @At("HEAD"), ordinal = 1, argsOnly = true)
	private double brilemex$mouseY(double mouseY) { return BoundsTracker.toElementY(Slot.CHAT.key(), mouseY); }
}
