package dev.brilemex.hudlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 6 to 15: the editor driven through the example host's input (GUI 427 x 240). Measured
 * there: the hotbar at (121, 217, 183, 23), centre (212.5, 228.5); health at (122, 201, 81, 9),
 * centre (162.5, 205.5). The toolbar: Presets (4, 4, 66, 16), Undo (72, 4, 40, 16), More
 * (114, 4, 44, 16); preset items below it, 17 pixels apart from y 22.
 */
class EditorTest {
    @TempDir
    Path dir;

    private ExampleHost host;

    /** Opens the editor on a saved layout, then runs the actions. */
    private String edit(String elements, String... actions) throws Exception {
        host = new ExampleHost(dir);
        host.writeLayout("{\"seenIntro\": true, \"elements\": {" + elements + "}}");
        List<String> all = new ArrayList<>(List.of("tick 2", "key H"));
        all.addAll(List.of(actions));
        return host.run(all.toArray(String[]::new));
    }

    private Map<String, LayoutConfig.Transform> saved() {
        return LayoutConfig.read(host.file("config/hudlayout.json")).elements;
    }

    private static String flat(LayoutConfig.Transform t) {
        return t.ax + " " + t.ay + " " + t.x + " " + t.y + " " + t.scale + (t.hidden ? " hidden" : "")
                + (t.flipX ? " flipX" : "") + (t.flipY ? " flipY" : "");
    }

    private static String[] repeat(int n, String action) {
        String[] actions = new String[n];
        java.util.Arrays.fill(actions, action);
        return actions;
    }

    @Test
    void dragMovesOnTheGridReanchorsAndPullsBackOnScreen() throws Exception {
        // Ctrl: -3 moves nothing and is kept, -3 more moves 5; the drop at centre (207.5, 228.5)
        // is the centre third and the bottom one
        edit("", "press 213 229", "ctrl+drag 210 229", "ctrl+drag 207 229", "release 207 229", "key ESCAPE");
        assertEquals("center bottom -6.0 -11.0 1.0", flat(saved().get("hotbar")));

        // dropped with its centre at -144.5: the left third, then pulled back to keep 8 pixels on screen
        edit("", "press 213 229", "drag -144 229", "release -144 229", "key ESCAPE");
        assertEquals("left bottom -84.0 -11.0 1.0", flat(saved().get("hotbar")));
    }

    @Test
    void scrollResizesInTenthsUpToThree() throws Exception {
        edit("", "scroll 162 205 1", "scroll 162 205 1", "scroll 162 205 1", "key ESCAPE");
        assertEquals(1.3f, saved().get("health").scale);
        edit("\"health\": {\"scale\": 2.95}", "scroll 162 205 1", "key ESCAPE");
        assertEquals(3f, saved().get("health").scale);
    }

    @Test
    void rResetsTheHoveredElementAndShiftRAll() throws Exception {
        edit("\"health\": {\"scale\": 2}, \"food\": {\"hidden\": true}", "move 162 205", "key R", "key ESCAPE");
        assertFalse(saved().containsKey("health"));
        assertTrue(saved().get("food").hidden);
        host.run("tick 2", "key H", "key shift+R", "key ESCAPE");
        assertTrue(saved().isEmpty());
    }

    @Test
    void hHidesTheHoveredElementWhichStillShowsWhileEditing() throws Exception {
        edit("", "move 212 228", "key H", "shot editing", "key ESCAPE", "shot closed");
        assertTrue(saved().get("hotbar").hidden);
        BufferedImage editing = host.screenshot("editing");
        BufferedImage closed = host.screenshot("closed");
        assertNotEquals(editing.getRGB(840, 458), editing.getRGB(426, 458));
        assertEquals(closed.getRGB(840, 458), closed.getRGB(426, 458));
    }

    private static boolean red(int rgb) {
        return (rgb >> 16 & 255) > 180 && (rgb >> 8 & 255) < 120;
    }

    @Test
    void fAndVFlipAndANonFlippableElementIsRefusedWithAHintNamingIt() throws Exception {
        edit("", "move 162 205", "key F", "key V", "move 212 228", "key F", "shot hint", "key ESCAPE");
        assertEquals("vanilla vanilla 0.0 0.0 1.0 flipX flipY", flat(saved().get("health")));
        assertFalse(saved().containsKey("hotbar"));
        // the hint's red top line spans "Hotbar cannot be flipped" (24 characters): x 137 to 289, y 37
        BufferedImage hint = host.screenshot("hint");
        assertTrue(red(hint.getRGB(276, 74)) && red(hint.getRGB(576, 74)));
        assertFalse(red(hint.getRGB(270, 74)) || red(hint.getRGB(582, 74)));
    }

