package dev.brilemex.hudlayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

/**
 * Records a scripted tour of the HUD and its editor as numbered screenshots. Runs only when
 * {@code -Dbrilemex_hudlayout.video=true} (or {@code -Dbrilemex_hudlayout.cena=<name>} for
 * a single scene). It is driven by client-tick callbacks: each tick runs the next queued step.
 */
public final class VideoRecorder {
    private VideoRecorder() {}

    /**
     * Off unless asked for. Capturing briefly changes the GUI scale and moves the player,
     * and that has to stay the user's business. Naming a scene also switches recording on.
     */
    public static boolean enabled() {
        // Boolean.getBoolean is true only for the text "true", in any case.
        return Boolean.getBoolean("brilemex_hudlayout.video") || cena() != null;
    }

    /** Name of the scene to record, or null for the full tour. */
    private static String cena() {
        String value = System.getProperty("brilemex_hudlayout.cena");
        // A blank value counts as unset; otherwise, surrounding spaces are trimmed.
        return value == null || value.isBlank() ? null : value.trim();
    }

    /**
     * Moves the camera, nothing more: teleports the player to an offset from {@link #origin}
     * with the given yaw and pitch.
     */
    private static Step view(double dx, double dz, double yaw, double pitch) {
        return once(client -> client.player.connection.sendCommand(String.format(Locale.ROOT,
                "tp @s %.3f %.3f %.3f %.2f %.2f", origin[0] + dx, origin[1], origin[2] + dz, yaw, pitch)));
    }

    /** Name of the frame being captured, written next to each cursor position. */
    private static String currentShot = "";
    private static PrintWriter cursorLog;
    private static int frameCount;
    /** How far the scene drags the hotbar, in GUI pixels. */
    private static final float DRAG = 150.0F;

    /**
     * For each {@code i}: change the state, let the frame settle one tick and take the shot.
     * Each frame gets its own name.
     */
    private static void frames(String shot, int n, IntFunction<Step> each) {
        for (int i = 0; i < n; i++) {
            // For example, shot "01-vanilla" with i=7 gives video-01-vanilla-007. The screenshot
            // below uses the same name, so log lines and images pair up.
            String name = String.format("video-%s-%03d", shot, i);
            // The name is set in its own step before the state change, so any cursor line written
            // by that change is logged under this frame's name. Each frame takes four ticks: name,
            // change, one tick to draw, shot.
            steps.add(once(c -> currentShot = name));
            steps.add(each.apply(i));
            steps.add(wait(1));
            steps.add(shot(name));
        }
    }

    /** Applies the preset with the given id, if there is one. */
    private static Step preset(String id) {
        return once(client -> Presets.ALL.stream().filter(p -> p.id().equals(id)).findFirst()
                .ifPresent(p -> Presets.apply(p, LayoutConfig.get())));
    }

    /** Logs the cursor position in window pixels for the current frame; -1 means no cursor. */
    private static void cursor(Minecraft client, float gx, float gy) {
        try {
            if (cursorLog == null) {
                // The log is opened once on first use and truncated then, so each run starts a
                // fresh log. Autoflush writes every line straight away.
                cursorLog = new PrintWriter(new FileWriter(
                        new File(client.gameDirectory, "screenshots/video-cursor.txt"), false), true);
            }
            int g = client.getWindow().getGuiScale();
            // GUI pixels times the GUI scale give window pixels; at scale 3, gx 100 is logged as
            // 300.0. A negative coordinate is logged as -1.
            cursorLog.println(String.format(Locale.ROOT, "%s %.1f %.1f", currentShot,
                    gx < 0 ? -1f : gx * g, gy < 0 ? -1f : gy * g));
        } catch (IOException ignored) {
        }
    }

    /** Eases in and out, so a drag does not start and stop like a slider. */
    private static float lerp(float a, float b, float t) {
        // This is smoothstep: t 0.25 gives 0.15625, t 0.5 gives 0.5, and the slope is zero at 0
        // and 1. It is meant only for t in 0..1.
        float s = t * t * (3 - 2 * t);
        return a + (b - a) * s;
    }

    /** Queues either the named scene or the full tour, and hooks the queue to the client tick. */
    public static void install() {
        String scene = cena();
        if (scene != null) {
            // The name is checked before any step is queued or the tick hook is registered, so an
            // unknown name leaves the game untouched.
            if (!"bossbar".equals(scene)) {
                // Fail here, before anything changes the player or the world.
                throw new IllegalArgumentException(
                        "brilemex_hudlayout.cena: unknown scene '" + scene + "' (known: bossbar)");
            }
            prepare();
            bossbarScene();
            finish();
            return;
        }

        // Start from the vanilla preset, with no toasts or chat messages on screen.
        prepare();
        steps.add(preset("vanilla"));
        steps.add(wait(40));
        steps.add(once(c -> c.gui.toastManager().clear()));
        steps.add(once(c -> c.gui.hud.getChat().clearMessages(false)));
        shortVideo();
        finish();
    }

