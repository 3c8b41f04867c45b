package dev.brilemex.hudlayout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The placement rules the editor's drop and close rest on, on a 300 x 300 screen. */
class PlacementTest {
    @TempDir
    static Path game;

    @BeforeAll
    static void platform() {
        FMLPaths.loadAbsolutePaths(game);
        Platform.set(new ForgePlatform());
    }

    private static String anchored(float cx, float cy) {
        LayoutConfig.Transform t = new LayoutConfig.Transform();
        Placement.anchorToScreen(t, new HudElements.Rect(Math.round(cx - 5), Math.round(cy - 5), 10, 10), 300, 300);
        return t.ax + " " + t.ay + " " + t.x + " " + t.y;
    }

    @Test
    void aDropAnchorsToTheNearestScreenThird() {
        assertEquals("left top 95.0 95.0", anchored(95, 95));
        assertEquals("center middle -50.0 0.0", anchored(100, 150));
        assertEquals("center middle 50.0 50.0", anchored(200, 200));
        assertEquals("right bottom -95.0 -95.0", anchored(205, 205));
    }

    /** The crosshair (16 x 16, centred at 150, 150 on this screen) placed at an offset, pulled back. */
    private static String clamped(float x, float y) {
        LayoutConfig.Transform t = LayoutConfig.Transform.at("vanilla", "vanilla", x, y);
        Placement.clampOnScreen(HudElements.byKey("crosshair"), t, 300, 300);
        return t.x + " " + t.y;
    }

    @Test
    void clampingKeepsEightPixelsOnScreen() {
        assertEquals("-150.0 -150.0", clamped(-150, -150));
        assertEquals("-150.0 -150.0", clamped(-500, -500));
        assertEquals("150.0 150.0", clamped(200, 200));
        assertEquals("0.0 142.0", clamped(0, 142));
    }

    @Test
    void aRememberedBaseShiftsTheFormulaUnlessItIsFarOff() throws Exception {
        HudElements.Element hotbar = HudElements.byKey("hotbar");
        Files.createDirectories(game.resolve("config/hudlayout"));
        // measured 4 pixels right of the formula on a 400 x 200 screen: shifted alike on this one
        Files.writeString(game.resolve("config/hudlayout/cache.json"),
                "{\"hotbar\": [113, 177, 182, 23, 400, 200]}");
        BoundsTracker.loadCache();
        assertEquals(new HudElements.Rect(63, 277, 182, 23), Placement.baseRect(hotbar, 300, 300));
        // measured a third of the screen away: the formula as it is
        HudElements.Element health = HudElements.byKey("health");
        Files.writeString(game.resolve("config/hudlayout/cache.json"),
                "{\"health\": [209, 160, 81, 10, 400, 200]}");
        BoundsTracker.loadCache();
        assertEquals(health.base().at(300, 300), Placement.baseRect(health, 300, 300));
    }
}
