package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's mouse state as Forge runs it: the cursor in window pixels; not the game. */
public class MouseHandler {
    private double xpos;
    private double ypos;

    /** xpos */
    public double m_91589_() {
        return xpos;
    }

    /** ypos */
    public double m_91594_() {
        return ypos;
    }

    public void setPos(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
