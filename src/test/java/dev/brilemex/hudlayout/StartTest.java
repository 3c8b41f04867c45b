/*
 * Launches the example host with Forge loading the mod and checks what it prints and draws. The
 * checks are: the ready line with no missing-overlay message or exception, and the HUD drawn from
 * a saved layout compared pixel by pixel with a plain run. Also checked are the editor opening by
 * key, command and config button, and the timing of the intro toast. Screen pixels are twice GUI
 * pixels, so GUI points are doubled when sampled.
 */
package dev.brilemex.hudlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2, 4 and 5: the mod as Forge loads it, on the example host (854 x 480 at GUI scale 2). */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void forgeLoadsTheModAndItWrapsEveryVanillaOverlay() throws Exception {
        String out = new ExampleHost(dir).run("tick 2");
        assertTrue(out.contains("HUD Layout ready"), out);
        assertFalse(out.contains("no HUD overlay named"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void theHudDrawsWithTheSavedLayout() throws Exception {
        ExampleHost plain = new ExampleHost(dir.resolve("plain"));
        plain.run("tick 2", "shot hud");
        BufferedImage before = plain.screenshot("hud");

        ExampleHost moved = new ExampleHost(dir.resolve("moved"));
        moved.writeLayout("{\"seenIntro\": true, \"elements\": {"
                + "\"hotbar\": {\"ax\": \"center\", \"ay\": \"top\", \"y\": 30},"
                + "\"health\": {\"scale\": 2}, \"food\": {\"hidden\": true}, \"armor\": {\"flipX\": true}}}");
        moved.run("tick 2", "shot hud");
        BufferedImage after = moved.screenshot("hud");

        // screen pixels are twice the GUI's; the hotbar's centre was (213, 229) and is now (213, 30)
        assertEquals(before.getRGB(426, 458), after.getRGB(427, 60));
        // Screen (10, 458) lies outside the hotbar, so finding its colour at the old hotbar centre
        // shows the bar has gone from there.
        assertEquals(before.getRGB(10, 458), after.getRGB(426, 458), "the hotbar has left its spot");
        // health doubled about its centre (172, 205.5) reaches 40 GUI pixels to its left
        assertEquals(before.getRGB(250, 412), after.getRGB(200, 412));
        assertNotEquals(before.getRGB(200, 412), after.getRGB(200, 412));
        // food hidden; the armour row (3 icons from x 122) mirrored in its place, and still drawn
        // (culling off while flipped)
        assertEquals(before.getRGB(10, 412), after.getRGB(560, 412));
        assertEquals(before.getRGB(250, 386), after.getRGB(250, 386));
        assertEquals(before.getRGB(380, 386), after.getRGB(380, 386));
        assertNotEquals(before.getRGB(10, 386), after.getRGB(250, 386));
    }

    @Test
    void theEditorOpensInAWorldByKeyCommandAndConfigButton() throws Exception {
        // Each opener is followed by ESCAPE. H while chat is open opens nothing, and after leave
        // neither config nor H opens the editor, so the list ends at the title screen.
        String out = new ExampleHost(dir).run("key H", "key ESCAPE", "command hudlayout", "key ESCAPE",
                "config", "key ESCAPE", "key T", "key H", "key ESCAPE", "leave", "config", "key H");
        assertEquals(List.of("screen opened: HUD Layout editor", "screen closed",
                        "screen opened: HUD Layout editor", "screen closed",
                        "screen opened: HUD Layout editor", "screen closed",
                        "screen opened: Chat", "screen closed", "screen opened: Title screen"),
                out.lines().filter(l -> l.startsWith("screen")).toList());
    }

    @Test
    void theIntroToastShowsSixtyTicksAfterJoiningUntilTheEditorWasOpened() throws Exception {
        ExampleHost host = new ExampleHost(dir);
        String first = host.run("tick 59", "shot before", "tick 1", "key H");
        // The toast line must come after before.png is reported: absent at tick 59, shown once
        // tick 60 is reached.
        assertTrue(first.indexOf("toast: HUD Layout | Press H to move your HUD") > first.indexOf("before.png"), first);
        // Opening the editor stores seenIntro, so the following 80-tick run prints no toast.
        assertTrue(host.layout().contains("\"seenIntro\": true"));
        assertFalse(host.run("tick 80").contains("toast"));
    }
}
