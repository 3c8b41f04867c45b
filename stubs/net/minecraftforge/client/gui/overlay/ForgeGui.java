package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge 47's HUD: draws Forge's overlay list, each vanilla part as plain shapes and text where the game puts it; not Forge. */
public class ForgeGui extends Gui {
    private static final ResourceLocation WIDGETS_LOCATION = new ResourceLocation("minecraft", "textures/gui/widgets.png");

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Blend, depth, colour and shader: the stand-in draws without GL state, so there is nothing to set. */
    public void setupOverlayRenderState(boolean blend, boolean depthTest) {}

    @Override
    public void render(GuiGraphics g, float partialTick) {
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            overlay.overlay().render(this, g, partialTick, g.m_280182_(), g.m_280206_());
        }
    }

    void renderHotbar(GuiGraphics g, int w, int h) {
        g.m_280218_(WIDGETS_LOCATION, w / 2 - 91, h - 22, 0, 0, 182, 22);
        g.m_280218_(WIDGETS_LOCATION, w / 2 - 92 + minecraft.f_91074_.m_150109_().f_35977_ * 20, h - 23, 0, 22, 24, 22);
    }

    void renderCrosshair(GuiGraphics g, int w, int h) {
        g.m_280218_(GUI_ICONS_LOCATION, (w - 15) / 2, (h - 15) / 2, 0, 0, 15, 15);
    }

    /** A row of icons (hearts, armour, food), 9 pixels each. */
    void renderRow(GuiGraphics g, int x, int y, int step, int u, int v, int count) {
        for (int i = 0; i < count; i++) {
            g.m_280218_(GUI_ICONS_LOCATION, x + i * step, y, u, v, 9, 9);
        }
    }

    void renderExperience(GuiGraphics g, int w) {
        if (minecraft.f_91074_.m_245714_() == null && minecraft.f_91072_.m_105288_()) {
            setupOverlayRenderState(true, false);
            m_280276_(g, w / 2 - 91);
        }
    }

    /** The held item's name above the bars; the stand-in's items are named after their slot. */
    void renderItemName(GuiGraphics g, int w, int h) {
        String name = "Hotbar slot " + (minecraft.f_91074_.m_150109_().f_35977_ + 1);
        g.m_280056_(minecraft.font, name, (w - minecraft.font.m_92895_(name)) / 2, h - 59, 0xFFFFFF, true);
    }
}