    /**
     * Everything that has to happen before a scene can be filmed: a fixed world state, a
     * known kit, GUI scale 3 and a fixed spot to film from.
     */
    private static void prepare() {
        // Don't start until the player exists and no loading overlay is shown.
        steps.add(client -> client.player != null && client.gui.overlay() == null);
        // Let the world settle after loading before anything moves.
        steps.add(wait(160));

        // Remember the real configuration, to put it back afterwards.
        steps.add(once(c -> original = LayoutConfig.get().snapshot()));

        // A clean, fixed scene: survival, no damage or hunger, daylight, a known kit.
        steps.add(command("gamemode survival"));
        // Amplifier 255 for an infinite time; the final true hides the particles.
        steps.add(command("effect give @s resistance infinite 255 true"));
        steps.add(command("effect give @s saturation infinite 255 true"));
        // Freeze the time of day and keep command feedback out of the chat.
        steps.add(command("gamerule advance_time false"));
        steps.add(command("gamerule send_command_feedback false"));
        steps.add(command("time set 1000"));
        steps.add(command("weather clear"));
        // Fill the hotbar.
        steps.add(command("item replace entity @s hotbar.0 with diamond_sword"));
        steps.add(command("item replace entity @s hotbar.1 with bow"));
        steps.add(command("item replace entity @s hotbar.2 with golden_apple 8"));
        steps.add(command("item replace entity @s hotbar.3 with torch 32"));
        steps.add(command("item replace entity @s hotbar.4 with oak_planks 64"));
        // Armour, so the armour bar is drawn.
        steps.add(command("item replace entity @s armor.chest with iron_chestplate"));
        steps.add(command("item replace entity @s armor.head with iron_helmet"));
        steps.add(once(c -> {
            guiScale = c.options.guiScale().get();
            c.options.guiScale().set(3);
        }));

        // A fixed spot on a glass block in mid-air, the same for every take.
        steps.add(command("tp @s ~ ~14 ~"));
        // Gives the teleport time to reach the client before the block is placed under the
        // player's feet.
        steps.add(wait(5));
        steps.add(command("setblock ~ ~-1 ~ glass"));
        steps.add(wait(10));
        // This centres on the block the player stands on and keeps the height: X 12.7 gives 12.5,
        // and X -3.2 gives -3.5. It runs after the waits so the client already holds the
        // teleported position. Every view step depends on this array being set.
        steps.add(once(c -> origin = new double[] {
                Math.floor(c.player.getX()) + 0.5, c.player.getY(), Math.floor(c.player.getZ()) + 0.5 }));
    }

    /** The block centre the player stands on; camera positions are offsets from it. */
    private static double[] origin;
    /** The configuration the player had, to restore on exit. */
    private static Map<String, LayoutConfig.Transform> original;
    /** The GUI scale the player had, to restore on exit. */
    private static int guiScale;

    /** Puts the scale back and the real configuration, and lets the client close itself. */
    private static void finish() {
        steps.add(once(c -> c.options.guiScale().set(guiScale)));
        steps.add(once(c -> {
            // The snapshot was taken in prepare, earlier in the queue. Restoring before saving
            // keeps the edited scene layout out of the saved file.
            LayoutConfig.get().restore(original);
            LayoutConfig.get().save();
        }));
        steps.add(wait(10));
        steps.add(once(Minecraft::stop));

        // The handler is registered once, after the whole queue is built. It stays registered and
        // simply returns once the queue is empty.
        ClientTickEvents.END_CLIENT_TICK.register(VideoRecorder::tick);
    }

