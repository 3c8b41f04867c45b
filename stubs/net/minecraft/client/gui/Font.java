package net.minecraft.client.gui;

/** Stand-in for Minecraft 1.20.1's font as Forge runs it: 6 pixels a character, 9 a line; not the game. */
public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : 6 * text.length();
    }
}
