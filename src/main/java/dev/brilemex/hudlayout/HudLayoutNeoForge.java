package dev.brilemex.hudlayout;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * NeoForge entrypoint.
 *
 * <p>Vanilla's GUI layers can only be wrapped inside the GUI layer event's
 * handler, so the core is installed during that event. Ticking, the editor
 * key, the intro toast and the {@code /hudlayout} command ride the game bus;
 * a config screen extension point opens the editor while in a world.
 */
@Mod(value = "hudlayout", dist = Dist.CLIENT)
public final class HudLayoutNeoForge {
    /**
     * Static so the tick handler and the intro toast text can both reach the same mapping; the
     * default key is H.
     */
    public static final KeyMapping OPEN_EDITOR = new KeyMapping("key.hudlayout.edit", InputConstants.KEY_H,
            "key.category.brilemex.main");

    private static final SystemToast.SystemToastId INTRO_TOAST = new SystemToast.SystemToastId();
    /**
     * Countdown to the intro toast: -1 or 0 means idle, and a positive value counts down once per
     * client tick.
     */
    private int introTicks = -1;

    public HudLayoutNeoForge(IEventBus modBus, ModContainer container) {
        modBus.addListener(this::onRegisterLayers);
        modBus.addListener(this::onRegisterKeys);
        NeoForge.EVENT_BUS.register(this);
        // Outside a world the factory hands back the parent screen, so the config button opens
        // nothing new.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) (mod, parent) ->
                Minecraft.getInstance().level != null ? new HudEditScreen() : parent);
        if (LegacyDemo.enabled()) {
            LegacyDemo.install();
        }
        if (DriftDemo.enabled()) {
            DriftDemo.install();
        }
    }

    /** Installs the core through a platform that may only wrap layers while this event runs. */
    private void onRegisterLayers(RegisterGuiLayersEvent event) {
        NeoForgePlatform platform = new NeoForgePlatform(event);
        HudLayoutCore.install(platform);
        // Sealing after install makes any later wrap attempt throw instead of registering a layer
        // too late.
        platform.sealed();
        HudLayout.LOGGER.info("HUD Layout ready: press H in-game, or type /hudlayout, to edit the HUD");
    }

    private void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_EDITOR);
    }

    @SubscribeEvent
    public void onJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Show the intro toast 60 ticks after joining until it has been seen.
        if (!LayoutConfig.get().seenIntro) {
            introTicks = 60;
        }
    }

    @SubscribeEvent
    public void onTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();

        // Only decrements while positive, so the toast fires exactly once as the counter hits 0
        // and then stays idle at 0.
        if (introTicks > 0 && --introTicks == 0) {
            SystemToast.add(client.getToasts(), INTRO_TOAST,
                    Component.translatable("toast.hudlayout.title"),
                    Component.translatable("toast.hudlayout.body", OPEN_EDITOR.getTranslatedKeyMessage()));
        }

        // Drains every queued press this tick; presses made while a screen is open or outside a
        // world are discarded.
        while (OPEN_EDITOR.consumeClick()) {
            if (client.screen == null && client.level != null) {
                HudLayoutCore.openEditorScreen(client);
            }
        }

        if (LegacyDemo.enabled()) {
            LegacyDemo.tick(client);
        }

        if (DriftDemo.enabled()) {
            DriftDemo.tick(client);
        }

        // Runs at the end of every client tick.
        BoundsTracker.tick();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterClientCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> command =
                Commands.literal("hudlayout").executes(ctx -> {
                    Minecraft client = Minecraft.getInstance();
                    // Deferred through the client executor so the screen opens as a client task
                    // rather than inside command dispatch.
                    client.execute(() -> HudLayoutCore.openEditorScreen(client));
                    return 1;
                });
        event.getDispatcher().register(command);
    }
}
