package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft 1.20.1's game window as Forge runs it; not the game. Where there is a
 * display it is a real hidden GLFW window (without a GL context), whose size the game follows;
 * with none, it has no handle.
 */
public final class Window {
    private final long handle;
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        boolean display = System.getenv("DISPLAY") != null && GLFW.glfwInit();
        if (display) {
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        }
        this.handle = display ? GLFW.glfwCreateWindow(width, height, "Minecraft 1.20.1", 0, 0) : 0;
        this.width = width;
        this.height = height;
    }

    /** Takes the real window's size, if it has changed; true when it has. */
    public boolean pollResize() {
        if (handle == 0) {
            return false;
        }
        GLFW.glfwPollEvents();
        int[] w = new int[1];
        int[] h = new int[1];
        GLFW.glfwGetWindowSize(handle, w, h);
        boolean changed = w[0] != width || h[0] != height;
        width = w[0];
        height = h[0];
        return changed;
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
