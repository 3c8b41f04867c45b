/*
 * Widgets here have a fixed position and size, no active flag and a flat filled look, unlike
 * Minecraft's, which can be moved, are textured and ignore clicks while inactive.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's widget as Forge runs it: a box with a label; not the game. */
public abstract class AbstractWidget {
    /** visible */
    public boolean f_93624_ = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return x;
    }

    /** getY */
    public int m_252907_() {
        return y;
    }

    /** getWidth */
    public int m_5711_() {
        return width;
    }

    /** getHeight */
    public int m_93694_() {
        return height;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public abstract void onClick();

    /** render */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        g.m_280509_(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF8090A0 : 0xFF505860);
        g.m_280509_(x, y + height - 1, x + width, y + height, 0xFF202428);
        String text = message.getString();
        var font = Minecraft.m_91087_().font;
        g.m_280056_(font, text, x + (width - font.m_92895_(text)) / 2, y + (height - 8) / 2, 0xFFFFFF, true);
    }
}
