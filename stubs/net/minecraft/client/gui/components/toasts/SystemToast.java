package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's system toast as Forge runs it; not the game. */
public class SystemToast {
    private final Component title;
    private final Component message;
    int age;

    private SystemToast(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    /** add: queues a new toast */
    public static void m_94855_(ToastComponent toasts, SystemToastIds id, Component title, Component message) {
        toasts.addToast(new SystemToast(title, message));
    }

    public Component title() {
        return title;
    }

    public Component message() {
        return message;
    }

    public enum SystemToastIds {
        PERIODIC_NOTIFICATION
    }
}
