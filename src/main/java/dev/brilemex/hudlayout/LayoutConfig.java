/*
 * Holds the saved HUD layout: a map from element key to Transform, plus a format version and an
 * intro flag, stored as pretty-printed JSON in hudlayout.json under the platform's config
 * directory. get() loads one shared instance on first use, so a Platform must already be installed
 * or file() throws. Loading goes through read(), which migrates old keys, stamps version 3 and
 * sanitises every row, and falls back to a default config when the file is missing or unreadable.
 * of() adds default rows on demand, and save() removes them again before writing, so the file
 * records only real changes.
 */
package dev.brilemex.hudlayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.util.Mth;

/** Plain old data persisted via Gson; public fields keep the JSON trivially readable. */
public final class LayoutConfig {

    /**
     * Placement of one element; a freshly built instance is already in the default state that
     * isDefault() reports.
     */
    public static final class Transform {
        /** Anchor per axis: "vanilla" keeps the element's own; else an edge or midpoint. */
        public String ax = "vanilla";
        /**
         * After sanitise only "top", "middle", "bottom" or "vanilla" survive here.
         */
        public String ay = "vanilla";
        /** Pixel offset from that anchor. */
        public float x = 0;
        public float y = 0;
        /** Uniform size ratio. */
        public float scale = 1.0f;
        /**
         * HudLayoutCore skips drawing a hidden element except while the editor screen is open.
         */
        public boolean hidden = false;
        /** Mirror the element horizontally / vertically. */
        public boolean flipX = false;
        public boolean flipY = false;

        public boolean isDefault() {
            // Floats are compared exactly, so a scale of 1.0001 left by editing counts as changed
            // and the row is kept on save.
            return isVanillaX() && isVanillaY() && x == 0 && y == 0 && scale == 1.0f
                && !hidden && !flipX && !flipY;
        }

        /**
         * A JSON null anchor counts the same as "vanilla".
         */
        public boolean isVanillaX() { return ax == null || "vanilla".equals(ax); }
        public boolean isVanillaY() { return ay == null || "vanilla".equals(ay); }

        /**
         * Sets every field back to its initial value; the map entry stays until save() prunes it.
         */
        public void reset() {
            ax = "vanilla";
            ay = "vanilla";
            x = 0;
            y = 0;
            scale = 1.0f;
            hidden = false;
            flipX = false;
            flipY = false;
        }

        /**
         * Field-by-field copy; the anchor strings can be shared because Java strings are
         * immutable.
         */
        public Transform copy() {
            Transform t = new Transform();
            t.ax = ax;
            t.ay = ay;
            t.x = x;
            t.y = y;
            t.scale = scale;
            t.hidden = hidden;
            t.flipX = flipX;
            t.flipY = flipY;
            return t;
        }

        /**
         * Scale stays 1 with no hide or flip; the anchors are stored without validation.
         */
        public static Transform at(String ax, String ay, float x, float y) {
            Transform t = new Transform();
            t.ax = ax;
            t.ay = ay;
            t.x = x;
            t.y = y;
            return t;
        }

        /** X coordinate of the anchor, resolved against the current GUI width. */
        public float anchorX(int w, float vanillaCx) {
            // Unknown names fall back to the element's own centre; with w = 427, "center" gives
            // 213.5 and "right" gives 427.
            return switch (ax == null ? "vanilla" : ax) {
                case "left" -> 0f;
                case "center" -> w / 2f;
                case "right" -> w;
                default -> vanillaCx;
            };
        }

        public float anchorY(int h, float vanillaCy) {
            // Same scheme as anchorX, vertically: "bottom" with h = 240 gives 240.
            return switch (ay == null ? "vanilla" : ay) {
                case "top" -> 0f;
                case "middle" -> h / 2f;
                case "bottom" -> h;
                default -> vanillaCy;
            };
        }
    }

    /**
     * Pretty printing keeps the saved file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Filled lazily by get(); reloadFromDisk() updates it in place after that.
     */
    private static LayoutConfig instance;

    /**
     * Platform.get() throws IllegalStateException when no platform was installed.
     */
    private static Path file() {
        return Platform.get().configDir().resolve("hudlayout.json");
    }

