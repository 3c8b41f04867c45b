/*
 * Drives a scripted demo as a queue of steps: each tick() call runs the head step and dequeues it
 * only once it returns true. install() queues the whole script at once: wait for a world, snapshot
 * the layout and apply the first preset, set up the player with commands, open the editor and
 * replay drags, scrolls and flips, drain and refill the bars, cycle through named presets, then
 * restore and save the original layout. Steps built by frames() each save one numbered screenshot
 * after their action, so the image sequence runs unbroken through the demo. enabled() gates the
 * demo on a system property, and tick() does nothing until install() has queued steps.
 */
package dev.brilemex.hudlayout;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

/**
 * Scripted demo run, only active when -Dbrilemex_hudlayout.demo=true is passed: sets up
 * the world, drives the HUD editor and saves a screenshot on every recorded frame.
 */
public final class LegacyDemo {
    /**
     * Static-only utility; never instantiated.
     */
    private LegacyDemo() {}

    /**
     * Returning false keeps the step at the head of the queue, so it runs again on the next tick.
     */
    private interface Step { boolean tick(Minecraft client); }

    /**
     * Static and shared; calling install() twice would queue a second copy of the script.
     */
    private static final Deque<Step> steps = new ArrayDeque<>();
    /**
     * Shared by every wait step and reset whenever any step completes, so each wait counts from
     * its own start.
     */
    private static int waited;
    /**
     * Next screenshot number; it only increases, so file names never repeat within a run.
     */
    private static int frame;
    /**
     * The user's layout, captured before any preset is applied and put back at the end.
     */
    private static Map<String, LayoutConfig.Transform> original;

    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case.
     */
    public static boolean enabled() {
        return Boolean.getBoolean("brilemex_hudlayout.demo");
    }

    public static void install() {
        // Wait until the player is in a world with no overlay or screen open.
        steps.add(client -> client.f_91074_ != null && client.m_91265_() == null && client.f_91080_ == null);
        // Finishes on the 100th tick after the previous step completes.
        steps.add(wait(100));

        // The snapshot must come before the preset, otherwise the restore at the end would keep
        // the preset.
        steps.add(once(client -> {
            original = LayoutConfig.get().snapshot();
            Presets.apply(Presets.ALL.get(0), LayoutConfig.get());
        }));
        // Each command step sends its command and completes in a single tick.
        steps.add(command("gamemode survival"));
        steps.add(command("gamerule doDaylightCycle false"));
        steps.add(command("gamerule sendCommandFeedback false"));
        steps.add(command("time set 1000"));
        steps.add(command("weather clear"));
        steps.add(command("effect give @s resistance infinite 255 true"));
        steps.add(command("xp set @s 7 levels"));
        steps.add(command("xp set @s 40 points"));

        steps.add(command("item replace entity @s hotbar.0 with diamond_sword"));
        steps.add(command("item replace entity @s hotbar.1 with bow"));
        steps.add(command("item replace entity @s hotbar.2 with golden_apple 8"));
        steps.add(command("item replace entity @s hotbar.3 with torch 32"));
        steps.add(command("item replace entity @s armor.chest with iron_chestplate"));
        steps.add(command("item replace entity @s armor.head with iron_helmet"));
        steps.add(command("tp @s ~ ~14 ~ 0 12"));
        steps.add(wait(5));
        steps.add(command("setblock ~ ~-1 ~ glass"));
        steps.add(wait(20));

        // Clear toasts and chat before recording.
        steps.add(once(client -> {
            client.m_91300_().m_94919_();
            client.f_91065_.m_93076_().m_93795_(false);
        }));
        // A null action makes a screenshot-only frame.
        frames(30, i -> null);

        steps.add(once(HudLayoutCore::openEditorScreen));
        frames(20, i -> null);

        // Drag two elements, then scroll over the health bar to scale it.
        drag(Slot.HOTBAR, 0, -60, 30);
        drag(Slot.XP_LEVEL, 70, 0, 25);
        // Four scroll steps at the health bar's centre, each followed by six frames.
        for (int k = 0; k < 4; k++) {
            steps.add(once(client -> {
                HudElements.Rect r = rect(client, Slot.HEALTH);
                // If the editor is not the current screen, the scroll is skipped and the frames
                // still record.
                if (client.f_91080_ instanceof HudEditScreen s && r != null) {
                    s.m_6050_(r.cx(), r.cy(), 1.0);
                }
            }));
            frames(6, i -> null);
        }
        frames(15, i -> null);

        // Flip a few elements; the armour bar is flipped vertically.
        for (Slot slot : new Slot[]{Slot.FOOD, Slot.HEALTH, Slot.ARMOR, Slot.HOTBAR}) {
            steps.add(once(client -> {
                if (client.f_91080_ instanceof HudEditScreen s) {
                    boolean vertical = slot == Slot.ARMOR;
                    // The flip result is logged per element.
                    boolean done = s.flip(HudElements.byKey(slot.key()), vertical);
                    HudLayout.LOGGER.info("demo: {} on {} -> {}",
                        vertical ? "V" : "F", slot.key(), done);
                }
            }));
            frames(12, i -> null);
        }
        steps.add(once(client -> {
            if (client.f_91080_ instanceof HudEditScreen s) s.m_7379_();
        }));
        frames(30, i -> null);

        // Runs after the editor has been closed, so the bars change on the normal HUD.
        drain();
        steps.add(command("tellraw @s \"The chat moves too.\""));

        // A preset id with no match is skipped silently; its 25 frames are still recorded.
        for (String p : new String[]{"compact", "mmo", "streamer", "console", "clean"}) {
            steps.add(once(client -> Presets.ALL.stream()
                .filter(x -> x.id().equals(p))
                .findFirst().ifPresent(x -> Presets.apply(x, LayoutConfig.get()))));
            frames(25, i -> null);
        }

        steps.add(once(client -> {
            LayoutConfig.get().restore(original);
            LayoutConfig.get().save();
        }));
        steps.add(wait(10));
        steps.add(once(Minecraft::m_91395_));
    }

