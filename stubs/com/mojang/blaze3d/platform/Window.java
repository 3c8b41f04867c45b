package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft 1.20.1's game window as Forge runs it; not the game. */
public final class Window {
    private final long handle;
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(long handle, int width, int height) {
        this.handle = handle;
        this.width = width;
        this.height = height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }

    /** getGuiScale */
    public double m_85449_() {
        return guiScale;
    }

    /** getWindow: the GLFW handle, 0 when there is no real window */
    public long m_85439_() {
        return handle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The largest scale up to the setting (0: no limit) that leaves at least 320 x 240 GUI pixels. */
    public int calculateScale(int setting) {
        int scale = 1;
        while (scale != setting && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public void setGuiScale(double scale) {
        guiScale = scale;
        guiScaledWidth = (int) Math.ceil(width / scale);
        guiScaledHeight = (int) Math.ceil(height / scale);
    }
}
