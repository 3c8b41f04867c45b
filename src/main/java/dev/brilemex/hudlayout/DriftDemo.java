package dev.brilemex.hudlayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;

import org.lwjgl.glfw.GLFW;

/**
 * Scripted drift check, enabled by the {@code brilemex_hudlayout.drift} system
 * property, whose value selects the variant. Each client tick advances one step.
 * The script waits for a player in the world, sets up a survival player with a
 * few items, writes a test layout, then runs LOGINS rounds of 40 ticks each,
 * recording the measured bounds of a few HUD elements every tick (and a
 * screenshot on ticks 0, 1 and 30). At the end the csv files are written to the
 * game directory and the game is stopped.
 *
 * variant=editor drags elements in the editor first and records the result;
 * variant=scale cycles the GUI scale per round; variant=resize cycles the window
 * size per round; variant=rejoin leaves and rejoins the world between rounds;
 * variant=restart keeps the saved layout and traces element draws from install;
 * variant=identity resets the layout without placing any element.
 * LOGINS comes from {@code brilemex_hudlayout.drift.logins} and defaults to 5.
 */
public final class DriftDemo {

    /**
     * Elements recorded each frame; this order is the row order in the csv.
     */
    private static final String[] KEYS = {"health", "food", "hotbar", "item_name", "armor"};
    /**
     * Falls back to 5 when the property is absent or not an integer.
     */
    private static final int LOGINS = Integer.getInteger("brilemex_hudlayout.drift.logins", 5);

    /**
     * Steps run head first; a step stays at the head until its tick returns true.
     */
    private static final Deque<Step> steps = new ArrayDeque<>();
    private static final StringBuilder csv =
            new StringBuilder("login,frame,gui,guiW,guiH,key,x,y,w,h,baseCx,baseCy\n");
    private static final StringBuilder trace =
            new StringBuilder("login,renderFrame,key,x,y,w,h\n");
    /** Traced measurements per key in the current round; only the first 8 are written. */
    private static final Map<String, Integer> traceSeq = new HashMap<>();
    /** Round the traced measurements belong to. */
    private static int traceLogin;
    /**
     * Shared by all wait steps and reset whenever a step completes, so each wait counts from its
     * own start.
     */
    private static int waited;
    private static String variant;

    private DriftDemo() {}

    public static boolean enabled() {
        return System.getProperty("brilemex_hudlayout.drift") != null;
    }

