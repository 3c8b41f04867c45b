package dev.brilemex.hudlayout;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

/**
 * The shared core for both loaders: wraps HUD elements so each one draws with
 * its saved transform.
 */
public final class HudLayoutCore {
    private HudLayoutCore() {}

    /**
     * Wire the mod up: install the platform, load the layout and wrap every
     * vanilla element.
     */
    public static void install(Platform platform) {
        // Must run first: LayoutConfig.get() resolves its file through Platform.get(), which
        // throws until a platform is set.
        Platform.set(platform);

        LayoutConfig config = LayoutConfig.get();
        BoundsTracker.loadCache();

        for (HudElements.Element element : HudElements.vanilla()) {
            // Every wrapper keeps this config instance and reads transforms from it, not from
            // LayoutConfig.get() at draw time.
            platform.wrap(element.id(), original -> wrap(original, element, config));
        }
    }

    /**
     * Tick the bounds tracker and wrap mod-registered elements as they are
     * discovered.
     */
    public static void discoverModElements() {
        BoundsTracker.tick();

        LayoutConfig config = LayoutConfig.get();
        Platform platform = Platform.get();
        HudElements.discoverModElements(element ->
                platform.wrap(element.id(), original -> wrap(original, element, config)));
    }

    /** True while the HUD editor screen is open and the game HUD exists. */
    public static boolean editing() {
        Minecraft client = Minecraft.m_91087_();
        return client.f_91065_ != null && client.f_91080_ instanceof HudEditScreen;
    }

    public static void openEditorScreen(Minecraft client) {
        client.m_91152_(new HudEditScreen());
        LayoutConfig current = LayoutConfig.get();
        if (!current.seenIntro) {
            current.seenIntro = true;
            current.save();
        }
    }

    // Wraps a layer so it draws with the element's transform

    private static Platform.Layer wrap(Platform.Layer original, HudElements.Element element, LayoutConfig config) {
        // config.of() adds a default entry the first time an element draws; save() later drops it
        // if it is still default.
        return (graphics, delta) -> {
            LayoutConfig.Transform t = config.of(element.key());
            // Hidden elements still draw while the editor is open.
            if (t.hidden && !editing()) {
                return;
            }

            int w = graphics.m_280182_();
            int h = graphics.m_280206_();
            boolean identity = t.isDefault();

            // Default transforms skip placement. If baseRect() returns null, the element draws
            // untransformed.
            HudElements.Rect base = identity ? null : Placement.baseRect(element, w, h);
            float tx = 0, ty = 0;
            boolean transform = base != null;
            boolean flippable = element.flippable();
            float sx = transform ? t.scale * (flippable && t.flipX ? -1f : 1f) : 1f;
            float sy = transform ? t.scale * (flippable && t.flipY ? -1f : 1f) : 1f;

            PoseStack pose = graphics.m_280168_();
            if (transform) {
                float[] tr = Placement.translation(t, base, w, h);
                tx = tr[0];
                ty = tr[1];
                pose.m_85836_();
                // This moves the base centre to the origin, scales (a negative scale flips), then
                // moves it back plus the offset. Example: centre (100,50), scale 2, tx 0: point
                // (110,50) lands at (120,50).
                pose.m_252880_(base.cx() + tx, base.cy() + ty, 0.0F);
                pose.m_85841_(sx, sy, 1.0F);
                pose.m_252880_(-base.cx(), -base.cy(), 0.0F);
            }

            // Recorded before begin() so the tracker has this draw's transform when end() runs.
            BoundsTracker.applied(element.key(),
                    transform ? base : null, tx, ty, sx, sy);
            BoundsTracker.begin(element.key());

            // A flip on exactly one axis reverses triangle winding; the platform
            // gets to compensate for the duration of the draw.
            boolean mirrored = (sx < 0) != (sy < 0);
            if (mirrored) Platform.get().mirrored(graphics, true);
            try {
                original.draw(graphics, delta);
            } finally {
                if (mirrored) Platform.get().mirrored(graphics, false);
                // end() gets the unsigned scale; flips are not passed here.
                BoundsTracker.end(element.key(), identity, tx, ty,
                        transform ? t.scale : 1f, w, h);
                // The pop happens in finally so a throwing draw cannot leave the pose stack
                // unbalanced.
                if (transform) pose.m_85849_();
            }
        };
    }

}
