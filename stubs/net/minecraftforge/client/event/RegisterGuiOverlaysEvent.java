package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 47's HUD overlay registration event (mod bus), as another mod uses it; not Forge. */
public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    private final List<NamedGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(String namespace, List<NamedGuiOverlay> overlays) {
        this.namespace = namespace;
        this.overlays = overlays;
    }

    /** Adds an overlay drawn after all others, named NAMESPACE:ID after the registering mod. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(new NamedGuiOverlay(new ResourceLocation(namespace, id), overlay));
    }
}