    /**
     * The full tour: the vanilla HUD, the editor opening, parts dragged into new places, the
     * hotbar scaled up, the result, and a pass over the presets.
     */
    private static void shortVideo() {
        // 01: the vanilla HUD.
        frames("01-vanilla", 45, i -> view(0, 0, -30 + i * 0.4, 12));

        // 02: the editor opening.
        steps.add(once(HudLayoutCore::openEditorScreen));
        frames("02-editor", 30, i -> view(0, 0, -12, 12));

        // 03: drag four HUD parts, one sequence per part.
        // tx is the target offset from the screen centre, ys the target distance from the bottom edge.
        float[][] alvo = {{-136, -1}, {-136, -1}, {-136, -1}, {106, -1}};
        String[] pecas = {Slot.HEALTH.key(), Slot.FOOD.key(), Slot.ARMOR.key(), Slot.XP_LEVEL.key()};
        float[] ys = {-12, -24, -36, -12};
        for (int k = 0; k < pecas.length; k++) {
            String key = pecas[k];
            float tx = alvo[k][0], dy = ys[k];
            // Filled when the step below runs, not when the queue is built, so the drag starts
            // from wherever the part is actually placed at that moment. The frame steps read it
            // later.
            float[] inicio = new float[2];
            steps.add(once(c -> {
                int w = c.getWindow().getGuiScaledWidth(), h = c.getWindow().getGuiScaledHeight();
                HudElements.Rect p = Placement.placed(HudElements.byKey(key),
                        LayoutConfig.get().of(key), w, h);
                inicio[0] = p.cx();
                inicio[1] = p.cy();
            }));
            String cena = String.format("03-arrasta-%d", k);
            frames(cena, 8, i -> once(c -> cursor(c,
                    inicio[0], inicio[1])));                 // parado, antes de mover
            frames(cena + "b", 30, i -> once(c -> {
                int w = c.getWindow().getGuiScaledWidth(), h = c.getWindow().getGuiScaledHeight();
                // Ease from the part's current centre to its target.
                float t = i / 29f;
                // t runs from 0 at i=0 to exactly 1 at i=29, so the last frame sits on the target.
                float x = lerp(inicio[0], w / 2f + tx, t);
                // The target sits dy pixels above the bottom edge; with h 320 and dy -12, that is
                // y 308.
                float y = lerp(inicio[1], h + dy, t);
                LayoutConfig.Transform tr = LayoutConfig.get().of(key);
                // The eased x and y are absolute GUI coordinates from the top-left corner, so both
                // anchors are set to left and top to match.
                tr.ax = "left";
                tr.ay = "top";
                tr.x = x;
                tr.y = y;
                cursor(c, x, y);
            }));
            frames(cena + "c", 6, i -> once(c -> cursor(c, -1, -1)));
        }
        // 04: scale the hotbar up, with the cursor over it.
        steps.add(once(c -> {
            int w = c.getWindow().getGuiScaledWidth(), h = c.getWindow().getGuiScaledHeight();
            cursor(c, w / 2f, h - 12);
        }));
        frames("04-escala", 40, i -> once(c -> {
            int w = c.getWindow().getGuiScaledWidth(), h = c.getWindow().getGuiScaledHeight();
            // Grows over the first 30 frames, then holds.
            float t = Math.min(1f, i / 30f);
            LayoutConfig.get().of(Slot.HOTBAR.key()).scale = lerp(1f, 1.25f, t);
            cursor(c, w / 2f, h - 14);
        }));
        steps.add(once(c -> cursor(c, -1, -1)));
        steps.add(once(c -> c.gui.setScreen(null)));
        steps.add(wait(5));

        // 05: the edited HUD with the editor closed.
        frames("05-resultado", 45, i -> view(0, 0, -12 + i * 0.3, 12));

        // 06: presets, a short swipe each.
        for (String id : new String[] {"compact", "mmo", "streamer", "centered"}) {
            steps.add(preset(id));
            frames("06-preset-" + id, 30, i -> view(0, 0, i * 0.25, 12));
        }
        steps.add(preset("clean"));
        // 07: the clean preset to close.
        frames("07-final", 50, i -> view(0, 0, 10 + i * 0.2, 8));
    }

    /** Elements whose placement is compared before and after the editor. */
    private static final String[] MEASURED = {
            Slot.BOSS_BAR.key(), Slot.CHAT.key(), Slot.HOTBAR.key()
    };

    /** Description of each element, to compare across moments. */
    private static final Map<String, String> before = new LinkedHashMap<>();

    /** Running frame number shared by every scene frame. */
    private static int cenaIndex;

    private static void cenaFrames(String name, int n, IntFunction<Step> each) {
        for (int i = 0; i < n; i++) {
            steps.add(each.apply(i));
            steps.add(wait(1));
            steps.add(once(c -> {
                // The counter is incremented as the step runs and is shared across every call. The
                // boss bar scene's five runs of 30, 15, 30, 5 and 30 frames therefore number their
                // files 000 to 109 in one sequence.
                String file = String.format(Locale.ROOT, "cena-hud-%s-%03d", name, cenaIndex++);
                Screenshot.grab(c.gameDirectory, file + ".png", c.gameRenderer.mainRenderTarget(), 1, msg -> {});
            }));
        }
    }

