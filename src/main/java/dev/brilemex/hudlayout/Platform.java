package dev.brilemex.hudlayout;

import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * What the two loaders do differently, expressed as a small contract.
 */
public interface Platform {

    /** Where the layout file lives (the loader's config directory). */
    Path configDir();

    /** The element's resource id on this loader. */
    ResourceLocation idOf(Slot slot);

    /** Namespaced ids of mod-registered HUD elements. */
    List<ResourceLocation> modElements();

    /** Run {@code wrapper} around the element with this id. */
    void wrap(ResourceLocation id, UnaryOperator<Layer> wrapper);

    /**
     * Called around draws whose transform flips exactly one axis, which reverses
     * triangle winding. No-op by default.
     */
    default void mirrored(GuiGraphics graphics, boolean on) {}

    /** One wrapped draw call. */
    @FunctionalInterface
    interface Layer {
        /**
         * delta is passed through unchanged to the wrapped draw.
         */
        void draw(GuiGraphics graphics, float delta);
    }

    // Process-wide platform instance, set by the loader entry point
    static void set(Platform platform) {
        // Overwrites without checking, so a second call replaces the instance for all later
        // lookups.
        Holder.INSTANCE = platform;
    }

    static Platform get() {
        // Fails fast instead of handing out null to the config and wrappers.
        if (Holder.INSTANCE == null) {
            throw new IllegalStateException(
                "HUD Layout: no platform was installed; the loader entry point did not run");
        }
        return Holder.INSTANCE;
    }

    /**
     * Interface fields are implicitly public static final; a nested class allows a private mutable
     * field.
     */
    final class Holder {
        private Holder() {}

        private static Platform INSTANCE;
    }
}
