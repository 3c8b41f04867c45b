package dev.brilemex.hudlayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

/**
 * Autopilot for the flip demo: sets up a survival HUD, drains food and health,
 * flips elements in the editor via {@link HudEditScreen#flip} and captures the
 * frames, then restores the layout and quits.
 *
 * <p>Armed by {@code -Dbrilemex_hudlayout.flipdemo=true}.
 */
public final class FlipDemo {

    /**
     * A step stays at the head of the queue and is ticked again on every client tick until tick
     * returns true.
     */
    private interface Step {
        boolean tick(Minecraft client);
    }

    /**
     * Drained by tick, which finishes at most one step per client tick, so each command or capture
     * gets a tick of its own.
     */
    private static final Deque<Step> steps = new ArrayDeque<>();
    /**
     * Shared by every wait step and reset to zero whenever any step completes, so each wait counts
     * from the step before it.
     */
    private static int waited;
    /**
     * Number of the next capture; part records it so a part's name maps to its first screenshot
     * file.
     */
    private static int frame;

    /** Layout as it was before the demo, put back at the end. */
    private static Map<String, LayoutConfig.Transform> original;
    /** GUI scale as it was before the demo, put back at the end. */
    private static int guiScale;

    /**
     * Part names with the frame number {@link #frame} had when each part began.
     */
    private static PrintWriter parts;

    private FlipDemo() {
    }

    /**
     * Boolean.getBoolean is true only when the property is set to "true", in any letter case.
     */
    public static boolean enabled() {
        return Boolean.getBoolean("brilemex_hudlayout.flipdemo");
    }

    /**
     * Only queues steps; nothing runs until tick is called each client tick.
     */
    public static void install() {
        /* Wait until in a world with no overlay or screen open. */
        steps.add(client -> client.player != null && client.gui.overlay() == null && client.gui.screen() == null);
        steps.add(wait(100));

        /* Remember the current layout, then apply the first preset. */
        steps.add(once(client -> {
            // Taken before the preset is applied, so the restore at the end returns the player's
            // own layout.
            original = LayoutConfig.get().snapshot();
            Presets.apply(Presets.ALL.get(0), LayoutConfig.get());
        }));

        steps.add(command("gamemode survival"));
        steps.add(command("effect clear @s"));
        // Keeps health from refilling between the damage hits of a drain.
        steps.add(command("gamerule natural_regeneration false"));
        steps.add(command("gamerule advance_time false"));
        /* Keeps command feedback out of the chat in the captured frames. */
        steps.add(command("gamerule send_command_feedback false"));
        steps.add(command("time set 1000"));
        steps.add(command("weather clear"));
        steps.add(command("item replace entity @s hotbar.0 with diamond_sword"));
        steps.add(command("item replace entity @s hotbar.1 with bread 16"));
        steps.add(command("item replace entity @s armor.chest with iron_chestplate"));
        steps.add(command("item replace entity @s armor.head with iron_helmet"));
        /* Larger GUI scale for the recording; set back to the player's at the end. */
        steps.add(once(client -> {
            guiScale = client.options.guiScale().get();
            client.options.guiScale().set(3);
        }));
        steps.add(wait(20));

        // Clears toasts and chat so messages from the setup commands stay out of the first frames.
        steps.add(once(client -> {
            client.gui.toastManager().clear();
            client.gui.hud.getChat().clearMessages(false);
        }));
        part("antes");
        drain();

        /* The editor, flipping food and then health with frames held in between. */
        steps.add(once(client -> HudLayoutCore.openEditorScreen(client)));
        part("editor");
        frames(15, client -> { /* hold */ });
        steps.add(once(client -> flip(client, Slot.FOOD)));
        frames(15, client -> {});
        steps.add(once(client -> flip(client, Slot.HEALTH)));
        frames(15, client -> {});
        steps.add(once(client -> {
            // Closes only the editor; any other open screen is left alone.
            if (client.gui.screen() instanceof HudEditScreen s) s.onClose();
        }));

        /* Drain again, now with the flipped bars. */
        part("depois");
        drain();
        part("extra");

        /* Vertical flip on the armor, horizontal flip on the hotbar. */
        steps.add(once(client -> HudLayoutCore.openEditorScreen(client)));
        // Gives the editor time to open, since flip does nothing unless a HudEditScreen is
        // showing.
        steps.add(wait(5));
        steps.add(once(client -> flip(client, Slot.ARMOR, true)));
        steps.add(once(client -> flip(client, Slot.HOTBAR, false)));
        frames(10, client -> {});
        steps.add(once(client -> {
            if (client.gui.screen() instanceof HudEditScreen s) s.onClose();
        }));

        // Reads the file before the restore below, so the log shows what the editor saved; a null
        // read logs "?".
        steps.add(once(client -> {
            LayoutConfig disk = LayoutConfig.read(Platform.get().configDir().resolve("hudlayout.json"));
            HudLayout.LOGGER.info("flip demo: read back from disk: food flipX={} health flipX={} armor flipY={} hotbar flipX={}",
                    disk == null ? "?" : disk.of(Slot.FOOD.key()).flipX,
                    disk == null ? "?" : disk.of(Slot.HEALTH.key()).flipX,
                    disk == null ? "?" : disk.of(Slot.ARMOR.key()).flipY,
                    disk == null ? "?" : disk.of(Slot.HOTBAR.key()).flipX);
            /* Put the player's layout and GUI scale back. */
            LayoutConfig.get().restore(original);
            LayoutConfig.get().save();
            client.options.guiScale().set(guiScale);
            if (parts != null) parts.close();
        }));
        steps.add(wait(10));
        steps.add(once(Minecraft::stop));
    }

