/*
 * Hooks four GUI render-state submission methods so that each submitted state's bounds go to
 * BoundsTracker before the method's own code runs; the handlers keep no state of their own, so any
 * collecting of bounds happens inside BoundsTracker.record.
 */
package dev.brilemex.hudlayout.mixin;

import dev.brilemex.hudlayout.BoundsTracker;

import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the bounds of every element, text, item and blit submitted to the GUI render state
 * in the {@link BoundsTracker}.
 */
@Mixin(GuiRenderState.class)
public abstract class GuiRenderStateMixin {
    /**
     * A HEAD injection runs before the original body, and because the callback is not cancellable,
     * the submission continues unchanged after the bounds are recorded.
     */
    @Inject(method = "addGuiElement", at = @At("HEAD"))
    private void hudlayout$element(GuiElementRenderState state, CallbackInfo ci) {
        BoundsTracker.record(state.bounds());
    }

    @Inject(method = "addText", at = @At("HEAD"))
    private void hudlayout$text(GuiTextRenderState state, CallbackInfo ci) {
        BoundsTracker.record(state.bounds());
    }

    @Inject(method = "addItem", at = @At("HEAD"))
    private void hudlayout$item(GuiItemRenderState state, CallbackInfo ci) {
        BoundsTracker.record(state.bounds());
    }

    /**
     * This handler captures only blits submitted through addBlitToCurrentLayer.
     */
    @Inject(method = "addBlitToCurrentLayer", at = @At("HEAD"))
    private void hudlayout$blit(BlitRenderState state, CallbackInfo ci) {
        BoundsTracker.record(state.bounds());
    }
}
