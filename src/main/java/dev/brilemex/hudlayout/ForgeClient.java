/*
 * Hooks the mod into Forge. init hands the shared core this Forge platform, then registers the
 * editor key, a config-screen factory, a login listener, an end-of-tick listener and the
 * /hudlayout client command, and installs the demo scripts when their properties are set. At the
 * end of each client tick, tick installs overlays, discovers mod elements, counts down the intro
 * toast armed at login, and handles queued key presses.
 */
package dev.brilemex.hudlayout;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

import org.lwjgl.glfw.GLFW;

/**
 * Forge glue: the editor keybind, the config-screen entry, the /hudlayout client
 * command and the one-time intro toast. The shared setup lives in
 * {@link dev.brilemex.hudlayout.HudLayoutCore}.
 */
final class ForgeClient {

    static final KeyMapping OPEN_EDITOR = new KeyMapping(
            "key.hudlayout.edit", GLFW.GLFW_KEY_H, "key.category.brilemex.main");

    /**
     * The same instance passed to the core is reused in tick to install overlays.
     */
    private static final ForgePlatform PLATFORM = new ForgePlatform();
    /** Ticks left until the intro toast is shown; -1 when none is pending. */
    private static int introTicks = -1;

    private ForgeClient() {}

    static void init(IEventBus modBus) {
        HudLayoutCore.install(PLATFORM);

        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(OPEN_EDITOR));
        // The editor opens only while a level is loaded; otherwise the factory returns the parent
        // screen.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                        (mc, parent) -> mc.f_91073_ != null ? new HudEditScreen() : parent));

        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> {
            // The toast is armed for 60 ticks after login, and only while seenIntro is unset.
            if (!LayoutConfig.get().seenIntro) introTicks = 60;
        });

        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) tick(Minecraft.m_91087_());
        });

        MinecraftForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) ->
                event.getDispatcher().register(
                        Commands.m_82127_("hudlayout")
                        .executes(ctx -> {
                            Minecraft mc = Minecraft.m_91087_();
                            // Queued with execute, so the screen opens as a client task rather
                            // than during command handling.
                            mc.execute(() -> HudLayoutCore.openEditorScreen(mc));
                            return 1;
                        })));

        if (LegacyDemo.enabled()) LegacyDemo.install();
        if (DriftDemo.enabled()) DriftDemo.install();

        HudLayout.LOGGER.info("HUD Layout ready: press H in-game, or type /hudlayout, to edit the HUD");
    }

    private static void tick(Minecraft mc) {
        PLATFORM.installOverlays();
        HudLayoutCore.discoverModElements();
        // The pre-decrement fires the toast once, on the tick the count reaches 0; it then stays
        // at 0.
        if (introTicks > 0 && --introTicks == 0) {
            SystemToast.m_94855_(mc.m_91300_(), SystemToast.SystemToastIds.PERIODIC_NOTIFICATION,
                    Component.m_237115_("toast.hudlayout.title"),
                    Component.m_237110_("toast.hudlayout.body", OPEN_EDITOR.m_90863_()));
        }
        // Every queued press is used up this tick, and presses made while a screen is open or with
        // no level loaded are dropped.
        while (OPEN_EDITOR.m_90859_()) {
            if (mc.f_91080_ == null && mc.f_91073_ != null) HudLayoutCore.openEditorScreen(mc);
        }
        if (LegacyDemo.enabled()) LegacyDemo.tick(mc);
        if (DriftDemo.enabled()) DriftDemo.tick(mc);
    }
}
