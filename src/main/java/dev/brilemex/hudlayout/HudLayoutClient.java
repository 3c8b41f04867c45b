/*
 * Wires the HUD editor into a Fabric client: it installs the shared core with a Fabric platform,
 * registers the H key and a /hudlayout client command that both open the editor, and at each
 * client tick end runs element discovery, counts down the first-join intro toast and handles key
 * presses. The demo autopilots are installed and ticked only when their system properties arm
 * them.
 */
package dev.brilemex.hudlayout;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class HudLayoutClient implements ClientModInitializer {

    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("brilemex", "main"));

    /**
     * Assigned in onInitializeClient, so it is null until the mod initializes.
     */
    public static KeyMapping openEditor;

    /** Ticks left until the intro toast shows; -1 when none is pending. */
    private static int introTicks = -1;

    private static final SystemToast.SystemToastId INTRO_TOAST = new SystemToast.SystemToastId();

    @Override
    public void onInitializeClient() {
        HudLayoutCore.install(new FabricPlatform());

        openEditor = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.hudlayout.edit", GLFW.GLFW_KEY_H, CATEGORY));

        /* While the config has not recorded seenIntro, joining a world schedules a toast
         * naming the editor key. */
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Sixty client ticks, about three seconds at the usual twenty ticks per second.
            if (!LayoutConfig.get().seenIntro) introTicks = 60;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HudLayoutCore.discoverModElements();
            // The decrement runs only while the count is positive, so -1 stays idle; from 60 the
            // toast fires on the sixtieth tick, when the count reaches 0. If gui is null at that
            // moment the toast is skipped and never retried.
            if (introTicks > 0 && --introTicks == 0 && client.gui != null)
                SystemToast.add(client.gui.toastManager(), INTRO_TOAST, Component.translatable("toast.hudlayout.title"), Component.translatable("toast.hudlayout.body", openEditor.getTranslatedKeyMessage()));


            // Draining every queued press keeps clicks from carrying over, but the editor opens
            // only in a world with no screen open.
            while (openEditor.consumeClick()) {
                if (client.gui.screen() == null && client.level != null) HudLayoutCore.openEditorScreen(client);
            }
        });

        registerCommand();

        if (VideoRecorder.enabled()) VideoRecorder.install();
        if (DriftDemo.enabled()) {
            DriftDemo.install();
            ClientTickEvents.END_CLIENT_TICK.register(DriftDemo::tick);
        }
        if (FlipDemo.enabled()) {
            // Install queues the whole step list up front; the tick handler then runs at most one
            // step per client tick.
            FlipDemo.install();
            ClientTickEvents.END_CLIENT_TICK.register(FlipDemo::tick);
        }

        HudLayout.LOGGER.info("HUD Layout ready: press H in-game, or type /hudlayout, to edit the HUD");
    }

    private static void registerCommand() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommands.literal("hudlayout").executes(ctx -> {
                    Minecraft client = Minecraft.getInstance();
                    // Opening is queued with execute so the screen is set as a later task on the
                    // client thread.
                    client.execute(() -> HudLayoutCore.openEditorScreen(client));
                    return 1;
                })
        ));
    }
}
