package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.20.1's HUD as Forge runs it; not the game. Forge's ForgeGui draws the overlays. */
public class Gui {
    protected static final ResourceLocation GUI_ICONS_LOCATION = new ResourceLocation("minecraft", "textures/gui/icons.png");
    protected final Minecraft minecraft;
    private final ChatComponent chat;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public void tick() {
        tickCount++;
    }

    public int getGuiTicks() {
        return tickCount;
    }

    /** Draws the HUD; Forge's ForgeGui draws it from its overlay list. */
    public void render(GuiGraphics g, float partialTick) {}

    /** getChat */
    public ChatComponent m_93076_() {
        return chat;
    }

    /** renderExperienceBar: the bar, then the level number centred above it */
    public void m_280276_(GuiGraphics g, int x) {
        LocalPlayer player = minecraft.f_91074_;
        int y = g.m_280206_() - 32 + 3;
        g.m_280218_(GUI_ICONS_LOCATION, x, y, 0, 64, 182, 5);
        int filled = (int) (player.experienceProgress * 183.0F);
        if (filled > 0) {
            g.m_280218_(GUI_ICONS_LOCATION, x, y, 0, 69, filled, 5);
        }
        if (player.experienceLevel > 0) {
            String text = String.valueOf(player.experienceLevel);
            int tx = (g.m_280182_() - minecraft.font.m_92895_(text)) / 2;
            int ty = g.m_280206_() - 31 - 4;
            g.m_280056_(minecraft.font, text, tx + 1, ty, 0, false);
            g.m_280056_(minecraft.font, text, tx - 1, ty, 0, false);
            g.m_280056_(minecraft.font, text, tx, ty + 1, 0, false);
            g.m_280056_(minecraft.font, text, tx, ty - 1, 0, false);
            g.m_280056_(minecraft.font, text, tx, ty, 0x80FF20, false);
        }
    }
}