    /**
     * Files with a lower value get their keys migrated on read; every loaded config is then
     * written back out as 3.
     */
    public int version = 3;
    public boolean seenIntro = false;
    /**
     * A LinkedHashMap keeps insertion order, so the JSON lists elements in a stable order.
     */
    public Map<String, Transform> elements = new LinkedHashMap<>();

    public static LayoutConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Re-read the file so external edits take effect. */
    public static LayoutConfig reloadFromDisk() {
        // A missing file yields defaults here, which then replace the live element map.
        LayoutConfig fresh = load();
        if (instance == null) {
            instance = fresh;
        } else {
            // Read into the live instance: the HUD's wrappers and an open editor keep it.
            instance.seenIntro = fresh.seenIntro;
            // The HUD wrappers look rows up through of() on every draw, so the swapped map takes
            // effect on the next frame.
            instance.elements = fresh.elements;
        }
        return instance;
    }

    /**
     * Each unknown key gains a default row, so the map grows as elements draw; save() drops those
     * rows again.
     */
    public Transform of(String key) {
        return elements.computeIfAbsent(key, k -> new Transform());
    }

    /** Reset the whole layout, vanilla and modded alike. */
    public void resetAll() {
        // Resets in place: keys stay and held Transform references see the change.
        elements.values().forEach(Transform::reset);
    }

    /** Reset only vanilla elements; mod elements keep their transforms. */
    public void resetVanilla() {
        // Only vanilla elements that already have a row are touched; nothing is created.
        for (HudElements.Element element : HudElements.all()) {
            if (!element.isVanilla()) continue;
            Transform t = elements.get(element.key());
            if (t != null) t.reset();
        }
    }