    /** Starve and damage the player so the bars visibly change, then heal again. */
    private static void drain() {
        steps.add(command("effect clear @s"));
        steps.add(command("gamerule naturalRegeneration false"));
        steps.add(command("difficulty normal"));
        steps.add(command("effect give @s saturation 1 255 true"));
        steps.add(command("effect give @s instant_health 1 5 true"));
        steps.add(wait(10));
        steps.add(command("effect give @s hunger 30 255 true"));
        // Polls every tick and completes only once the read value reaches zero or below, so the
        // script waits here until then.
        steps.add(client -> client.f_91074_.m_36324_().m_38722_() <= 0.0F);
        steps.add(command("effect clear @s hunger"));
        steps.add(wait(5));
        // Clear the chat before the damage frames.
        steps.add(once(c -> c.f_91065_.m_93076_().m_93795_(false)));
        steps.add(command("effect give @s hunger 10 90 true"));
        // i % 12 == 0 holds for i = 0, 12, …, 72, so 7 damage commands are spread over 80 frames.
        frames(80, i -> once(c -> {
            if (i % 12 == 0) {
                c.f_91074_.f_108617_.m_246623_("damage @s 2");
            }
        }));
        steps.add(command("effect clear @s hunger"));
        steps.add(command("effect give @s instant_health 1 5 true"));
        steps.add(command("effect give @s resistance infinite 255 true"));
    }

    // Scripted gestures

    private static void drag(Slot slot, float dx, float dy, int n) {
        // Shared by the steps built below and filled only when the first one runs, because the
        // element's position is known only at run time.
        float[] from = new float[2];
        steps.add(once(client -> {
            HudElements.Rect r = rect(client, slot);
            // With no rect, the gesture starts at 0, 0.
            from[0] = r == null ? 0 : r.cx();
            from[1] = r == null ? 0 : r.cy();
            if (client.f_91080_ instanceof HudEditScreen s) {
                s.m_6375_(from[0], from[1], 0);
            }
        }));
        // Frame i moves to from + d·(i+1)/n; with dx = 70 and n = 25 the first frame is at +2.8
        // and the last at +70.
        frames(n, i -> once(client -> {
            if (client.f_91080_ instanceof HudEditScreen s) {
                s.m_7979_(from[0] + dx * (i + 1) / n, from[1] + dy * (i + 1) / n,
                    0, dx / n, dy / n);
            }
        }));
        // Released exactly at the end point reached by the last drag frame.
        steps.add(once(client -> {
            if (client.f_91080_ instanceof HudEditScreen s) {
                s.m_6348_(from[0] + dx, from[1] + dy, 0);
            }
        }));
        // Eight frames after the release before the next gesture starts.
        frames(8, i -> null);
    }

    /**
     * Returns null when no element has this slot's key; otherwise Placement.onScreen for it under
     * its current transform.
     */
    private static HudElements.Rect rect(Minecraft client, Slot slot) {
        int w = client.m_91268_().m_85445_();
        int h = client.m_91268_().m_85446_();
        HudElements.Element e = HudElements.byKey(slot.key());
        return e == null ? null
            : Placement.onScreen(e, LayoutConfig.get().of(slot.key()), w, h);
    }

    // Action builders

    private static void frames(int n, IntFunction<Step> each) {
        // Each action is built while install() runs, with i fixed per frame, and runs just before
        // that frame's screenshot.
        for (int i = 0; i < n; i++) {
            Step action = each.apply(i);
            steps.add(client -> {
                if (action != null) action.tick(client);
                // The post-increment numbers files from demo-video-0000.png upward, zero-padded to
                // four digits.
                Screenshot.m_92295_(client.f_91069_,
                    String.format(Locale.ROOT, "demo-video-%04d.png", frame++), client.m_91385_(),
                    m -> {});
                return true;
            });
        }
    }

    /**
     * Does nothing once the queue is empty.
     */
    public static void tick(Minecraft client) {
        Step step = steps.peek();
        if (step != null && step.tick(client)) {
            steps.poll();
            waited = 0;
        }
    }

    /**
     * wait(1) completes on its first tick; wait(n) completes on its nth.
     */
    private static Step wait(int ticks) {
        return client -> ++waited >= ticks;
    }

    /**
     * Wraps an action that always completes in one tick.
     */
    private static Step once(Consumer<Minecraft> action) {
        return client -> {
            action.accept(client);
            return true;
        };
    }

    /**
     * The command text is passed without a leading slash.
     */
    private static Step command(String command) {
        return once(client -> client.f_91074_.f_108617_.m_246623_(command));
    }
}
