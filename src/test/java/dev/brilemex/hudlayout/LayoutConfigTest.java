/*
 * Points the Forge paths at a temporary game directory and installs ForgePlatform before each
 * test, so LayoutConfig reads and writes config/hudlayout.json there. The load helper writes raw
 * JSON and reloads from disk. The tests cover four things: saving only changed elements, a reload
 * reaching an instance handed out earlier, renaming keys of older versions, and clamping bad
 * values. A further test covers the defaults given for a missing or unreadable file.
 */
package dev.brilemex.hudlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: config/hudlayout.json, through the Forge platform's config directory. */
class LayoutConfigTest {
    @TempDir
    Path game;

    private Path file;

    @BeforeEach
    void platform() {
        // Set before the platform and any LayoutConfig call, so the config directory resolves
        // under the temporary game directory.
        FMLPaths.loadAbsolutePaths(game);
        Platform.set(new ForgePlatform());
        file = game.resolve("config/hudlayout.json");
    }

    private LayoutConfig load(String json) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return LayoutConfig.reloadFromDisk();
    }

    @Test
    void savesOnlyChangedElementsAndLoadsThemBack() throws Exception {
        LayoutConfig config = LayoutConfig.reloadFromDisk();
        config.seenIntro = true;
        LayoutConfig.Transform health = config.of("health");
        health.ax = "left";
        health.y = -12;
        health.scale = 1.5f;
        health.flipX = true;
        // food is fetched but left at its defaults, so save leaves it out, as the assertion after
        // the write checks.
        config.of("food");
        config.save();

        String saved = Files.readString(file);
        assertFalse(saved.contains("food"), saved);
        LayoutConfig back = LayoutConfig.reloadFromDisk();
        assertTrue(back.seenIntro);
        LayoutConfig.Transform t = back.elements.get("health");
        assertEquals("left", t.ax);
        // ay was never set, so it reads back as vanilla.
        assertEquals("vanilla", t.ay);
        assertEquals(-12f, t.y);
        assertEquals(1.5f, t.scale);
        assertTrue(t.flipX);
    }

    @Test
    void reloadingReachesTheLayoutTheHudDrawsFrom() throws Exception {
        // HudLayoutCore's wrappers keep the instance get() gave them at install
        LayoutConfig drawn = LayoutConfig.get();
        load("{\"elements\": {\"hotbar\": {\"y\": -40}}}");
        // drawn was obtained before the file was written, so this holds only if the reload updates
        // the values seen through the instance get() returned.
        assertEquals(-40f, drawn.of("hotbar").y);
    }

    @Test
    void renamesTheKeysOfFilesOlderThanVersion3() throws Exception {
        LayoutConfig config = load("{\"version\": 2, \"elements\": {"
                + "\"minecraft:hotbar\": {\"y\": -40}, \"minecraft:held_item_tooltip\": {\"hidden\": true},"
                + "\"othermod:mana\": {\"x\": 5}}}");
        // A version 2 file comes back as version 3. Its minecraft: keys are renamed, e.g.
        // held_item_tooltip becomes item_name, while another mod's key stays as written.
        assertEquals(3, config.version);
        assertEquals(-40f, config.elements.get("hotbar").y);
        assertTrue(config.elements.get("item_name").hidden);
        assertEquals(5f, config.elements.get("othermod:mana").x);
        assertFalse(config.elements.containsKey("minecraft:hotbar"));

        // a file at version 3 keeps its keys as they are
        assertTrue(load("{\"version\": 3, \"elements\": {\"minecraft:hotbar\": {\"y\": 1}}}")
                .elements.containsKey("minecraft:hotbar"));
    }

    @Test
    void makesBadValuesSafe() throws Exception {
        // Scale 9 clamps to 3 and 0.1 to 0.5, and x 25000 to 20000. A NaN scale becomes 1 and a
        // -Infinity y becomes 0. An ax of top and an ay of sideways both fall back to vanilla. The
        // null entry is dropped. The hotbar's flipX is cleared while health keeps its flipY.
        LayoutConfig config = load("{\"elements\": {"
                + "\"hotbar\": {\"scale\": 9, \"x\": 25000, \"ax\": \"top\", \"ay\": \"bottom\", \"flipX\": true},"
                + "\"health\": {\"scale\": NaN, \"y\": -Infinity, \"ay\": \"sideways\", \"flipY\": true},"
                + "\"food\": {\"scale\": 0.1}, \"armor\": null}}");
        LayoutConfig.Transform hotbar = config.elements.get("hotbar");
        assertEquals(3f, hotbar.scale);
        assertEquals(20000f, hotbar.x);
        assertEquals("vanilla", hotbar.ax);
        assertEquals("bottom", hotbar.ay);
        assertFalse(hotbar.flipX, "the hotbar cannot flip");
        LayoutConfig.Transform health = config.elements.get("health");
        assertEquals(1f, health.scale);
        assertEquals(0f, health.y);
        assertEquals("vanilla", health.ay);
        assertTrue(health.flipY);
        assertEquals(0.5f, config.elements.get("food").scale);
        assertFalse(config.elements.containsKey("armor"));
    }

    @Test
    void missingOrUnreadableFileGivesDefaults() throws Exception {
        LayoutConfig missing = LayoutConfig.reloadFromDisk();
        assertTrue(missing.elements.isEmpty());
        assertFalse(missing.seenIntro);
        assertFalse(Files.exists(file), "nothing is written until save");

        // Broken syntax, an empty file and elements given as an array all fall back to no elements
        // and seenIntro false.
        for (String bad : new String[] {"{ not json", "", "{\"elements\": [1, 2]}"}) {
            LayoutConfig config = load(bad);
            assertTrue(config.elements.isEmpty(), bad);
            assertFalse(config.seenIntro, bad);
        }
    }
}
