package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.20.1's client settings as Forge runs them; not the game. */
public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** The key mappings the controls list shows; those registered are the ones that take key presses. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** 0 is "auto". */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    /** guiScale */
    public OptionInstance<Integer> m_231928_() {
        return guiScale;
    }
}
