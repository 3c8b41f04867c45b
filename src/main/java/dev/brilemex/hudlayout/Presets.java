package dev.brilemex.hudlayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Layout presets — curated {@link LayoutConfig.Transform} sets the player can apply in one click
 * from the editor. Choosing one resets every vanilla element and then overlays the preset, so mod
 * elements are left untouched and any preset is fully undone by picking another (or {@code vanilla}).
 *
 * <p>Coordinates are GUI pixels.
 */
public final class Presets {

    /** A named layout preset. {@code transforms} is keyed by element key. */
    public record Preset(String id, String label, Map<String, LayoutConfig.Transform> transforms) {}

    // Compact builders so the catalogue below reads as a layout diagram, not config plumbing.
    private static LayoutConfig.Transform v(float x, float y) { return LayoutConfig.Transform.at("vanilla", "vanilla", x, y); }
    /**
     * Hides the element at its vanilla spot, so reveal in the editor shows it where vanilla draws
     * it.
     */
    private static LayoutConfig.Transform gone() { LayoutConfig.Transform t = LayoutConfig.Transform.at("vanilla", "vanilla", 0, 0); t.hidden = true; return t; }
    /**
     * Anchored placement with a scale; hidden stays false.
     */
    private static LayoutConfig.Transform sized(String ax, String ay, float x, float y, float scale) { LayoutConfig.Transform t = LayoutConfig.Transform.at(ax, ay, x, y); t.scale = scale; return t; }

