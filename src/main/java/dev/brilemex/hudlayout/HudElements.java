package dev.brilemex.hudlayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

/** What the editor can select: {@link Slot}s on every loader, plus HUD elements registered by other mods. */
public final class HudElements {

    /** Screen-space rectangle of one rendered element. */
    public record Rect(int x, int y, int w, int h) {
        /**
         * Half-open: the right and bottom edges are outside the rect.
         */
        public boolean contains(double px, double py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }

        public float cx() {
            return x + w / 2f;
        }

        public float cy() {
            return y + h / 2f;
        }
    }

    /** Where an element draws by default, before any transform is applied. */
    @FunctionalInterface
    public interface RectProvider {
        Rect at(int screenW, int screenH);
    }

    public record Element(
            String key,
            ResourceLocation id,
            String label,
            boolean common,
            boolean measuredBase,
            RectProvider base // null for discovered mod elements, which are measured live instead of positioned
    ) {
        /** Discovered elements have no known home spot, so they are always measured live. */
        public boolean isVanilla() {
            return base != null;
        }

        /** Whether this element can be flipped. */
        public boolean flippable() {
            return Slot.flippable(key);
        }
    }

    private static final List<Element> VANILLA = new ArrayList<>();
    private static final List<Element> MODDED = new ArrayList<>();
    private static final List<Element> ALL_VIEW = new ArrayList<>();
    private static boolean discovered;

    private HudElements() {
    }

    /** Every slot built into the game that this loader exposes. */
    public static List<Element> vanilla() {
        // Filled on the first call. If the loader exposes no slot, the list stays empty, and later
        // calls run the loop again without adding anything.
        if (VANILLA.isEmpty()) {
            Platform platform = Platform.get();
            for (Slot slot : Slot.values()) {
                ResourceLocation id = platform.idOf(slot);
                if (id == null) {
                    // the loader does not expose this element; it stays where the game puts it
                    HudLayout.LOGGER.warn(
                            "HUD Layout: this loader does not expose the {} element; it stays where the game puts it",
                            slot.key());
                    continue;
                }
                VANILLA.add(new Element(slot.key(), id, slot.label(), slot.common(), slot.measuredBase(), slot.base()));
            }
            // Vanilla slots come first. Mod elements are appended after them in discovery order.
            ALL_VIEW.addAll(VANILLA);
        }
        return Collections.unmodifiableList(VANILLA);
    }

    public static List<Element> all() {
        // Makes sure the vanilla slots are loaded before the combined view is returned.
        vanilla();
        return Collections.unmodifiableList(ALL_VIEW);
    }

    /** Only elements registered by other mods. Empty unless discovery actually ran. */
    public static List<Element> modded() {
        return Collections.unmodifiableList(MODDED);
    }

    /**
     * Linear search over every element. Returns null when no key matches.
     */
    public static Element byKey(String key) {
        for (Element e : all()) {
            if (e.key().equals(key)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Adds the HUD elements that other mods registered, wrapping each one. Runs only once.
     */
    public static void discoverModElements(Consumer<Element> wrapper) {
        if (discovered) {
            return;
        }
        // The flag is set before the work starts, so a failure partway through never repeats
        // discovery.
        discovered = true;
        vanilla();
        for (ResourceLocation id : Platform.get().modElements()) {
            // The key is the id's text. Mod elements count as common and measured, and have no
            // base position.
            Element element = new Element(id.toString(), id, prettyLabel(id), true, true, null);
            try {
                // An element is listed only if wrapping it succeeds. A throw is logged and that
                // element is skipped.
                wrapper.accept(element);
                MODDED.add(element);
                ALL_VIEW.add(element);
            } catch (Throwable t) {
                HudLayout.LOGGER.warn("Could not wrap HUD element {}: {}", id, t.toString());
            }
        }
        if (MODDED.isEmpty()) {
            HudLayout.LOGGER.info(
                    "HUD Layout: no HUD elements from other mods found. Mods that draw their HUD directly instead of registering an element cannot be moved.");
        } else {
            HudLayout.LOGGER.info("HUD Layout: {} HUD element(s) from other mods are movable too: {}",
                    MODDED.size(), MODDED.stream().map(Element::key).toList());
        }
    }

    private static String prettyLabel(ResourceLocation id) {
        String path = id.m_135815_().replace('_', ' ').replace('/', ' ');
        String ns = id.m_135827_();
        // Only the first letter is capitalised. "my_mod:hud/mana_bar" becomes "Hud mana bar
        // (my_mod)".
        String words = Character.toUpperCase(path.charAt(0)) + path.substring(1);
        return words + " (" + ns.toLowerCase(Locale.ROOT) + ")";
    }
}
