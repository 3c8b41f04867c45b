/*
 * Runs an editor screen over the live game, drawing a box and name tag for each selectable HUD
 * element plus a toolbar, a preset menu, a key legend, a readout and short hints. The input
 * handlers change LayoutConfig transforms in place: drags move x/y in whole steps, scrolling
 * changes scale, and keys reset, hide, flip or undo. Most edits first push a full config snapshot
 * onto an undo stack capped at 50. Edited keys collect in touched, and dirty decides whether
 * m_7379_ clamps them and saves. Shift+Esc restores the snapshot taken at construction, clears
 * both, and then calls m_7379_, so nothing is saved.
 */
package dev.brilemex.hudlayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The drag mode. The view is live: the game keeps running and every move redraws at once.
 *
 * Modded elements that have not drawn yet get no box, only the note bottom-left.
 */
public final class HudEditScreen extends Screen {

    /**
     * The _HIDDEN colours mark elements with t.hidden set; render prefers them over the hover
     * colours, so a hidden element keeps its hidden look even while hovered.
     */
    private static final int FILL = 0x2E00A6FF;          // faint fill inside a visible element
    private static final int FILL_HOVER = 0x5C00A6FF;
    private static final int FILL_HIDDEN = 0x2EFF4040;
    private static final int LINE = 0xCC00A6FF;
    private static final int LINE_HOVER = 0xFFFFFFFF;
    private static final int LINE_HIDDEN = 0xCCFF4040;
    private static final int PANEL_BG = 0xB4000000;
    private static final int LABEL_BG = 0xA0000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFFB8C2CC;
    private static final int DIM = 0xFF8A97A6;

    private static final int BAR_Y = 4;
    private static final int BTN_H = 16;
    /**
     * Drag step used by m_7979_ while m_96637_() is true; otherwise moves go in 1 px steps.
     */
    private static final int SNAP = 5;

    private static final String PRESETS_CLOSED = "Presets v";
    private static final String PRESETS_OPEN = "Presets ^";

    private static final String[][] LEGEND = {
            {"Drag", "move"},
            {"Ctrl + drag", "5 px grid"},
            {"Scroll", "resize"},
            {"R", "reset one"},
            {"Shift + R", "reset all"},
            {"H", "hide / show"},
            {"F", "flip sideways"},
            {"V", "flip upside down"},
            {"Tab", "more elements"},
            {"Ctrl + Z", "undo"},
            {"Esc", "save and close"},
            {"Shift + Esc", "discard changes"},
    };

    private final LayoutConfig config = LayoutConfig.get();
    /**
     * Newest snapshot at the head; pushUndo trims the tail so at most 50 remain.
     */
    private final Deque<Map<String, LayoutConfig.Transform>> undo = new ArrayDeque<>();

    private boolean showAll;
    private HudElements.Element dragging;
    private double dragAccX;
    private double dragAccY;
    /**
     * Gates m_7379_: when false, it neither clamps nor saves.
     */
    private boolean dirty;
    /**
     * Keys whose transform changed this session; m_7379_ clamps only these.
     */
    private final Set<String> touched = new HashSet<>();
    /**
     * Taken once at construction and never updated, so Shift+Esc returns to the state before this
     * screen opened, not to the last save.
     */
    private final Map<String, LayoutConfig.Transform> opened = LayoutConfig.get().snapshot();

    private Button showAllButton, presetsToggle;
    private final List<Button> presetButtons = new ArrayList<>();
    private boolean presetsOpen;

    private String hint;
    /**
     * Time in epoch milliseconds until which render still shows hint.
     */
    private long hintUntil;

    private int legendW, legendH;

    public HudEditScreen() {
        super(Component.m_237115_("screen.hudlayout.title"));
    }