    /**
     * The preset transforms are shared static objects; apply() copies their values, so config
     * edits never change this table.
     */
    public static final List<Preset> ALL = List.of(
            // 0. Vanilla — every element back to default.
            new Preset("vanilla", "Vanilla", Map.of()),

            // 1. Centered — the survival bars sit around the middle of the screen.
            // (Mount health shares the air slot.)
            new Preset("centered", "Center", build(m -> {
                m.put(Slot.HEALTH.key(),  LayoutConfig.Transform.at("center", "middle", -52,  16));
                m.put(Slot.FOOD.key(),    LayoutConfig.Transform.at("center", "middle",  52,  16));
                m.put(Slot.ARMOR.key(),   LayoutConfig.Transform.at("center", "middle", -52,  27));
                m.put(Slot.AIR.key(),     LayoutConfig.Transform.at("center", "middle",  52,  27));
                // Uses the same spot as air, since the two never show together.
                m.put(Slot.MOUNT_HEALTH.key(), LayoutConfig.Transform.at("center", "middle",  52,  27));
            })),

            // 2. Compact — the survival rows gather in a block near the bottom-left corner.
            new Preset("compact", "Compact", build(m -> {
                m.put(Slot.HEALTH.key(),    LayoutConfig.Transform.at("left",   "bottom",  45, -35));
                m.put(Slot.FOOD.key(),      LayoutConfig.Transform.at("left",   "bottom",  45, -24));
                m.put(Slot.ARMOR.key(),     LayoutConfig.Transform.at("left",   "bottom",  45, -46));
                m.put(Slot.AIR.key(),       LayoutConfig.Transform.at("left",   "bottom",  45, -57));
                m.put(Slot.MOUNT_HEALTH.key(), LayoutConfig.Transform.at("left",   "bottom",  45, -57));
                m.put(Slot.INFO_BAR.key(),  LayoutConfig.Transform.at("left",   "bottom",  95,  -8));
                m.put(Slot.XP_LEVEL.key(),  LayoutConfig.Transform.at("left",   "bottom",  95, -16));
                m.put(Slot.ITEM_NAME.key(), LayoutConfig.Transform.at("center", "bottom",   0, -32));
            })),

            // 3. Stream — raise the bottom HUD, lift the chat further and lower the effects.
            new Preset("streamer", "Stream", build(m -> {
                for (Slot slot : List.of(Slot.HOTBAR, Slot.HEALTH, Slot.FOOD, Slot.ARMOR, Slot.AIR,
                        Slot.MOUNT_HEALTH, Slot.INFO_BAR, Slot.XP_LEVEL, Slot.ITEM_NAME, Slot.ACTION_BAR)) {
                    // Vanilla anchors with a y of -40 lift each element 40 GUI pixels above its
                    // own vanilla position, keeping their relative layout.
                    m.put(slot.key(), v(0, -40));
                }
                m.put(Slot.CHAT.key(),    v(0, -130));
                m.put(Slot.EFFECTS.key(), v(0,  70));
            })),

            // 4. Clean — hide most rows and shrink the hotbar and health.
            new Preset("clean", "Clean", build(m -> {
                for (Slot slot : List.of(Slot.FOOD, Slot.ARMOR, Slot.AIR, Slot.INFO_BAR, Slot.XP_LEVEL,
                        Slot.ITEM_NAME, Slot.EFFECTS)) {
                    // Hidden elements keep their vanilla place and reappear there if unhidden.
                    m.put(slot.key(), gone());
                }
                // Scale 0.8 is within the 0.5–3 range that load enforces.
                m.put(Slot.HOTBAR.key(), sized("center", "bottom",  0,  -6, 0.8f));
                m.put(Slot.HEALTH.key(), sized("center", "bottom", -40, -24, 0.8f));
            })),

            // 5. MMO — stack the survival bars in the bottom-left corner, like an MMO's player frame.
            new Preset("mmo", "MMO", build(m -> {
                m.put(Slot.HEALTH.key(),    LayoutConfig.Transform.at("left", "bottom",  6, -52));
                m.put(Slot.FOOD.key(),      LayoutConfig.Transform.at("left", "bottom",  6, -41));
                m.put(Slot.ARMOR.key(),     LayoutConfig.Transform.at("left", "bottom",  6, -63));
                m.put(Slot.AIR.key(),       LayoutConfig.Transform.at("left", "bottom",  6, -74));
                m.put(Slot.MOUNT_HEALTH.key(), LayoutConfig.Transform.at("left", "bottom",  6, -74));
                m.put(Slot.INFO_BAR.key(),  LayoutConfig.Transform.at("left", "bottom",  6, -30));
                m.put(Slot.XP_LEVEL.key(),  LayoutConfig.Transform.at("left", "bottom",  6, -22));
            })),

            // 6. Console — bigger HUD readable from a couch: a scaled hotbar and the survival bars
            // raised and grown.
            new Preset("console", "Console", build(m -> {
                // Scale 1.25 is applied about each element's centre, so the offsets give the
                // centre positions.
                m.put(Slot.HOTBAR.key(),    sized("center", "bottom",   0, -30, 1.25f));
                m.put(Slot.HEALTH.key(),    sized("center", "bottom", -60, -58, 1.25f));
                m.put(Slot.FOOD.key(),      sized("center", "bottom",  60, -58, 1.25f));
                m.put(Slot.ARMOR.key(),     sized("center", "bottom", -60, -72, 1.25f));
                m.put(Slot.AIR.key(),       sized("center", "bottom",  60, -72, 1.25f));
                m.put(Slot.MOUNT_HEALTH.key(), sized("center", "bottom",  60, -72, 1.25f));
                m.put(Slot.INFO_BAR.key(),  sized("center", "bottom",   0, -46, 1.25f));
                m.put(Slot.XP_LEVEL.key(),  sized("center", "bottom",   0, -52, 1.25f));
                m.put(Slot.CHAT.key(),      v(24, -24));
            }))
    );

    /**
     * Keeps insertion order, so transforms are applied in the order they are listed.
     */
    private static Map<String, LayoutConfig.Transform> build(Consumer<Map<String, LayoutConfig.Transform>> filler) {
        Map<String, LayoutConfig.Transform> m = new LinkedHashMap<>();
        filler.accept(m);
        return m;
    }

    /**
     * Reset the vanilla elements, then apply the preset's entries. Copies the values so stored
     * transforms stay independent of the static preset table.
     */
    public static void apply(Preset preset, LayoutConfig config) {
        // Resets come first, so vanilla elements missing from the preset end up at their defaults.
        // Mod element entries are not touched.
        config.resetVanilla();
        preset.transforms().forEach((key, t) -> {
            // of() creates the entry if it is missing, so every preset key ends up present in the
            // config.
            LayoutConfig.Transform target = config.of(key);
            // Fields are copied into the existing target rather than replacing it, so anything
            // holding that Transform sees the new values.
            target.ax = t.ax;
            target.ay = t.ay;
            target.x = t.x;
            target.y = t.y;
            target.scale = t.scale;
            target.hidden = t.hidden;
        });
    }

    private Presets() {}
}
