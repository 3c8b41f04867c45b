package dev.brilemex.hudlayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;

/**
 * The measurement layer: what an element last drew, and what each element is in
 * HUD space before any transform. A measurement is the union of the rects
 * reported through {@link Bounds} between {@link #begin} and {@link #end}.
 *
 * The base is a measurement too: for an identity render it is the measured
 * bounds; otherwise it is recovered from the measured bounds by undoing the
 * translation and scale. Bases are remembered in a small on-disk cache.
 */
public final class BoundsTracker {

    /** Element-space center and the transform applied to it; mouse coordinates map
     * back to element space through it. */
    private record Applied(float cx, float cy, float tx, float ty, float sx, float sy) {}

    /**
     * Non-null while an element is tracked. Only one element at a time: a second begin replaces
     * the key and restarts the union.
     */
    private static String current;
    private static int minX, minY, maxX, maxY;
    private static boolean any;

    /** key -> last drawn bounds (screen pixels). */
    private static final Map<String, HudElements.Rect> LAST = new HashMap<>();
    /** key -> HUD-space box (translation 0, scale 1) plus the gui size it was measured at. */
    private static final Map<String, Base> BASE = new HashMap<>();
    private static final Map<String, Applied> APPLIED = new HashMap<>();

    /** Persisted bases; written only when the content actually changed. */
    private static final Map<String, int[]> CACHE = new LinkedHashMap<>(); // key -> {x,y,w,h,guiW,guiH}
    private static boolean cacheDirty;
    private static int dirtyTicks;

    /** Debug hook: when set, receives each element's measured bounds. */
    public static BiConsumer<String, HudElements.Rect> TRACE;

    private BoundsTracker() {}

    public static void begin(String key) {
        current = key;
        any = false;
        // Starts inverted so the first recorded rect sets all four edges; any tells whether
        // anything was recorded at all.
        minX = minY = Integer.MAX_VALUE;
        maxX = maxY = Integer.MIN_VALUE;
    }

    /** {@code identity}: the render ran without any transform - its bounds are in
     * HUD space and become the base geometry. Otherwise the transform is
     * (tx, ty, scale), and the base is recovered from the measured bounds when none
     * is known for this gui size. guiWidth/guiHeight are the gui size the render
     * was measured at. */
    public static void end(String key, boolean identity, float tx, float ty, float scale,
                           int guiWidth, int guiHeight) {
        // An end for a key other than the one begun stops tracking and discards the union, leaving
        // LAST as it was.
        if (current == null || !current.equals(key)) { current = null; return; }
        current = null;
        // When nothing usable was drawn, the old bounds are dropped so lastBounds returns null
        // rather than a stale rect.
        if (!any || maxX <= minX || maxY <= minY) { LAST.remove(key); return; }
        HudElements.Rect measured = new HudElements.Rect(minX, minY, maxX - minX, maxY - minY);
        LAST.put(key, measured);
        if (TRACE != null) TRACE.accept(key, measured);
        if (identity) {
            BASE.put(key, new Base(measured, guiWidth, guiHeight));
            remember(key, measured, guiWidth, guiHeight);
        } else {
            Base known = BASE.get(key);
            // A base is recovered only when none is known for this gui size; a known base is kept
            // even when the transform changes.
            if (known == null || known.guiWidth() != guiWidth || known.guiHeight() != guiHeight) {
                // the element's measured center mapped back through the applied transform
                float cx = (float) toElementX(key, measured.cx());
                float cy = (float) toElementY(key, measured.cy());
                // size from the measured bounds divided by the applied scale
                int bw = Math.max(1, Math.round(measured.w() / scale));
                int bh = Math.max(1, Math.round(measured.h() / scale));
                HudElements.Rect base = new HudElements.Rect(Math.round(cx - bw / 2f),
                        Math.round(cy - bh / 2f), bw, bh);
                BASE.put(key, new Base(base, guiWidth, guiHeight));
                remember(key, base, guiWidth, guiHeight);
            }
        }
    }

    /** The transform layer calls this after applying: remember the base center and
     * the applied mapping so mouse coordinates can be mapped into element space,
     * or null when nothing was applied. */
    public static void applied(String key, HudElements.Rect base, float tx, float ty,
                               float sx, float sy) {
        if (base == null) { APPLIED.remove(key); return; }
        APPLIED.put(key, new Applied(base.cx(), base.cy(), tx, ty, sx, sy));
    }

