package net.minecraftforge.client.gui.overlay;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge 47's HUD overlay registry: the ordered list ForgeGui draws; not Forge. */
public final class GuiOverlayManager {
    private static ImmutableList<NamedGuiOverlay> OVERLAYS;
    private static ImmutableMap<ResourceLocation, NamedGuiOverlay> OVERLAYS_BY_NAME;

    private GuiOverlayManager() {}

    /** null until {@link #init}. */
    public static ImmutableList<NamedGuiOverlay> getOverlays() {
        return OVERLAYS;
    }

    /** At client start: the vanilla overlays in order, then those each mod registers on its bus (by mod id). */
    public static void init(Map<String, IEventBus> modBuses) {
        List<NamedGuiOverlay> overlays = new ArrayList<>();
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) {
            vanilla.type = new NamedGuiOverlay(vanilla.id(), vanilla.overlay);
            overlays.add(vanilla.type);
        }
        modBuses.forEach((modId, bus) -> bus.post(new RegisterGuiOverlaysEvent(modId, overlays)));
        OVERLAYS = ImmutableList.copyOf(overlays);
        OVERLAYS_BY_NAME = Maps.uniqueIndex(overlays, NamedGuiOverlay::id);
    }
}