    /**
     * Where to read the scene's layout from: the {@code brilemex_hudlayout.layout} property if
     * set, otherwise a file under {@code docs/}.
     */
    private static Path layoutFile(Minecraft client) {
        String p = System.getProperty("brilemex_hudlayout.layout");
        if (p != null && !p.isBlank()) {
            return Path.of(p);
        }
        // docs/ sits next to the game directory.
        return client.gameDirectory.toPath().toAbsolutePath().getParent()
                .resolve("docs").resolve("layout-demo.json");
    }

    /** One measuring format, so "before" and "after" are compared by actual value. */
    private static String where(Minecraft client, String key) {
        LayoutConfig.Transform t = LayoutConfig.get().of(key);
        HudElements.Rect r = BoundsTracker.lastBounds(key);
        return String.format(Locale.ROOT, "%s ax=%s ay=%s x=%.1f y=%.1f scale=%.2f drawn=%s",
                key, t.ax, t.ay, t.x, t.y, t.scale,
                r == null ? "none" : r.x() + "," + r.y() + " " + r.w() + "x" + r.h());
    }

    /**
     * Writes the placement of the measured elements to a file. The "before" call starts the
     * file; later calls append and also log whether each element stayed the same.
     */
    private static void measure(Minecraft client, String moment) {
        File out = new File(client.gameDirectory, "screenshots/cena-hud-bossbar-medida.txt");
        // "before" runs ahead of the scene's first screenshot, which would create the folder.
        out.getParentFile().mkdirs();
        // The "before" moment overwrites the file; every other moment appends to it.
        try (PrintWriter w = new PrintWriter(new FileWriter(out, !"before".equals(moment)))) {
            if ("before".equals(moment)) {
                w.println("HUD Layout "
                        + FabricLoader.getInstance().getModContainer("hudlayout")
                                .map(ModContainer::getMetadata)
                                .map(m -> m.getVersion().getFriendlyString())
                                .orElse("?")
                        + " | gui scale " + client.getWindow().getGuiScale()
                        + " | window " + client.getWindow().getWidth() + "x"
                        + client.getWindow().getHeight());
            }
            for (String key : MEASURED) {
                String now = where(client, key);
                w.println(moment + ": " + now);
                if ("before".equals(moment)) {
                    before.put(key, now);
                } else {
                    // This compares the full where() string, drawn bounds included. Without an
                    // earlier "before" call, the lookup gives null and the result is false.
                    boolean same = now.equals(before.get(key));
                    w.println("  same as before: " + same);
                    HudLayout.LOGGER.info("cena bossbar: {} unchanged after closing the editor: {}", key, same);
                }
            }
        } catch (IOException e) {
            HudLayout.LOGGER.warn("cena bossbar: could not write the measurement", e);
        }
    }