    @Test
    void tabAndTheMoreButtonShowAllElementsOrTheCommonOnes() throws Exception {
        // the scoreboard, not a common element, has its box's left edge at x 325
        edit("", "shot few", "key TAB", "shot all", "press 130 12", "shot fewer", "press 130 12", "shot more");
        int few = host.screenshot("few").getRGB(650, 300);
        assertNotEquals(few, host.screenshot("all").getRGB(650, 300));
        assertEquals(few, host.screenshot("fewer").getRGB(650, 300));
        assertEquals(host.screenshot("all").getRGB(650, 300), host.screenshot("more").getRGB(650, 300));
    }

    @Test
    void ctrlZAndTheUndoButtonUndoOneStepAndAWholeDragIsOne() throws Exception {
        edit("", "press 213 229", "drag 200 229", "drag 190 229", "release 190 229",
                "press 190 229", "drag 190 150", "drag 190 100", "release 190 100", "key ctrl+Z",
                "scroll 162 205 1", "press 80 12", "key ESCAPE");
        assertEquals("center bottom -24.0 -11.0 1.0", flat(saved().get("hotbar")));
        assertFalse(saved().containsKey("health"));
    }

    @Test
    void thePresetsMenuAppliesEachPreset() throws Exception {
        for (int i = 0; i < Presets.ALL.size(); i++) {
            edit("\"hotbar\": {\"x\": 3}", "press 10 12", "press 10 " + (30 + 17 * i), "key ESCAPE");
            Map<String, LayoutConfig.Transform> expected = Presets.ALL.get(i).transforms();
            assertEquals(expected.keySet(), saved().keySet(), Presets.ALL.get(i).id());
            expected.forEach((key, t) -> assertEquals(flat(t), flat(saved().get(key)), key));
        }
    }

    @Test
    void escSavesPullingTouchedElementsOnScreenAndShiftEscDiscards() throws Exception {
        // the hotbar's top at 237 is within 8 pixels of the bottom; health lies far off screen
        edit("\"hotbar\": {\"y\": 20}, \"health\": {\"x\": -1000}", "move 212 238", "key H", "key H", "key ESCAPE");
        assertEquals("vanilla vanilla 0.0 15.0 1.0", flat(saved().get("hotbar")));
        assertEquals(-1000f, saved().get("health").x);
        String before = host.layout();
        host.run("tick 2", "key H", "press 212 232", "drag 100 100", "release 100 100", "key shift+ESCAPE");
        assertEquals(before, host.layout());
    }

    private static boolean dark(int rgb) {
        return (rgb >> 16 & 255) < 80 && (rgb >> 8 & 255) < 80 && (rgb & 255) < 80;
    }

    @Test
    void theEditorShowsBoxesLabelsReadoutLegendAndTheWaitingNote() throws Exception {
        host = new ExampleHost(dir);
        host.mods.add("othermod.OtherMod");
        host.run("tick 2", "key H", "move 200 150", "shot waiting", "tick 40", "move 212 228", "shot drawn",
                "move 20 200", "shot overLegend");
        BufferedImage waiting = host.screenshot("waiting");
        BufferedImage drawn = host.screenshot("drawn");
        // the note "Waiting to appear: Mana (othermod)" over the legend, at (2, 99, 212, 12)
        assertTrue(dark(waiting.getRGB(268, 220)));
        assertFalse(dark(drawn.getRGB(268, 220)));
        // the other mod's box once it has drawn, the readout at the top while the hotbar is hovered
        assertNotEquals(waiting.getRGB(70, 210), drawn.getRGB(70, 210));
        assertNotEquals(waiting.getRGB(600, 50), drawn.getRGB(600, 50));
        assertTrue(dark(drawn.getRGB(600, 50)));
        // the legend, hidden while the mouse is over it
        assertTrue(dark(drawn.getRGB(148, 300)));
        assertFalse(dark(host.screenshot("overLegend").getRGB(148, 300)));
    }

    @Test
    void undoKeepsTheLatestFiftySteps() throws Exception {
        // 60 steps up (3.0 from the 20th on), then 60 undos: back to before the 11th step
        List<String> actions = new ArrayList<>(List.of(repeat(60, "scroll 162 205 1")));
        actions.addAll(List.of(repeat(60, "key ctrl+Z")));
        actions.add("key ESCAPE");
        edit("", actions.toArray(String[]::new));
        assertEquals(2f, saved().get("health").scale);
    }

    @Test
    void aPresetLeavesOtherModsElementsAlone() throws Exception {
        host = new ExampleHost(dir);
        host.mods.add("othermod.OtherMod");
        host.writeLayout("{\"seenIntro\": true, \"elements\": {\"othermod:mana\": {\"x\": 5}}}");
        host.run("tick 40", "key H", "press 10 12", "press 10 115", "key ESCAPE");
        assertEquals(Presets.ALL.get(5).transforms().keySet(), saved().keySet().stream()
                .filter(k -> !k.equals("othermod:mana")).collect(java.util.stream.Collectors.toSet()));
        assertEquals("vanilla vanilla 5.0 0.0 1.0", flat(saved().get("othermod:mana")));
    }
}