    public static void install() {
        variant = System.getProperty("brilemex_hudlayout.drift");
        // For restart the trace is installed before the script, so draws before the first round
        // are logged as round 0.
        if ("restart".equals(variant)) {
            traceLogin = 0;
            BoundsTracker.TRACE = (key, r) -> {
                int s = traceSeq.merge(key, 1, Integer::sum);
                if (s <= 8)
                    trace.append(String.format(Locale.ROOT,
                            "%d,%d,%s,%d,%d,%d,%d%n",
                            traceLogin, s, key, r.x(), r.y(), r.w(), r.h()));
            };
        }

        // Blocks every later step until all three conditions hold.
        steps.add(mc ->
                mc.f_91074_ != null && mc.m_91265_() == null && mc.f_91080_ == null);
        steps.add(wait(100));
        steps.add(command("gamemode survival"));
        // Commands are sent one per tick, in the order queued.
        steps.add(command("gamerule sendCommandFeedback false"));
        steps.add(command("effect give @s resistance infinite 255 true"));
        steps.add(command("effect give @s saturation infinite 255 true"));
        steps.add(command("item replace entity @s hotbar.0 with diamond_sword"));
        steps.add(command("item replace entity @s hotbar.1 with golden_apple 8"));
        steps.add(command("item replace entity @s armor.chest with iron_chestplate"));
        steps.add(wait(20));
        steps.add(once(mc -> {
            if ("restart".equals(variant)) return; // keep the saved layout
            LayoutConfig cfg = LayoutConfig.get();
            cfg.resetAll();
            // identity and editor start from the reset layout with no element placed.
            if (!"identity".equals(variant) && !"editor".equals(variant)) {
                // a fixed test layout
                place(cfg.of("health"), "center", "bottom", -120, -60);
                place(cfg.of("food"), "center", "bottom", 120, -60);
                place(cfg.of("item_name"), "center", "middle", 0, 60);
                place(cfg.of("hotbar"), "center", "bottom", 0, -30);
                place(cfg.of("armor"), "left", "bottom", 40, -90);
            }
            // Saved so that reloadFromDisk at each round start reads this layout.
            cfg.save();
        }));

        // Editor rows are written as login 0: frame 0 holds the rects the editor shows, frame 1
        // the bounds drawn after it closed.
        if ("editor".equals(variant)) {
            // drag elements in the editor, record where the editor shows them, close it
            steps.add(once(DriftDemo::openEditor));
            steps.add(wait(20));
            editorDrag("health", -40, -30);
            editorDrag("food", 40, -30);
            editorDrag("hotbar", 0, -20);
            editorDrag("armor", 30, -40);
            steps.add(once(mc -> {
                for (String k : KEYS) rowOf(mc, 0, 0, k, editorRect(mc, k));
                closeEditor(mc);
            }));
            steps.add(wait(10));
            // the bounds drawn after the editor closed
            steps.add(once(mc -> {
                for (String k : KEYS) rowOf(mc, 0, 1, k, BoundsTracker.lastBounds(k));
            }));
        }

        for (int login = 1; login <= LOGINS; login++) {
            final int n = login;
            // Only from the second round on; the first round uses the world already joined.
            if ("rejoin".equals(variant) && n > 1) {
                steps.add(once(DriftDemo::leaveWorld));
                steps.add(mc ->
                        mc.f_91073_ == null && mc.f_91080_ instanceof TitleScreen);
                steps.add(wait(10));
                steps.add(once(DriftDemo::joinWorld));
                steps.add(mc ->
                        mc.f_91074_ != null && mc.m_91265_() == null && mc.f_91080_ == null);
                steps.add(wait(10));
            }
            steps.add(once(mc -> {
                if ("scale".equals(variant)) {
                    // Indexed by (n - 1) % 5, so round 1 gets 2 and round 6 wraps back to 2.
                    int[] seq = {2, 3, 4, 3, 2};
                    mc.f_91066_.m_231928_().m_231514_(seq[(n - 1) % seq.length]);
                    mc.m_5741_();
                } else if ("resize".equals(variant)) {
                    int[][] seq = {{1280, 720}, {1000, 600}, {1600, 900}, {1280, 720}, {854, 480}};
                    int[] wh = seq[(n - 1) % seq.length];
                    GLFW.glfwSetWindowSize(mc.m_91268_().m_85439_(), wh[0], wh[1]);
                }
            }));
            steps.add(wait(5));
            steps.add(once(mc -> {
                // start each round from a fresh session and the saved layout
                if (!"rejoin".equals(variant)) {
                    BoundsTracker.resetSession();
                    LayoutConfig.reloadFromDisk();
                }
                traceLogin = n;
                // Replaces any earlier hook, including the one set at install. Each round logs at
                // most 8 measurements per key.
                traceSeq.clear(); // re-arm the trace window per round
                BoundsTracker.TRACE = (k, r) -> {
                    int s = traceSeq.merge(k, 1, Integer::sum);
                    if (s <= 8)
                        trace.append(String.format(Locale.ROOT,
                                "%d,%d,%s,%d,%d,%d,%d%n",
                                traceLogin, s, k, r.x(), r.y(), r.w(), r.h()));
                };
                // toggle the selected hotbar slot
                int sel = mc.f_91074_.m_150109_().f_35977_;
                mc.f_91074_.m_150109_().f_35977_ = sel == 0 ? 1 : 0;
            }));
            // One step per tick, frames 0 to 39; screenshots only on frames 0, 1 and 30.
            for (int f = 0; f < 40; f++) {
                final int frame = f;
                steps.add(once(mc -> {
                    record(mc, n, frame);
                    if (frame == 0 || frame == 1 || frame == 30) {
                        Screenshot.m_92295_(mc.f_91069_,
                                String.format(Locale.ROOT, "drift-%s-L%d-F%02d.png", variant, n, frame),
                                mc.m_91385_(), c -> {});
                    }
                }));
            }
        }

        steps.add(once(mc -> {
            // Cleared first, so no trace rows are added after the files are written.
            BoundsTracker.TRACE = null;
            try {
                Path dir = mc.f_91069_.toPath();
                // Named by variant, so a rerun of the same variant overwrites its files.
                Files.writeString(dir.resolve("drift-" + variant + ".csv"),
                        csv.toString(), StandardCharsets.UTF_8);
                Files.writeString(dir.resolve("drift-" + variant + "-trace.csv"),
                        trace.toString(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                HudLayout.LOGGER.error("drift: could not write the csv", e);
            }
        }));
        steps.add(wait(10));
        steps.add(once(mc -> {
            // Flushed here because the 100-tick flush may not have run before the game stops.
            BoundsTracker.saveCache();
            mc.m_91395_();
        }));
    }

    private static void place(LayoutConfig.Transform t, String ax, String ay, float x, float y) {
        t.ax = ax;
        t.ay = ay;
        t.x = x;
        t.y = y;
        t.scale = 1f;
    }

    private static void record(Minecraft mc, int login, int frame) {
        for (String k : KEYS) {
            rowOf(mc, login, frame, k, BoundsTracker.lastBounds(k));
        }
    }

    private static void rowOf(Minecraft mc, int login, int frame, String key, HudElements.Rect r) {
        // The gui size is read per row; base is null when none is known at this size, which leaves
        // empty columns.
        int gw = mc.m_91268_().m_85445_(), gh = mc.m_91268_().m_85446_();
        HudElements.Rect b = BoundsTracker.base(key, gw, gh);
        csv.append(String.format(Locale.ROOT,
                "%d,%d,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s%n",
                login, frame, (int) mc.m_91268_().m_85449_(), gw, gh, key,
                r == null ? "" : r.x(), r == null ? "" : r.y(),
                r == null ? "" : r.w(), r == null ? "" : r.h(),
                b == null ? "" : b.cx(), b == null ? "" : b.cy()));
    }

    /** Directory name of the world that was left, used to rejoin it. */
    private static String levelId = "";

    private static void leaveWorld(Minecraft mc) {
        levelId = mc.m_91092_().m_129843_(LevelResource.f_78182_)
                .toAbsolutePath().normalize().getFileName().toString();
        mc.f_91073_.m_7462_();
        mc.m_91320_(new GenericDirtMessageScreen(Component.m_237113_("Saving")));
        mc.m_91152_(new TitleScreen());
    }

    private static void joinWorld(Minecraft mc) {
        mc.m_231466_().m_233133_(new TitleScreen(), levelId);
    }

    private static void openEditor(Minecraft mc) {
        HudLayoutCore.openEditorScreen(mc);
    }

    private static void closeEditor(Minecraft mc) {
        if (mc.f_91080_ instanceof HudEditScreen hes) hes.m_7379_();
    }

    /** Where the element is placed on screen at the current gui size. */
    private static HudElements.Rect editorRect(Minecraft mc, String key) {
        int gw = mc.m_91268_().m_85445_(), gh = mc.m_91268_().m_85446_();
        HudElements.Element el = HudElements.byKey(key);
        return el == null ? null : Placement.onScreen(el, LayoutConfig.get().of(key), gw, gh);
    }

    private static final float[] from = new float[2];

    /** Press at the element center, a spread of drag events, release - one script
     * tick each. */
    private static void editorDrag(String key, float dx, float dy) {
        final int n = 20;
        steps.add(once(mc -> {
            HudElements.Rect r = editorRect(mc, key);
            from[0] = r.cx();
            from[1] = r.cy();
            if (mc.f_91080_ instanceof HudEditScreen hes) hes.m_6375_(from[0], from[1], 0);
        }));
        for (int i = 0; i < n; i++) {
            final int k = i;
            steps.add(once(mc -> {
                if (mc.f_91080_ instanceof HudEditScreen hes)
                    hes.m_7979_(from[0] + dx * (k + 1) / n, from[1] + dy * (k + 1) / n, 0, dx / n, dy / n);
            }));
        }
        steps.add(once(mc -> {
            if (mc.f_91080_ instanceof HudEditScreen hes)
                hes.m_6348_(from[0] + dx, from[1] + dy, 0);
        }));
        steps.add(wait(5));
    }

    public static void tick(Minecraft mc) {
        Step s = steps.peek();
        // An empty queue does nothing, so the script idles once finished.
        if (s != null && s.tick(mc)) {
            steps.poll();
            waited = 0;
        }
    }

    private static Step wait(int n) {
        // Completes on the nth tick after the previous step finished.
        return mc -> ++waited >= n;
    }

    private static Step once(Consumer<Minecraft> body) {
        return mc -> {
            body.accept(mc);
            return true;
        };
    }

    private static Step command(String command) {
        return mc -> {
            mc.f_91074_.f_108617_.m_246623_(command);
            return true;
        };
    }

    /** One script step; returns true when done. */
    private interface Step {
        boolean tick(Minecraft mc);
    }
}