    @Override
    public boolean m_7043_() {
        return false; // single-player keeps running so the live view stays true
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps the list from gaining duplicate buttons if this method runs more
        // than once.
        presetButtons.clear();
        int gap = 2;
        int toggleW = Math.max(56, f_96547_.m_92895_(PRESETS_CLOSED) + 12);
        int x = 4;

        // The label and visibility come from presetsOpen and showAll, so a rebuild keeps the
        // current menu and filter state.
        presetsToggle = m_142416_(Button.m_253074_(Component.m_237113_(presetsOpen ? PRESETS_OPEN : PRESETS_CLOSED),
                b -> togglePresets()).m_252987_(x, BAR_Y, toggleW, BTN_H).m_253136_());
        x += toggleW + gap;

        m_142416_(Button.m_253074_(Component.m_237113_("Undo"), b -> undo())
                .m_252987_(x, BAR_Y, 40, BTN_H).m_253136_());
        x += 40 + gap;

        showAllButton = m_142416_(Button.m_253074_(
                Component.m_237113_(showAll ? "Fewer" : "More"), b -> toggleShowAll()
        ).m_252987_(x, BAR_Y, 44, BTN_H).m_253136_());

        int itemW = toggleW;
        for (Presets.Preset preset : Presets.ALL) {
            itemW = Math.max(itemW, f_96547_.m_92895_(preset.label()) + 12);
        }
        // The menu starts just under the toolbar, at BAR_Y + BTN_H + gap = 22, and each item sits
        // BTN_H + 1 = 17 below the previous one.
        int itemY = BAR_Y + BTN_H + gap;
        for (Presets.Preset preset : Presets.ALL) {
            Button item = m_142416_(Button.m_253074_(Component.m_237113_(preset.label()),
                    b -> applyPreset(preset)).m_252987_(4, itemY, itemW, BTN_H).m_253136_());
            item.f_93624_ = presetsOpen;
            presetButtons.add(item);
            itemY += BTN_H + 1;
        }

        // the legend is a fixed size; laying it out once keeps the draw loop from remeasuring per frame
        int keyW = 0;
        int actW = 0;
        for (String[] row : LEGEND) {
            keyW = Math.max(keyW, f_96547_.m_92895_(row[0]));
            actW = Math.max(actW, f_96547_.m_92895_(row[1]));
        }
        // Matches drawLegend: 4 px before the keys, a 4 px gap before the actions, and the
        // remaining 6 px as right padding.
        this.legendW = keyW + actW + 14;
        // Each row takes f_92710_ + 1; the extra 5 covers the 3 px top offset in drawLegend and a
        // little bottom padding.
        this.legendH = LEGEND.length * (f_96547_.f_92710_ + 1) + 5;
    }

    private void toggleShowAll() {
        showAll = !showAll;
        showAllButton.m_93666_(Component.m_237113_(showAll ? "Fewer" : "More"));
    }

    private void togglePresets() {
        setPresetsOpen(!presetsOpen);
    }

    private void setPresetsOpen(boolean open) {
        presetsOpen = open;
        for (Button item : presetButtons) {
            item.f_93624_ = open;
        }
        presetsToggle.m_93666_(Component.m_237113_(open ? PRESETS_OPEN : PRESETS_CLOSED));
    }

    /**
     * Tests one box from the first item's top-left to the last item's bottom; every item shares x
     * = 4 and itemW, so the 1 px gaps between items count as inside.
     */
    private boolean overPresetMenu(double mouseX, double mouseY) {
        if (!presetsOpen || presetButtons.isEmpty()) {
            return false;
        }
        Button first = presetButtons.get(0);
        Button last = presetButtons.get(presetButtons.size() - 1);
        return mouseX >= first.m_252754_() && mouseX < first.m_252754_() + first.m_5711_()
                && mouseY >= first.m_252907_() && mouseY < last.m_252907_() + last.m_93694_();
    }

    private void pushUndo() {
        undo.push(config.snapshot());
        // Evicts the oldest snapshots from the tail; the 51st push drops the first one.
        while (undo.size() > 50) {
            undo.removeLast();
        }
    }

