package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.20.1's screenshot writer as Forge runs it; not the game. */
public final class Screenshot {
    private Screenshot() {}

    /** grab: writes the frame as a PNG under gameDirectory/screenshots */
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, name != null ? name : System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            ImageIO.write(target.image(), "png", file);
            messages.accept(Component.m_237113_("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messages.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