    public static double toElementX(String key, double x) {
        Applied a = APPLIED.get(key);
        // Inverse of screen = cx + tx + (x - cx) * sx. With cx 100, tx 20, sx 2, mouse 140 maps to
        // 100 + 20 / 2 = 110.
        return a == null ? x : a.cx() + (x - a.cx() - a.tx()) / a.sx();
    }

    public static double toElementY(String key, double y) {
        Applied a = APPLIED.get(key);
        return a == null ? y : a.cy() + (y - a.cy() - a.ty()) / a.sy();
    }

    public static boolean tracking() {
        return current != null;
    }

    public static void record(ScreenRectangle r) {
        // A rect failing either positivity check is ignored and does not set any, so an element
        // that drew only such rects counts as having drawn nothing.
        if (current == null || r == null || r.f_263770_() <= 0 || r.f_263800_() <= 0) return;
        any = true;
        minX = Math.min(minX, r.m_274563_());
        minY = Math.min(minY, r.m_274449_());
        maxX = Math.max(maxX, r.m_274445_());
        maxY = Math.max(maxY, r.m_274349_());
    }

    /** Forget the session's measurements, bases and applied transforms. */
    public static void resetSession() {
        // Also aborts a measurement in progress. CACHE is kept, so persisted bases survive the
        // reset.
        current = null;
        LAST.clear();
        BASE.clear();
        APPLIED.clear();
    }

    public static HudElements.Rect lastBounds(String key) {
        return LAST.get(key);
    }

    /** The element's HUD-space box at the given gui size, or null when none is known
     * for it. */
    public static HudElements.Rect base(String key, int guiWidth, int guiHeight) {
        Base b = BASE.get(key);
        return b != null && b.guiWidth() == guiWidth && b.guiHeight() == guiHeight
                ? b.rect() : null;
    }

    /** Forget one element's base. */
    public static void forget(String key) {
        BASE.remove(key);
    }

    /** Remember a box only when it differs from what was stored, so the cache is
     * only marked dirty on an actual change. */
    private static void remember(String key, HudElements.Rect r, int w, int h) {
        int[] v = {r.x(), r.y(), r.w(), r.h(), w, h};
        int[] old = CACHE.get(key);
        // Arrays.equals compares contents; comparing the arrays themselves would always see a
        // change.
        if (old == null || !Arrays.equals(old, v)) { CACHE.put(key, v); cacheDirty = true; }
    }

    public static int[] remembered(String key) {
        int[] v = CACHE.get(key);
        // A copy, so callers cannot alter the stored entry.
        return v == null ? null : v.clone();
    }

    // --- stored under config/hudlayout/ ---

    private static Path cacheFile() {
        return Platform.get().configDir().resolve("hudlayout").resolve("cache.json");
    }

    public static void loadCache() {
        try {
            Path f = cacheFile();
            // A missing file leaves CACHE as it is.
            if (!Files.exists(f)) return;
            Map<String, int[]> m = new Gson().fromJson(
                    Files.readString(f, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, int[]>>() {}.getType());
            if (m == null) return;
            m.forEach((k, v) -> {
                // Only six-value entries with positive size and gui size are kept; others are
                // dropped silently. Loaded entries overwrite existing keys.
                if (v != null && v.length == 6 && v[2] > 0 && v[3] > 0 && v[4] > 0 && v[5] > 0)
                    CACHE.put(k, v);
            });
        } catch (IOException | RuntimeException e) {
            // A read or parse failure happens before any entry is merged, so CACHE stays
            // unchanged.
            HudLayout.LOGGER.info("HUD Layout: cache.json unreadable, starting a new one ({})",
                    e.toString());
        }
    }

    public static void saveCache() {
        if (!cacheDirty) return;
        // Cleared before writing, so a failed write is not retried until the next change.
        cacheDirty = false;
        try {
            Path f = cacheFile();
            Files.createDirectories(f.getParent());
            Files.writeString(f, new Gson().toJson(CACHE), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            HudLayout.LOGGER.warn("HUD Layout: could not write cache.json ({})", e.toString());
        }
    }

    /** Periodic flush: while the cache has unsaved changes, it is written every
     * 100 ticks. */
    public static void tick() {
        // dirtyTicks counts only while dirty. A direct saveCache call does not reset it, so the
        // next flush can come sooner than 100 ticks.
        if (cacheDirty && ++dirtyTicks >= 100) { dirtyTicks = 0; saveCache(); }
    }

    private record Base(HudElements.Rect rect, int guiWidth, int guiHeight) {}
}