    private void undo() {
        if (!undo.isEmpty()) {
            config.restore(undo.pop());
            // A restore can change any element, so every key is marked for the clamp pass in
            // m_7379_.
            HudElements.all().forEach(e -> touched.add(e.key()));
            dirty = true;
        }
    }

    private void applyPreset(Presets.Preset preset) {
        pushUndo();
        Presets.apply(preset, config);
        HudElements.all().forEach(e -> touched.add(e.key()));
        dirty = true;
        setPresetsOpen(false);
    }

    /**
     * Keeps an element only if it passes three tests in turn: it is built in or has recorded
     * bounds; it is wanted (showAll, common, drawn, or moved from default); and Placement.placed
     * gives it a rect.
     */
    private List<HudElements.Element> visibleElements() {
        List<HudElements.Element> out = new ArrayList<>();
        for (HudElements.Element element : HudElements.all()) {
            LayoutConfig.Transform t = config.of(element.key());
            boolean drawn = BoundsTracker.lastBounds(element.key()) != null;
            // a modded element is only drawable once it has actually painted, which gives it a
            // box to edit
            if (element.isVanilla() || drawn) {
                if (showAll || element.common() || drawn || !t.isDefault()) {
                    // skip elements that currently have no placed rect
                    if (Placement.placed(element, t, f_96543_, f_96544_) != null) {
                        out.add(element);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Uses Placement.onScreen for drawing and hit tests, while computedRectOf uses
     * Placement.placed for re-anchoring.
     */
    private HudElements.Rect rectOf(HudElements.Element element) {
        return Placement.onScreen(element, config.of(element.key()), f_96543_, f_96544_);
    }

    /** The unclamped rect, used to re-anchor after a drag. Having left the screen is legitimate state here. */
    private HudElements.Rect computedRectOf(HudElements.Element element) {
        return Placement.placed(element, config.of(element.key()), f_96543_, f_96544_);
    }

    private void background(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x24000000);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order: tint, boxes, labels, legend and waiting note, hint, readout, and finally
        // super, so the buttons paint over everything.
        background(graphics);

        // While dragging, the held element stays highlighted even if the cursor leaves its box.
        HudElements.Element hovered = dragging != null ? dragging : elementAt(mouseX, mouseY);
        List<HudElements.Element> visible = visibleElements();
        // smallest on top: a small element sitting inside a big one must not be buried under it
        visible.sort((a, b) -> Integer.compare(area(b), area(a)));

        for (HudElements.Element element : visible) {
            LayoutConfig.Transform t = config.of(element.key());
            HudElements.Rect r = rectOf(element);
            boolean isHovered = element == hovered;
            boolean hiddenByUser = t.hidden;

            graphics.m_280509_(r.x(), r.y(), r.x() + r.w(), r.y() + r.h(),
                    hiddenByUser ? FILL_HIDDEN : isHovered ? FILL_HOVER : FILL);
            outline(graphics, r, hiddenByUser ? LINE_HIDDEN : isHovered ? LINE_HOVER : LINE, isHovered ? 2 : 1);
        }

        // readout: shown at the top, centred, while an element is hovered or held
        String info = null;
        int infoX = 0, infoY = BAR_Y + BTN_H + 3, infoW = 0;
        if (hovered != null) {
            LayoutConfig.Transform t = config.of(hovered.key());
            // The readout says default spot only when both axes are vanilla; otherwise it shows
            // the two anchor values.
            String anchor = (t.isVanillaX() && t.isVanillaY()) ? "default spot" : (t.ax + " / " + t.ay);
            // %+d always prints a sign, giving text such as x +3   y -10   size 110% for a scale
            // of 1.1.
            info = String.format(Locale.ROOT, "%s   x %+d   y %+d   size %d%%%s   anchored %s",
                    hovered.label(), Math.round(t.x), Math.round(t.y), Math.round(t.scale * 100), flipText(hovered, t), anchor);
            infoW = f_96547_.m_92895_(info) + 8;
            // Centres the readout but keeps it 2 px inside both edges; with f_96543_ 300 and infoW
            // 100, min(100, 198) gives 100.
            infoX = Math.max(2, Math.min(f_96543_ / 2 - infoW / 2, f_96543_ - infoW - 2));
        }

        // modded elements that have not drawn yet and are not hidden
        List<String> offScreen = new ArrayList<>();
        for (HudElements.Element element : HudElements.modded()) {
            if (BoundsTracker.lastBounds(element.key()) == null && !config.of(element.key()).hidden) {
                offScreen.add(element.label());
            }
        }
        String note = null;
        int noteY = 0, noteW = 0;
        if (!offScreen.isEmpty()) {
            note = "Waiting to appear: " + String.join(", ", offScreen);
            // Each pass cuts four characters and adds three, a net loss of one, and it stops at 24
            // characters even if the note is still too wide.
            while (f_96547_.m_92895_(note) + 8 > f_96543_ - 4 && note.length() > 24) {
                note = note.substring(0, note.length() - 4) + "...";
            }
            noteW = f_96547_.m_92895_(note) + 8;
            // Puts the note's bottom 2 px above the legend's top edge, at f_96544_ - legendH - 2.
            noteY = f_96544_ - legendH - f_96547_.f_92710_ - 7;
        }

        // occupied areas, so labels dodge the toolbar, the preset menu, the readouts and the legend
        List<HudElements.Rect> taken = new ArrayList<>();
        // Toolbar strip, 2 px below the buttons. It spans the full width when the buttons do not
        // exist yet.
        taken.add(new HudElements.Rect(0, 0, showAllButton == null ? f_96543_ : showAllButton.m_252754_() + showAllButton.m_5711_() + 2, BAR_Y + BTN_H + 2));
        if (presetsOpen && !presetButtons.isEmpty()) {
            Button first = presetButtons.get(0);
            Button last = presetButtons.get(presetButtons.size() - 1);
            taken.add(new HudElements.Rect(first.m_252754_(), first.m_252907_(), first.m_5711_(), last.m_252907_() + last.m_93694_() - first.m_252907_()));
        }
        // Reserved even when the legend is hidden this frame, so labels do not jump when it
        // reappears.
        taken.add(new HudElements.Rect(2, f_96544_ - legendH - 2, legendW, legendH));
        if (info != null) {
            taken.add(new HudElements.Rect(infoX, infoY, infoW, f_96547_.f_92710_ + 3));
        }
        if (note != null) {
            taken.add(new HudElements.Rect(2, noteY, noteW, f_96547_.f_92710_ + 3));
        }

        for (HudElements.Element element : visible) {
            LayoutConfig.Transform t = config.of(element.key());
            HudElements.Rect r = rectOf(element);
            String label = t.hidden ? element.label() + " (hidden)" : element.label();
            int tw = f_96547_.m_92895_(label) + 4;
            int th = f_96547_.f_92710_ + 2;
            // Keeps the tag's right edge inside f_96543_ and its left edge at 0 or more.
            int lx = Math.max(0, Math.min(r.x(), f_96543_ - tw));
            // inside the top edge when the box is tall enough, otherwise just above it
            int ly = r.h() >= th + 2 ? r.y() + 1 : Math.max(0, r.y() - th);
            HudElements.Rect lr = new HudElements.Rect(lx, ly, tw, th);
            int tries = 0;
            // Moves the tag down one tag height plus 1 px at a time, at most 10 times; after that
            // it is drawn where it lands, even if it still overlaps.
            while (tries < 10 && overlapsAny(lr, taken)) {
                lr = new HudElements.Rect(lx, lr.y() + th + 1, tw, th);
                tries++;
            }
            // Later tags also avoid this one; because visible is sorted largest first, smaller
            // elements place their tags last.
            taken.add(lr);
            graphics.m_280509_(lr.x(), lr.y(), lr.x() + lr.w(), lr.y() + lr.h(), LABEL_BG);
            graphics.m_280056_(f_96547_, label, lr.x() + 2, lr.y() + 1, element == hovered ? WHITE : GREY, false);
        }

        HudElements.Rect legendRect = new HudElements.Rect(2, f_96544_ - legendH - 2, legendW, legendH);
        // The legend and waiting note hide during a drag or while the cursor is over the legend,
        // so they never cover what is being edited.
        boolean legendVisible = dragging == null && !legendRect.contains(mouseX, mouseY);
        if (legendVisible) {
            drawLegend(graphics);
            if (note != null) {
                graphics.m_280509_(2, noteY, 2 + noteW, noteY + f_96547_.f_92710_ + 3, PANEL_BG);
                graphics.m_280056_(f_96547_, note, 6, noteY + 2, DIM, false);
            }
        }

        if (hint != null && System.currentTimeMillis() < hintUntil) {
            int hintW = f_96547_.m_92895_(hint) + 8;
            int hintX = Math.max(2, Math.min(f_96543_ / 2 - hintW / 2, f_96543_ - hintW - 2));
            // Sits just below the readout row, which starts at infoY = 23.
            int hintY = infoY + f_96547_.f_92710_ + 5;
            graphics.m_280509_(hintX, hintY, hintX + hintW, hintY + f_96547_.f_92710_ + 3, PANEL_BG);
            graphics.m_280509_(hintX, hintY, hintX + hintW, hintY + 1, 0xCCFF4040);
            graphics.m_280056_(f_96547_, hint, hintX + 4, hintY + 2, WHITE, false);
        }

        if (info != null) {
            graphics.m_280509_(infoX, infoY, infoX + infoW, infoY + f_96547_.f_92710_ + 3, PANEL_BG);
            graphics.m_280056_(f_96547_, info, infoX + 4, infoY + 2, WHITE, false);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawLegend(GuiGraphics graphics) {
        int x = 2, y = f_96544_ - legendH - 2;
        graphics.m_280509_(x, y, x + legendW, y + legendH, PANEL_BG);
        graphics.m_280509_(x, y, x + legendW, y + 1, LINE);
        int keyW = 0;
        // Measures the key column again each call, so the action column lines up with the widest
        // key.
        for (String[] row : LEGEND) keyW = Math.max(keyW, f_96547_.m_92895_(row[0]));
        int ty = y + 3;
        for (String[] row : LEGEND) {
            graphics.m_280056_(f_96547_, row[0], x + 4, ty, WHITE, false);
            graphics.m_280056_(f_96547_, row[1], x + 8 + keyW, ty, DIM, false);
            ty += f_96547_.f_92710_ + 1;
        }
    }

    private static boolean overlapsAny(HudElements.Rect r, List<HudElements.Rect> others) {
        for (HudElements.Rect o : others) {
            // Uses strict comparisons, so rects that only share an edge do not count as
            // overlapping.
            if (r.x() < o.x() + o.w() && r.x() + r.w() > o.x()
                    && r.y() < o.y() + o.h() && r.y() + r.h() > o.y()) {
                return true;
            }
        }
        return false;
    }

    private int area(HudElements.Element element) {
        HudElements.Rect r = rectOf(element);
        // A null rect counts as area 0, which sorts that element last.
        return r == null ? 0 : r.w() * r.h();
    }

    private static void outline(GuiGraphics graphics, HudElements.Rect r, int color, int thickness) {
        // All four strips lie inside r, so a thicker outline grows inward and the box keeps its
        // size.
        graphics.m_280509_(r.x(), r.y(), r.x() + r.w(), r.y() + thickness, color);
        graphics.m_280509_(r.x(), r.y() + r.h() - thickness, r.x() + r.w(), r.y() + r.h(), color);
        graphics.m_280509_(r.x(), r.y(), r.x() + thickness, r.y() + r.h(), color);
        graphics.m_280509_(r.x() + r.w() - thickness, r.y(), r.x() + r.w(), r.y() + r.h(), color);
    }

    // ---- interaction ----

    private HudElements.Element elementAt(double mx, double my) {
        if (overPresetMenu(mx, my)) {
            return null; // a preset button sitting over an edge is not an element
        }
        // Picks the smallest-area box that contains the point, so a small element inside a big one
        // wins; on equal areas the first in visibleElements order is kept.
        HudElements.Element best = null;
        int bestArea = Integer.MAX_VALUE;
        for (HudElements.Element element : visibleElements()) {
            HudElements.Rect r = rectOf(element);
            int a = r.w() * r.h();
            if (r.contains(mx, my) && a < bestArea) {
                best = element;
                bestArea = a;
            }
        }
        return best;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Buttons get the event first; only an unclaimed press reaches the logic below.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        // While the preset menu is open, an unclaimed press only closes it, so clicking outside
        // the menu never starts a drag.
        if (presetsOpen) {
            setPresetsOpen(false);
            return true;
        }
        if (button == 0) {
            dragging = elementAt(mouseX, mouseY);
            // Leftover fractions from the previous drag must not carry into this one.
            dragAccX = 0;
            dragAccY = 0;
            if (dragging != null) {
                // The snapshot is pushed on press, before any move, so one undo reverts the whole
                // drag.
                pushUndo();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (dragging != null) {
            dragAccX += dx;
            dragAccY += dy;
            // Only the whole-step part of the accumulated motion is applied and the rest is kept;
            // with step 5 and dragAccX 7.3, x moves 5 and 2.3 carries over, while -3.2 moves
            // nothing because the int cast truncates toward zero.
            int step = m_96637_() ? SNAP : 1;
            int stepX = (int) (dragAccX / step) * step;
            int stepY = (int) (dragAccY / step) * step;
            if (stepX != 0 || stepY != 0) {
                LayoutConfig.Transform t = config.of(dragging.key());
                t.x += stepX;
                t.y += stepY;
                dragAccX -= stepX;
                dragAccY -= stepY;
                touched.add(dragging.key());
                dirty = true;
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (dragging != null) {
            LayoutConfig.Transform t = config.of(dragging.key());
            // take the unclamped rect and re-anchor it, so the anchor side follows the drop
            Placement.anchorToScreen(t, computedRectOf(dragging), f_96543_, f_96544_);
            // Clamping comes after re-anchoring, so the anchor is chosen from where the element
            // was dropped, not from its clamped spot.
            Placement.clampOnScreen(dragging, t, f_96543_, f_96544_);
            // Clearing dragging stops m_7979_ from moving the element further and lets render
            // hover by cursor again.
            dragging = null;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double dy) {
        HudElements.Element target = elementAt(mx, my);
        // Each scroll event changes scale by a fixed 0.10 whatever the size of dy; only its sign
        // matters.
        if (target != null && dy != 0) {
            pushUndo();
            LayoutConfig.Transform t = config.of(target.key());
            // two decimals, or the stored size drifts by a hair per step
            t.scale = clamp(Math.round((t.scale + (dy > 0 ? 0.10f : -0.10f)) * 100f) / 100f,
                    LayoutConfig.MIN_SCALE, LayoutConfig.MAX_SCALE);
            Placement.clampOnScreen(target, t, f_96543_, f_96544_);
            touched.add(target.key());
            dirty = true;
            return true;
        }
        return super.m_6050_(mx, my, dy);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Checked before the Shift+Esc branch, so Esc with Shift while the menu is open only
        // closes the menu.
        if (key == GLFW.GLFW_KEY_ESCAPE && presetsOpen) {
            setPresetsOpen(false);
            return true;
        }
        if (key == GLFW.GLFW_KEY_Z && m_96637_()) {
            undo();
            return true;
        }
        if (key == GLFW.GLFW_KEY_R) { // the hovered element, or everything with Shift
            // The undo entry is pushed and dirty is set even when nothing is hovered.
            pushUndo();
            if (m_96638_()) {
                config.resetAll();
                HudElements.all().forEach(e -> touched.add(e.key()));
            } else {
                HudElements.Element hovered = hoveredNow();
                if (hovered != null) {
                    config.of(hovered.key()).reset();
                    BoundsTracker.forget(hovered.key());
                    touched.add(hovered.key());
                }
            }
            dirty = true;
            return true;
        }
        if (key == GLFW.GLFW_KEY_H) {
            HudElements.Element hovered = hoveredNow();
            if (hovered != null) {
                pushUndo();
                LayoutConfig.Transform t = config.of(hovered.key());
                t.hidden = !t.hidden;
                touched.add(hovered.key());
                dirty = true;
            }
            // Returns true even with nothing hovered, so H never reaches super.
            return true;
        }
        if (key == GLFW.GLFW_KEY_F || key == GLFW.GLFW_KEY_V) { // F flips sideways, V flips upside down
            // flip handles a null element itself by returning false with no hint, and its result
            // is not used here.
            flip(hoveredNow(), key == GLFW.GLFW_KEY_V);
            return true;
        }
        if (key == GLFW.GLFW_KEY_TAB) {
            toggleShowAll();
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE && m_96638_()) { // revert what this session changed
            config.restore(opened);
            // Clearing dirty makes m_7379_ skip both the clamp pass and the save.
            touched.clear();
            dirty = false;
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    /** Suffix naming any flip on an element. */
    private static String flipText(HudElements.Element element, LayoutConfig.Transform t) {
        // Every suffix starts with three spaces so it matches the separators in the readout
        // format.
        if (!element.flippable()) {
            return "   no flip";
        }
        if (t.flipX && t.flipY) {
            return "   flipped both ways";
        }
        if (t.flipX) {
            return "   flipped sideways";
        }
        if (t.flipY) {
            return "   flipped upside down";
        }
        return "";
    }

    /**
     * Flip one element. Elements that cannot be flipped are refused with a hint naming them.
     */
    boolean flip(HudElements.Element element, boolean vertical) {
        if (element == null) {
            return false;
        }
        if (!element.flippable()) {
            hint = Component.m_237110_("hudlayout.editor.flip_unavailable", element.label()).getString();
            // The refusal hint stays up for 3.5 seconds, as checked against hintUntil in render.
            hintUntil = System.currentTimeMillis() + 3500;
            return false;
        }
        pushUndo();
        LayoutConfig.Transform t = config.of(element.key());
        if (vertical) {
            t.flipY = !t.flipY;
        } else {
            t.flipX = !t.flipX;
        }
        hint = null;
        touched.add(element.key());
        dirty = true;
        return true;
    }

    /**
     * Key events carry no position, so this reads two coordinates from f_91067_, divides both by a
     * scale taken from f_96541_, and passes the result to elementAt.
     */
    private HudElements.Element hoveredNow() {
        double scale = f_96541_.m_91268_().m_85449_();
        double mx = f_96541_.f_91067_.m_91589_() / scale;
        double my = f_96541_.f_91067_.m_91594_() / scale;
        return elementAt(mx, my);
    }

    @Override
    public void m_7379_() {
        if (dirty) {
            // pull every element changed this session back onto the screen
            for (HudElements.Element element : HudElements.all()) {
                if (touched.contains(element.key())) {
                    Placement.clampOnScreen(element, config.of(element.key()), f_96543_, f_96544_);
                }
            }
            config.save();
        }
        super.m_7379_();
    }

    /**
     * Bounds each scroll result to LayoutConfig.MIN_SCALE and MAX_SCALE; hi wins only when lo is
     * greater than hi.
     */
    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