    /** Copies of every transform. */
    public Map<String, Transform> snapshot() {
        // Deep copy, so later edits to the live rows do not alter the snapshot.
        Map<String, Transform> copy = new LinkedHashMap<>();
        elements.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    public void restore(Map<String, Transform> snapshot) {
        // Copies again, so one snapshot can be restored more than once; keys absent from it
        // disappear.
        elements = new LinkedHashMap<>();
        snapshot.forEach((k, v) -> elements.put(k, v.copy()));
    }

    // Config migration: files older than version 3 keyed elements by vanilla ids;
    // those keys are renamed to the mod's own on load

    private static final Map<String, String> OLD_KEYS = Map.ofEntries(
        Map.entry("minecraft:hotbar", Slot.HOTBAR.key()),
        Map.entry("minecraft:health_bar", Slot.HEALTH.key()),
        Map.entry("minecraft:food_bar", Slot.FOOD.key()),
        Map.entry("minecraft:armor_bar", Slot.ARMOR.key()),
        Map.entry("minecraft:air_bar", Slot.AIR.key()),
        Map.entry("minecraft:info_bar", Slot.INFO_BAR.key()),
        Map.entry("minecraft:experience_level", Slot.XP_LEVEL.key()),
        Map.entry("minecraft:held_item_tooltip", Slot.ITEM_NAME.key()),
        Map.entry("minecraft:mob_effects", Slot.EFFECTS.key()),
        Map.entry("minecraft:boss_bar", Slot.BOSS_BAR.key()),
        Map.entry("minecraft:crosshair", Slot.CROSSHAIR.key()),
        Map.entry("minecraft:chat", Slot.CHAT.key()),
        Map.entry("minecraft:mount_health", Slot.MOUNT_HEALTH.key()),
        Map.entry("minecraft:scoreboard", Slot.SCOREBOARD.key()),
        Map.entry("minecraft:overlay_message", Slot.ACTION_BAR.key()),
        Map.entry("minecraft:title_and_subtitle", Slot.TITLES.key()),
        Map.entry("minecraft:player_list", Slot.PLAYER_LIST.key()),
        Map.entry("minecraft:subtitles", Slot.SUBTITLES.key())
    );

    /**
     * Builds a renamed map in the original order; if an old key and its new name both exist,
     * whichever comes later overwrites the other.
     */
    private void migrateKeys() {
        // Also skips when read() has already stamped the version, so the rename runs at most once
        // per load.
        if (version >= 3) return;
        Map<String, Transform> renamed = new LinkedHashMap<>();
        int moved = 0;
        for (Map.Entry<String, Transform> entry : elements.entrySet()) {
            String novo = OLD_KEYS.get(entry.getKey());
            if (novo != null) moved++;
            renamed.put(novo != null ? novo : entry.getKey(), entry.getValue());
        }
        elements = renamed;
        // Logs only when at least one key was renamed.
        if (moved > 0) {
            HudLayout.LOGGER.info("HUD Layout: {} element(s) in your saved layout were renamed to the mod's own names, "
                + "so the same file now works on both Fabric and NeoForge", moved);
        }
    }

    // Persistence

    private static LayoutConfig load() {
        // Never returns null; a missing or unreadable file gives a default config.
        LayoutConfig cfg = read(file());
        return cfg != null ? cfg : new LayoutConfig();
    }

    /** The parsed file, or null when it is missing or cannot be read. */
    static LayoutConfig read(Path file) {
        // A missing file returns null without logging anything.
        if (Files.exists(file)) {
            try {
                // Gson returns null for empty input, which is handled just below.
                LayoutConfig cfg = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8),
                    LayoutConfig.class);
                if (cfg == null) return null;
                // A JSON null for elements would otherwise break of() and save().
                if (cfg.elements == null) cfg.elements = new LinkedHashMap<>();
                // Must run before the version is stamped, because migrateKeys() checks the
                // version.
                cfg.migrateKeys();
                cfg.version = 3;
                // Runs after migration, so the flippable check sees the new key names.
                cfg.sanitise();
                return cfg;
            } catch (IOException | RuntimeException e) {
                HudLayout.LOGGER.warn("Could not read {}, starting from defaults", file, e);
            }
        }
        return null;
    }

    /** Coerce a loaded file into values the middleware can always trust. */
    private void sanitise() {
        // Drops rows written as JSON null, so the loop below never sees a null Transform.
        elements.values().removeIf(Objects::isNull);
        for (Map.Entry<String, Transform> entry : elements.entrySet()) {
            Transform t = entry.getValue();
            // Flip flags are cleared on any key that Slot.flippable rejects.
            if (!Slot.flippable(entry.getKey())) {
                t.flipX = false;
                t.flipY = false;
            }
            // NaN or infinite scale becomes 1 before the scale bounds are applied; a non-finite x
            // or y becomes 0.
            if (!Float.isFinite(t.scale)) t.scale = 1f;
            t.scale = Mth.m_14036_(t.scale, MIN_SCALE, MAX_SCALE);
            t.x = Float.isFinite(t.x) ? Mth.m_14036_(t.x, -MAX_OFFSET, MAX_OFFSET) : 0;
            t.y = Float.isFinite(t.y) ? Mth.m_14036_(t.y, -MAX_OFFSET, MAX_OFFSET) : 0;
            // Unknown or wrong-axis anchors, such as ay = "left", become "vanilla".
            t.ax = normalise(t.ax, "left", "center", "right");
            t.ay = normalise(t.ay, "top", "middle", "bottom");
        }
    }

    /**
     * Returns the input only when it is one of the allowed names.
     */
    private static String normalise(String anchor, String... allowed) {
        if (anchor == null || "vanilla".equals(anchor)) return "vanilla";
        for (String option : allowed) if (option.equals(anchor)) return anchor;
        return "vanilla";
    }

    /**
     * Package-private, so other classes in this package can use the same scale limits.
     */
    static final float MIN_SCALE = 0.5f;
    static final float MAX_SCALE = 3.0f;
    // Bounds a hand-edited offset so an element cannot end up unreachably far off-screen.
    private static final float MAX_OFFSET = 20_000f;

    /**
     * Removes default rows from the live map too; of() recreates them when they are next needed.
     */
    public void save() {
        // Drop default rows so the config only records what actually differs.
        elements.entrySet().removeIf(e -> e.getValue().isDefault());
        try {
            // Creates the config directory first, so the first save also works on a new install.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Write failures are only logged; the in-memory layout stays as it is.
            HudLayout.LOGGER.error("Could not save {}", file(), e);
        }
    }
}
