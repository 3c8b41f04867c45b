package net.minecraft.client.gui.navigation;

/** Stand-in for Minecraft 1.20.1's screen rectangle as Forge runs it; not the game. */
public final class ScreenRectangle {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public ScreenRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** width */
    public int f_263770_() {
        return width;
    }

    /** height */
    public int f_263800_() {
        return height;
    }

    /** left */
    public int m_274563_() {
        return x;
    }

    /** top */
    public int m_274449_() {
        return y;
    }

    /** right */
    public int m_274445_() {
        return x + width;
    }

    /** bottom */
    public int m_274349_() {
        return y + height;
    }
}
