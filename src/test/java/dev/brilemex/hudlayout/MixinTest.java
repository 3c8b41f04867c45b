/*
 * Starts a separate example host run per scenario, writing a layout and running scripted ticks and
 * input. It then checks screenshots, console output and files in that run's game directory. GUI
 * coordinates are doubled to find screen pixels. Colours are compared between a plain run and runs
 * with one element moved. The scenarios cover the split experience bar and level number, the cache
 * of measured bounds, another mod's overlay made movable, and chat clicks on moved lines.
 */
package dev.brilemex.hudlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 17, 18 and 19: the mod's mixins applied by the example host (GUI 427 x 240, 2 screen pixels each). */
class MixinTest {
    /**
     * Compared as an exact ARGB value, so a blended or tinted pixel of the number does not count.
     */
    private static final int LEVEL_GREEN = 0xFF80FF20;

    @TempDir
    Path dir;

    /** Screen pixels of the level number's colour in a rectangle of GUI pixels. */
    private static int levelPixels(BufferedImage image, int x, int y, int w, int h) {
        int n = 0;
        // GUI pixel x covers screen pixels 2x and 2x+1; the rectangle (200, 200, 27, 16) scans
        // screen x 400 to 453 and y 400 to 431.
        for (int px = 2 * x; px < 2 * (x + w); px++) {
            for (int py = 2 * y; py < 2 * (y + h); py++) {
                if (image.getRGB(px, py) == LEVEL_GREEN) n++;
            }
        }
        return n;
    }

    private BufferedImage hud(String name, String elements) throws Exception {
        // Each call uses its own subdirectory by name, so runs within one test share no config or
        // screenshots.
        ExampleHost host = new ExampleHost(dir.resolve(name));
        host.writeLayout("{\"seenIntro\": true, \"elements\": {" + elements + "}}");
        host.run("tick 2", "shot hud");
        return host.screenshot("hud");
    }

    @Test
    void theXpBarAndItsLevelNumberMoveApart() throws Exception {
        BufferedImage plain = hud("plain", "");
        BufferedImage levelUp = hud("level", "\"xp_level\": {\"y\": -100}");
        BufferedImage barUp = hud("bar", "\"info_bar\": {\"y\": -100}");
        // Screen pixel (300, 426) is GUI (150, 213); with the bar moved 100 GUI pixels up, the
        // same colour should appear at screen y 226.
        int bar = plain.getRGB(300, 426);

        assertTrue(levelPixels(plain, 200, 200, 27, 16) > 0);
        assertEquals(0, levelPixels(levelUp, 200, 200, 27, 16), "the number left the bar");
        assertTrue(levelPixels(levelUp, 200, 100, 27, 16) > 0);
        assertEquals(bar, levelUp.getRGB(300, 426), "the bar stayed");

        assertEquals(bar, barUp.getRGB(300, 226), "the bar moved");
        assertEquals(0, levelPixels(barUp, 200, 100, 27, 16), "without its number");
        assertTrue(levelPixels(barUp, 200, 200, 27, 16) > 0);
    }

    @Test
    void measuredBasesAreCachedEveryHundredTicksAndReadAtStart() throws Exception {
        ExampleHost host = new ExampleHost(dir);
        Path cache = host.file("config/hudlayout/cache.json");
        host.run("tick 99");
        // After 99 ticks no cache file exists yet, while the run of 101 ticks below writes it.
        assertFalse(Files.exists(cache));
        host.run("tick 101");
        String json = Files.readString(cache);
        // Each entry holds x, y, width and height, then the screen width and height they were
        // measured on.
        assertTrue(json.contains("\"health\":[122,201,81,9,427,240]"), json);
        assertTrue(json.contains("\"hotbar\":[121,217,183,23,427,240]"), json);

        // read at the next start: the same measurements then change nothing, so nothing is rewritten
        Files.writeString(cache, json.replace("{", "{\"gone\":[1,2,3,4,427,240],"));
        host.run("tick 101");
        assertTrue(Files.readString(cache).contains("\"gone\""));
    }

    @Test
    void anotherModsOverlayCanBeMovedOnceItHasDrawn() throws Exception {
        ExampleHost host = new ExampleHost(dir);
        host.mods.add("othermod.OtherMod");
        String out = host.run("tick 40", "key H", "press 35 105", "drag 85 105", "release 85 105", "key ESCAPE", "shot hud");
        assertTrue(out.contains("1 HUD element(s) from other mods are movable too: [othermod:mana]"), out);
        // dropped with its centre at (85, 105): the left third and the middle one
        assertTrue(host.layout().replaceAll("\\s", "")
                .contains("\"othermod:mana\":{\"ax\":\"left\",\"ay\":\"middle\",\"x\":85.0,\"y\":-15.0"), host.layout());
        // Screen (200, 210) is GUI (100, 105), a point inside the overlay at its new place.
        assertEquals(0xFF2040FF, host.screenshot("hud").getRGB(2 * 100, 2 * 105));
    }

    @Test
    void aClickOnTheMovedChatFindsTheLineDrawnThere() throws Exception {
        ExampleHost host = new ExampleHost(dir);
        host.writeLayout("{\"seenIntro\": true, \"elements\": {\"chat\": {\"y\": -100}}}");
        // the lines were drawn at y 174 to 192, and are now 100 higher
        String out = host.run("chat hello", "chat world", "key T", "press 20 87", "press 20 78", "press 20 187");
        assertEquals(List.of("Clicked chat line: world", "Clicked chat line: hello"),
                out.lines().filter(l -> l.contains("Clicked")).map(l -> l.substring(l.indexOf("Clicked"))).toList());
    }
}
