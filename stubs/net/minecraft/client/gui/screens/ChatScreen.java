/*
 * Clicks on chat lines are only logged, the initial text is ignored and the inherited true makes
 * it pause the game, unlike Minecraft's chat screen.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft 1.20.1's chat screen as Forge runs it: the input line and clicks on chat lines; not the game. */
public class ChatScreen extends Screen {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    public ChatScreen(String initial) {
        super(Component.m_237113_("Chat"));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        ChatComponent chat = f_96541_.f_91065_.m_93076_();
        if (chat.m_93772_(mouseX, mouseY)) {
            return true;
        }
        Style style = chat.m_93800_(mouseX, mouseY);
        if (style != null) {
            LOGGER.info("Clicked chat line: {}", style.text());
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(2, f_96544_ - 14, f_96543_ - 2, f_96544_ - 2, 0x80000000);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