    /** A mouse event at a point, for driving the editor screen directly. */
    private static MouseButtonEvent mouse(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    /**
     * The boss bar scene: a draining boss bar and chat on screen, the editor opened, the
     * hotbar dragged left, the editor closed, and the measured elements compared before and
     * after.
     */
    private static void bossbarScene() {
        String id = "brilemex:cena";

        // A fresh boss bar, full, shown to the player.
        steps.add(command("bossbar remove " + id));
        steps.add(command("bossbar add " + id + " \"Boss\""));
        steps.add(command("bossbar set " + id + " color purple"));
        steps.add(command("bossbar set " + id + " style notched_10"));
        steps.add(command("bossbar set " + id + " value 100"));
        steps.add(command("bossbar set " + id + " players @s"));

        // The layout from the file, if it exists; otherwise the current one.
        steps.add(once(c -> {
            Path file = layoutFile(c);
            LayoutConfig real = LayoutConfig.read(file);
            if (real == null) {
                HudLayout.LOGGER.warn("cena bossbar: {} not found, recording with the current layout", file);
                return;
            }
            LayoutConfig.get().restore(real.snapshot());
            HudLayout.LOGGER.info("cena bossbar: layout loaded from {}", file);
        }));

        // Clear toasts and chat, then put two known lines in the chat.
        steps.add(once(c -> c.gui.toastManager().clear()));
        steps.add(once(c -> c.gui.hud.getChat().clearMessages(false)));
        steps.add(command("tellraw @s \"Boss fight!\""));
        steps.add(command("tellraw @s \"The chat stays here.\""));
        steps.add(wait(40));

        steps.add(once(c -> measure(c, "before")));

        // The boss bar drains while the camera turns slowly.
        cenaFrames("bossbar", 30, i -> once(c -> {
            // The value falls from 100 to 71 and the yaw from -20 to -11.3. The second run
            // continues at 70 and -11, so the two halves join up.
            c.player.connection.sendCommand(String.format(Locale.ROOT, "bossbar set %s value %d", id, 100 - i));
            c.player.connection.sendCommand(String.format(Locale.ROOT,
                    "tp @s %.3f %.3f %.3f %.2f %.2f", origin[0], origin[1], origin[2],
                    -20 + i * 0.3, 10.0));
        }));

        // Then the editor opens, with nothing dragged yet.
        steps.add(once(HudLayoutCore::openEditorScreen));
        steps.add(wait(5));
        // These are empty steps: the scene holds still while the frames are taken.
        cenaFrames("bossbar", 15, i -> once(c -> { }));

        // Press on the hotbar's centre through the editor's own mouse handling.
        float[] from = new float[2];
        steps.add(once(c -> {
            int w = c.getWindow().getGuiScaledWidth(), h = c.getWindow().getGuiScaledHeight();
            HudElements.Rect rail = Placement.placed(HudElements.byKey(Slot.HOTBAR.key()),
                    LayoutConfig.get().of(Slot.HOTBAR.key()), w, h);
            from[0] = rail.cx();
            from[1] = rail.cy();
            if (c.gui.screen() instanceof HudEditScreen edit) {
                // The press goes through the editor only while it is the open screen. Otherwise,
                // this and the drag steps below do nothing.
                edit.mouseClicked(mouse(from[0], from[1]), false);
            }
        }));
        // Drag it DRAG pixels to the left over 30 frames, at the same height.
        cenaFrames("bossbar", 30, i -> once(c -> {
            if (c.gui.screen() instanceof HudEditScreen edit) {
                // Each frame moves 5 pixels further: i=0 gives 5 and i=29 gives 150, the full
                // DRAG. The -5 delta passed with it matches that per-frame step, and the release
                // below lands on the same final point.
                float travelled = (i + 1) * DRAG / 30f;
                edit.mouseDragged(mouse(from[0] - travelled, from[1]), -5, 0);
            }
        }));
        steps.add(once(c -> {
            if (c.gui.screen() instanceof HudEditScreen edit) {
                // The release happens at the point the last drag reached.
                edit.mouseReleased(mouse(from[0] - DRAG, from[1]));
            }
        }));
        cenaFrames("bossbar", 5, i -> once(c -> { }));

        // Leave the editor the way the player would.
        steps.add(once(c -> {
            if (c.gui.screen() instanceof HudEditScreen edit) {
                edit.onClose();
            }
        }));
        steps.add(wait(5));

        steps.add(once(c -> measure(c, "after")));

        // The boss bar keeps draining with the editor closed.
        cenaFrames("bossbar", 30, i -> once(c -> {
            c.player.connection.sendCommand(String.format(Locale.ROOT, "bossbar set %s value %d", id, 70 - i));
            c.player.connection.sendCommand(String.format(Locale.ROOT,
                    "tp @s %.3f %.3f %.3f %.2f %.2f", origin[0], origin[1], origin[2],
                    -11 + i * 0.3, 10.0));
        }));

        // Take the bar down so nothing lingers.
        steps.add(command("bossbar remove " + id));
    }

    /** Step to run: return true once it is done. */
    private interface Step {
        boolean tick(Minecraft client);
    }

    private static final Deque<Step> steps = new ArrayDeque<>();
    private static int waited;

    private static void tick(Minecraft client) {
        // This peeks rather than polls: the step leaves the queue only after it reports done.
        Step step = steps.peek();
        if (step == null) {
            return;
        }
        // At most one step runs per tick. A step that returns false stays at the head and is
        // retried next tick, which is how the readiness check and the waits hold back everything
        // behind them.
        if (step.tick(client)) {
            steps.poll();
            waited = 0;
        }
    }

    /** Wait a number of ticks before the next step. */
    private static Step wait(int ticks) {
        // The counter is shared by every wait step and reset to zero only when a step completes,
        // so wait(n) finishes on the n-th tick it is polled; wait(1) holds for exactly one tick.
        return client -> ++waited >= ticks;
    }

    /** Run an action once and move on. */
    private static Step once(Consumer<Minecraft> action) {
        return client -> {
            action.accept(client);
            return true;
        };
    }

    private static Step command(String cmd) {
        return once(c -> c.player.connection.sendCommand(cmd));
    }

    /** Take a screenshot with the given name. */
    private static Step shot(String name) {
        return once(c -> Screenshot.grab(c.gameDirectory, name + ".png",
                c.gameRenderer.mainRenderTarget(), 1, msg -> {}));
    }
}
