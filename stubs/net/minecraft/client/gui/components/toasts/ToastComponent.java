package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for Minecraft 1.20.1's toast manager as Forge runs it; not the game. A toast shows for 100 frames, top right. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final List<SystemToast> toasts = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(SystemToast toast) {
        toasts.add(toast);
    }

    public List<SystemToast> toasts() {
        return toasts;
    }

    /** clear */
    public void m_94919_() {
        toasts.clear();
    }

    public void render(GuiGraphics g) {
        // Age counts render calls, not elapsed time as in Minecraft, and all toasts draw at once,
        // with no queue or slide-in.
        toasts.removeIf(t -> ++t.age > 100);
        int x = g.m_280182_() - 160;
        int y = 0;
        for (SystemToast toast : toasts) {
            g.m_280509_(x, y, x + 160, y + 32, 0xF0202030);
            g.m_280056_(minecraft.font, toast.title().getString(), x + 6, y + 7, 0xFFFF00, false);
            if (toast.message() != null) {
                g.m_280056_(minecraft.font, toast.message().getString(), x + 6, y + 18, 0xFFFFFF, false);
            }
            y += 32;
        }
    }
}
