package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Forge 47's vanilla HUD overlays, in Forge's order; not Forge. Those with nothing
 * to show in the stand-in world (no effects, mounts, bosses, water, titles or scoreboard) draw
 * nothing.
 */
public enum VanillaGuiOverlay {
    VIGNETTE("vignette"),
    SPYGLASS("spyglass"),
    HELMET("helmet"),
    FROSTBITE("frostbite"),
    PORTAL("portal"),
    HOTBAR("hotbar", (gui, g, pt, w, h) -> gui.renderHotbar(g, w, h)),
    CROSSHAIR("crosshair", (gui, g, pt, w, h) -> gui.renderCrosshair(g, w, h)),
    BOSS_EVENT_PROGRESS("boss_event_progress"),
    /**
     * Health and food rows always show ten icons, whatever the player's state, unlike Forge.
     */
    PLAYER_HEALTH("player_health", (gui, g, pt, w, h) -> gui.renderRow(g, w / 2 - 91, h - 39, 8, 52, 0, 10)),
    /**
     * Odd armour loses its half icon: 7 gives 3, where Forge shows three and a half.
     */
    ARMOR_LEVEL("armor_level", (gui, g, pt, w, h) -> gui.renderRow(g, w / 2 - 91, h - 49, 8, 34, 9,
            gui.getMinecraft().f_91074_.armor / 2)),
    FOOD_LEVEL("food_level", (gui, g, pt, w, h) -> gui.renderRow(g, w / 2 + 82, h - 39, -8, 52, 27, 10)),
    AIR_LEVEL("air_level"),
    MOUNT_HEALTH("mount_health"),
    JUMP_BAR("jump_bar"),
    EXPERIENCE_BAR("experience_bar", (gui, g, pt, w, h) -> gui.renderExperience(g, w)),
    ITEM_NAME("item_name", (gui, g, pt, w, h) -> gui.renderItemName(g, w, h)),
    SLEEP_FADE("sleep_fade"),
    POTION_ICONS("potion_icons"),
    DEBUG_TEXT("debug_text"),
    FPS_GRAPH("fps_graph"),
    RECORD_OVERLAY("record_overlay"),
    TITLE_TEXT("title_text"),
    SUBTITLES("subtitles"),
    SCOREBOARD("scoreboard"),
    CHAT_PANEL("chat_panel", (gui, g, pt, w, h) -> gui.m_93076_().render(g, gui.getGuiTicks())),
    PLAYER_LIST("player_list");

    private final ResourceLocation id;
    final IGuiOverlay overlay;
    NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this(id, (gui, g, pt, w, h) -> {});
    }

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        this.id = new ResourceLocation("minecraft", id);
        this.overlay = overlay;
    }

    public ResourceLocation id() {
        return id;
    }
}
