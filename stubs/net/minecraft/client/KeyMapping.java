package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's key binding as Forge runs it; not the game. */
public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** A press of the bound key, queued until consumed. */
    public void click() {
        clickCount++;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** getTranslatedKeyMessage: the key's name, a letter as itself */
    public Component m_90863_() {
        return Component.m_237113_(key >= 32 && key < 127 ? String.valueOf((char) key) : "key " + key);
    }
}
