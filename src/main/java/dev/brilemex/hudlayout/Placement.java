package dev.brilemex.hudlayout;

/**
 * Placement maths for HUD elements.
 *
 * <p>Repositioning is an offset from a chosen screen anchor: at the vanilla anchor
 * the element sits wherever vanilla puts it, at another it is placed relative to
 * that screen edge or midpoint.
 */
public final class Placement {
    /**
     * Where the element's content sits with vanilla layout in effect: the
     * measured bounds for elements measured from their draws, otherwise for
     * vanilla elements the formula (shifted by a remembered box when it fits),
     * otherwise the measured bounds.
     */
    public static HudElements.Rect baseRect(HudElements.Element element, int w, int h) {
        HudElements.Rect measured = BoundsTracker.base(element.key(), w, h);
        // Preference: measured bounds for measured elements, then the vanilla formula, then
        // whatever was measured (possibly null).
        if (measured != null && element.measuredBase()) return measured;
        if (element.isVanilla()) {
            HudElements.Rect formula = element.base().at(w, h);
            // A remembered box (x, y, w, h, screen w, screen h) carries its offset
            // from the formula across resolution changes, unless that offset is
            // implausibly large for the current screen.
            if (element.measuredBase()) {
                int[] v = BoundsTracker.remembered(element.key());
                if (v != null) {
                    // The formula at the remembered screen size. Example: box x 10, w 20 (centre
                    // 20), formula centre 15 gives dx 5. A current formula centre of 40 puts x at
                    // round(40 + 5 - 10) = 35.
                    HudElements.Rect then = element.base().at(v[4], v[5]);
                    float dx = v[0] + v[2] / 2f - then.cx();
                    float dy = v[1] + v[3] / 2f - then.cy();
                    // Strictly under a third of the screen on both axes, else the plain formula is
                    // used.
                    if (Math.abs(dx) < w / 3f && Math.abs(dy) < h / 3f) {
                        return new HudElements.Rect(
                            Math.round(formula.cx() + dx - v[2] / 2f),
                            Math.round(formula.cy() + dy - v[3] / 2f), v[2], v[3]);
                    }
                }
            }
            return formula;
        }
        // A non-vanilla element with no measurement gives null; callers then draw or place nothing
        // transformed.
        return measured;
    }

    /** Centre the element should have, per its anchors and offset. */
    public static float[] targetCenter(LayoutConfig.Transform t, HudElements.Rect base, int w, int h) {
        return new float[] {
            t.anchorX(w, base.cx()) + t.x,
            t.anchorY(h, base.cy()) + t.y,
        };
    }

    /** Translate that moves the element's base centre to its target centre. */
    public static float[] translation(LayoutConfig.Transform t, HudElements.Rect base, int w, int h) {
        float[] c = targetCenter(t, base, w, h);
        return new float[] { c[0] - base.cx(), c[1] - base.cy() };
    }

    /**
     * Where an element occupies the screen: the last measured bounds, else the
     * computed placement.
     */
    public static HudElements.Rect onScreen(HudElements.Element element, LayoutConfig.Transform t, int w, int h) {
        HudElements.Rect measured = BoundsTracker.lastBounds(element.key());
        return measured != null ? measured : placed(element, t, w, h);
    }

    /** Footprint at the target centre: base size times scale, at least 4 px per side. */
    public static HudElements.Rect placed(HudElements.Element element, LayoutConfig.Transform t, int w, int h) {
        HudElements.Rect base = baseRect(element, w, h);
        if (base == null) return null;
        float[] c = targetCenter(t, base, w, h);
        // Never under 4 px per side, so tiny or zero-sized bases stay grabbable.
        int pw = Math.max(4, Math.round(base.w() * t.scale));
        int ph = Math.max(4, Math.round(base.h() * t.scale));
        return new HudElements.Rect(Math.round(c[0] - pw / 2f), Math.round(c[1] - ph / 2f), pw, ph);
    }

    /** Pick the screen anchors that keep the element where the user dropped it. */
    public static void anchorToScreen(LayoutConfig.Transform t, HudElements.Rect placed, int w, int h) {
        if (placed == null) return;
        float cx = placed.cx(), cy = placed.cy();
        // Screen thirds. Example: w 300: cx under 100 is left, over 200 is right, otherwise
        // center.
        t.ax = cx < w / 3f ? "left" : cx > 2 * w / 3f ? "right" : "center";
        t.ay = cy < h / 3f ? "top" : cy > 2 * h / 3f ? "bottom" : "middle";
        // Anchors are never "vanilla" here, so the 0 fallback passed to anchorX() is never used.
        t.x = Math.round(cx - t.anchorX(w, 0));
        t.y = Math.round(cy - t.anchorY(h, 0));
    }

    /**
     * Bring off-screen content back so that at least a margin of it stays inside
     * the visible area.
     */
    public static void clampOnScreen(HudElements.Element element, LayoutConfig.Transform t, int w, int h) {
        HudElements.Rect r = placed(element, t, w, h);
        if (r == null) return;
        int margin = 8;
        float dx = 0, dy = 0;
        // Keeps 8 px of the box on screen. Example: x -50, w 30 gives right edge -20, dx 28, new
        // right edge 8.
        if (r.x() + r.w() < margin) dx = margin - (r.x() + r.w());
        if (r.x() > w - margin) dx = w - margin - r.x();
        if (r.y() + r.h() < margin) dy = margin - (r.y() + r.h());
        if (r.y() > h - margin) dy = h - margin - r.y();
        // Only the offset moves; the anchors stay as they were.
        t.x += dx;
        t.y += dy;
    }

    private Placement() {}
}
