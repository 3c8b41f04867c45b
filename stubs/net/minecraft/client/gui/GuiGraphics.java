package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft 1.20.1's GUI draw context as Forge runs it; not the game. Fills, blits
 * and text are drawn through the pose stack into the frame image; textures are not loaded, so a
 * blit is a quad coloured after its texture and position.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final Graphics2D g;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.g = minecraft.m_91385_().image().createGraphics();
        g.setFont(Font.AWT);
    }

    /** guiWidth */
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    /** guiHeight */
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        quad(x1, y1, x2, y2, color);
    }

    /** blit, from a 256 x 256 texture */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280444_(texture, x, x + width, y, y + height, 0, u / 256F, (u + width) / 256F, v / 256F, (v + height) / 256F);
    }

    /** innerBlit: every blit ends here */
    void m_280444_(ResourceLocation texture, int x1, int x2, int y1, int y2, int z, float minU, float maxU, float minV, float maxV) {
        quad(x1, y1, x2, y2, 0xFF000000 | (texture.hashCode() * 31 + Float.hashCode(minU) * 7919 + Float.hashCode(minV)) & 0xFFFFFF);
    }

    /** drawString; returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        // a colour without alpha is drawn opaque
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow && begin((color & 0xFCFCFC) >> 2 | color & 0xFF000000)) {
            g.drawString(text, x + 1, y + 8);
        }
        if (begin(color)) {
            g.drawString(text, x, y + 7);
        }
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** flush: nothing is buffered here */
    public void m_280262_() {}

    private void quad(int x1, int y1, int x2, int y2, int color) {
        if (begin(color)) {
            g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
        }
    }

    /** Sets the pose and colour; false when the draw is culled (a flip on one axis turns quads away). */
    private boolean begin(int color) {
        Matrix4f m = pose.m_85850_().m_252922_();
        if (RenderSystem.isCullEnabled() && m.m00() * m.m11() - m.m01() * m.m10() < 0) {
            return false;
        }
        double scale = minecraft.m_91268_().m_85449_();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
        g.setColor(new Color(color, true));
        return true;
    }
}
