/*
 * Maps the core's slots to NeoForge's vanilla GUI layer ids and wraps those layers through the
 * RegisterGuiLayersEvent it is built with. Wrapping works only between construction and sealed(),
 * which clears the event so any later wrap call throws. When the experience bar is wrapped, the
 * jump meter's layer is captured and drawn inside it. The platform also supplies the config
 * directory, an empty mod-element list and a cull toggle for mirrored drawing.
 */
package dev.brilemex.hudlayout;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** NeoForge {@link Platform}s operate inside {@link RegisterGuiLayersEvent}. */
public final class NeoForgePlatform implements Platform {
    /**
     * Non-null only while the layer event is open; wrap checks it before touching the event.
     */
    private RegisterGuiLayersEvent event;
    /**
     * Captured vanilla jump meter layer; it stays null until the experience bar is wrapped, and
     * the bar's render skips it while null.
     */
    private LayeredDraw.Layer jumpMeter;

    /**
     * Flushes the pending GUI draws before toggling face culling, so the
     * change only affects what is drawn afterwards.
     */
    @Override
    public void mirrored(GuiGraphics g, boolean on) {
        g.flush();
        // With culling disabled, faces whose winding is reversed by a mirroring transform are
        // still drawn.
        if (on) {
            RenderSystem.disableCull();
        } else {
            RenderSystem.enableCull();
        }
    }

    public NeoForgePlatform(RegisterGuiLayersEvent event) {
        this.event = event;
    }

    /** Wrapping throws from now on. */
    public void sealed() {
        this.event = null;
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public ResourceLocation idOf(Slot slot) {
        // The switch expression has no default, so adding a Slot constant fails to compile until
        // it gets a case here.
        return switch (slot) {
            case HOTBAR -> VanillaGuiLayers.HOTBAR;
            case HEALTH -> VanillaGuiLayers.PLAYER_HEALTH;
            case FOOD -> VanillaGuiLayers.FOOD_LEVEL;
            case ARMOR -> VanillaGuiLayers.ARMOR_LEVEL;
            case AIR -> VanillaGuiLayers.AIR_LEVEL;
            case INFO_BAR -> VanillaGuiLayers.EXPERIENCE_BAR;
            case XP_LEVEL -> VanillaGuiLayers.EXPERIENCE_LEVEL;
            case ITEM_NAME -> VanillaGuiLayers.SELECTED_ITEM_NAME;
            case EFFECTS -> VanillaGuiLayers.EFFECTS;
            case BOSS_BAR -> VanillaGuiLayers.BOSS_OVERLAY;
            case CROSSHAIR -> VanillaGuiLayers.CROSSHAIR;
            case CHAT -> VanillaGuiLayers.CHAT;
            case MOUNT_HEALTH -> VanillaGuiLayers.VEHICLE_HEALTH;
            case SCOREBOARD -> VanillaGuiLayers.SCOREBOARD_SIDEBAR;
            case ACTION_BAR -> VanillaGuiLayers.OVERLAY_MESSAGE;
            case TITLES -> VanillaGuiLayers.TITLE;
            case PLAYER_LIST -> VanillaGuiLayers.TAB_LIST;
            case SUBTITLES -> VanillaGuiLayers.SUBTITLE_OVERLAY;
        };
    }

    @Override
    public List<ResourceLocation> modElements() {
        // Only vanilla slots are offered on NeoForge.
        return List.of();
    }

    @Override
    public void wrap(ResourceLocation id, UnaryOperator<Layer> wrapper) {
        if (event == null) {
            throw new IllegalStateException(
                    "HUD Layout: NeoForge only allows wrapping while RegisterGuiLayersEvent runs");
        }

        if (VanillaGuiLayers.EXPERIENCE_BAR.equals(id)) {
            // The jump meter shares the info bar's spot: silence its own layer
            // and draw it inside the wrapped experience bar so both move together.
            event.wrapLayer(VanillaGuiLayers.JUMP_METER, original -> {
                // Its replacement draws nothing, so the meter is not drawn twice.
                jumpMeter = original;
                return (g, delta) -> {};
            });
            event.wrapLayer(id, original -> {
                // The wrapper receives a layer that draws the meter before the bar, so any
                // transform it applies moves both together.
                Layer wrapped = wrapper.apply((g, delta) -> {
                    if (jumpMeter != null) {
                        jumpMeter.render(g, delta);
                    }
                    original.render(g, delta);
                });
                // The method reference adapts the wrapped platform layer back into the layer type
                // the event expects.
                return wrapped::draw;
            });
        } else {
            event.wrapLayer(id, original -> {
                // The method reference adapts the vanilla layer into the platform's layer type
                // before the wrapper sees it.
                Layer wrapped = wrapper.apply(original::render);
                return wrapped::draw;
            });
        }
    }
}