    private static void flip(Minecraft client, Slot slot) {
        flip(client, slot, false);
    }

    /**
     * Logs "V" for a vertical flip and "F" otherwise, with the result of HudEditScreen.flip.
     */
    private static void flip(Minecraft client, Slot slot, boolean vertical) {
        if (client.gui.screen() instanceof HudEditScreen s) {
            boolean done = s.flip(HudElements.byKey(slot.key()), vertical);
            HudLayout.LOGGER.info("flip demo: {} on {} -> {}", vertical ? "V" : "F", slot.key(), done);
        }
    }

    /**
     * Empties saturation with a strong hunger effect, then captures 80 frames
     * while a weaker hunger effect lowers food and health takes 2 damage every
     * 12 frames.
     */
    private static void drain() {
        steps.add(command("difficulty normal"));
        // Fills food, saturation and health so each drain starts from a full bar.
        steps.add(command("effect give @s saturation 1 255 true"));
        steps.add(command("effect give @s instant_health 1 5 true"));
        steps.add(wait(10));
        steps.add(command("effect give @s hunger 30 255 true"));
        /* Wait until saturation is used up. */
        steps.add(client -> client.player.getFoodData().getSaturationLevel() <= 0f);
        steps.add(command("effect clear @s hunger"));
        steps.add(wait(5));
        steps.add(once(client -> client.gui.hud.getChat().clearMessages(false)));
        steps.add(command("effect give @s hunger 10 90 true"));
        // 80 frames with damage on k = 0, 12, ..., 72: seven hits of 2, 14 health in all.
        for (int i = 0; i < 80; i++) {
            int k = i;
            frames(1, client -> {
                if (k % 12 == 0) client.player.connection.sendCommand("damage @s 2");
            });
        }
        steps.add(command("effect clear @s hunger"));
    }

    /**
     * Writes the part's name and the current frame number to the parts file.
     */
    private static void part(String name) {
        steps.add(once(client -> {
            try {
                // Opened on the first part and truncated; autoflush writes each line at once. On
                // IOException the line is lost, parts stays null and the next part tries again.
                // The first part comes before any screenshot has created the folder.
                new File(client.gameDirectory, "screenshots").mkdirs();
                if (parts == null) parts = new PrintWriter(new FileWriter(
                        new File(client.gameDirectory, "screenshots/flip-partes.txt"), false), true);
                parts.println(name + " " + frame);
            } catch (IOException ignored) {
            }
        }));
    }

    /** Captures {@code n} consecutive frames, running {@code each} before every one. */
    private static void frames(int n, Consumer<Minecraft> each) {
        for (int i = 0; i < n; i++) {
            steps.add(client -> {
                each.accept(client);
                // One frame per tick. frame is read and then incremented, so frame 7 becomes
                // flip-0007.png.
                Screenshot.grab(client.gameDirectory,
                        String.format(Locale.ROOT, "flip-%04d.png", frame++),
                        client.gameRenderer.mainRenderTarget(), 1, msg -> {});
                return true;
            });
        }
    }

    /**
     * An empty queue does nothing.
     */
    public static void tick(Minecraft client) {
        Step step = steps.peek();
        if (step != null && step.tick(client)) {
            steps.poll();
            waited = 0;
        }
    }

    private static Step wait(int ticks) {
        // Completes on the ticks-th call; zero or a negative value completes on the first call.
        return client -> ++waited >= ticks;
    }

    private static Step once(Consumer<Minecraft> action) {
        return client -> {
            action.accept(client);
            return true;
        };
    }

    private static Step command(String command) {
        // Sending needs a player in a world.
        return once(client -> client.player.connection.sendCommand(command));
    }
}
