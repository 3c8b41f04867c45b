package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessageTag;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * Stand-in for Minecraft 1.20.1's chat HUD as Forge runs it; not the game. Lines stack upwards
 * from 48 pixels above the bottom, 9 pixels each; unfocused, a line shows for 200 ticks.
 */
public class ChatComponent {
    private static final int WIDTH = 322;
    private final Minecraft minecraft;
    /** Newest first. */
    private final List<Line> lines = new ArrayList<>();

    private record Line(String text, GuiMessageTag tag, int addedTime) {}

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message) {
        lines.add(0, new Line(message.getString(), null, minecraft.f_91065_.getGuiTicks()));
    }

    /** clearMessages */
    public void m_93795_(boolean clearSentMsgHistory) {
        lines.clear();
    }

    public void render(GuiGraphics g, int tickCount) {
        int bottom = g.m_280206_() - 48;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (focused() || tickCount - line.addedTime() < 200) {
                int y = bottom - (i + 1) * 9;
                g.m_280509_(0, y, WIDTH, y + 9, 0x80000000);
                g.m_280056_(minecraft.font, line.text(), 2, y + 1, 0xFFFFFF, true);
            }
        }
    }

    /** getClickedComponentStyleAt: the style of the line at a point in the chat's own coordinates */
    public Style m_93800_(double x, double y) {
        Line line = lineAt(x, y);
        return line == null ? null : new Style(line.text());
    }

    /** getMessageTagAt */
    public GuiMessageTag m_240463_(double x, double y) {
        Line line = lineAt(x, y);
        return line == null ? null : line.tag();
    }

    /** handleChatQueueClicked: the stand-in has no queue of delayed messages, so no click lands on one */
    public boolean m_93772_(double x, double y) {
        return false;
    }

    private boolean focused() {
        return minecraft.f_91080_ instanceof ChatScreen;
    }

    private Line lineAt(double x, double y) {
        int bottom = minecraft.m_91268_().m_85446_() - 48;
        if (!focused() || x < 0 || x >= WIDTH || y >= bottom) {
            return null;
        }
        int i = (int) Math.ceil((bottom - y) / 9) - 1;
        return i < lines.size() ? lines.get(i) : null;
    }
}
