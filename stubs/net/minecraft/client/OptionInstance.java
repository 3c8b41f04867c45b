package net.minecraft.client;

/** Stand-in for Minecraft 1.20.1's option value as Forge runs it; not the game. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** set */
    public void m_231514_(T value) {
        this.value = value;
    }
}
