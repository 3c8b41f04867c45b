package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

/** Stand-in for Minecraft 1.20.1's framebuffer as Forge runs it: an image the frame is drawn into; not the game. */
public class RenderTarget {
    private BufferedImage image;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    public void resize(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() {
        return image;
    }
}
