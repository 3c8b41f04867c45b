/*
 * Drives the game from standard input, one action per line. It first starts the game, constructs
 * each named mod class on its own event bus, registers key mappings and overlays, and joins a
 * world. After each action other than tick or shot, one game tick runs. It then reports a changed
 * screen or any toast not yet printed, which the identity set remembers.
 */
package examplehost;

import com.mojang.blaze3d.platform.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

/**
 * The example host: plays Forge's and the game's part on the stand-in. It starts the game,
 * constructs the mods, joins a world, then takes one player action a line from standard input
 * and prints what a player would see change (screens, toasts).
 */
public final class Host {
    private final Minecraft mc;
    private final String modId;
    private final Set<SystemToast> shownToasts = Collections.newSetFromMap(new IdentityHashMap<>());
    private Screen shownScreen;
    private double mouseX;
    private double mouseY;

    private Host(Minecraft mc, String modId) {
        this.mc = mc;
        this.modId = modId;
    }

    public static void main(String[] modClasses) throws Exception {
        Path gameDir = Path.of(System.getProperty("examplehost.gameDir", "run")).toAbsolutePath();
        String[] size = System.getProperty("examplehost.window", "854x480").split("x");
        FMLPaths.loadAbsolutePaths(gameDir);
        Minecraft mc = new Minecraft(gameDir.toFile(),
                new Window(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
        mc.f_91066_.m_231928_().m_231514_(Integer.getInteger("examplehost.guiScale", 2));
        mc.m_5741_();

        Map<String, IEventBus> mods = new LinkedHashMap<>();
        for (String modClass : modClasses) {
            IEventBus bus = FMLJavaModLoadingContext.construct(Class.forName(modClass));
            mods.put(ModLoadingContext.get().activeNamespace(), bus);
        }
        Language.load(mods.keySet());
        mods.values().forEach(bus -> bus.post(new RegisterKeyMappingsEvent(mc.f_91066_)));
        GuiOverlayManager.init(mods);
        mc.joinWorld("world");

        // The config action opens the screen of the first mod class given, since only that
        // namespace is kept as modId.
        Host host = new Host(mc, mods.keySet().iterator().next());
        host.report();
        host.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    private void run(BufferedReader in) throws IOException {
        for (String line; mc.isRunning() && (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("quit")) {
                break;
            }
            try {
                act(words[0], words.length > 1 ? words[1] : "");
            } catch (RuntimeException e) {
                System.out.println("! " + line + ": " + e);
            }
            // Modifiers set by a ctrl+ or shift+ prefix last for one line only, even when the
            // action threw.
            Screen.setModifiers(false, false);
            // the game runs on while a player acts: one tick passes after each input
            if (!words[0].equals("tick") && !words[0].equals("shot") && mc.isRunning()) {
                mc.runTick();
            }
            report();
        }
        if (!mc.isRunning()) {
            System.out.println("game stopped");
        }
    }

    /** One action; "ctrl+" and "shift+" may stand before the action's name or a key's. */
    private void act(String action, String args) {
        if (action.equals("key")) {
            action += "+" + args;
        }
        String[] parts = action.split("\\+");
        Screen.setModifiers(action.contains("ctrl+"), action.contains("shift+"));
        String name = parts[parts.length - 1];
        String[] a = args.split("\\s+");
        switch (action.startsWith("key+") ? "key" : name) {
            case "tick" -> {
                for (int i = Integer.parseInt(args); i > 0 && mc.isRunning(); i--) {
                    mc.runTick();
                    report();
                }
            }
            case "key" -> key(name);
            case "move" -> move(a);
            case "press" -> {
                move(a);
                if (mc.f_91080_ != null) mc.f_91080_.m_6375_(mouseX, mouseY, 0);
            }
            case "drag" -> {
                double fromX = mouseX, fromY = mouseY;
                move(a);
                if (mc.f_91080_ != null) mc.f_91080_.m_7979_(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
            }
            case "release" -> {
                move(a);
                if (mc.f_91080_ != null) mc.f_91080_.m_6348_(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                move(a);
                if (mc.f_91080_ != null) mc.f_91080_.m_6050_(mouseX, mouseY, Double.parseDouble(a[2]));
            }
            case "command" -> mc.f_91074_.f_108617_.m_246623_(args.startsWith("/") ? args.substring(1) : args);
            case "chat" -> mc.f_91065_.m_93076_().addMessage(Component.m_237113_(args));
            case "config" -> ModLoadingContext.get().getExtension(modId, ConfigScreenHandler.ConfigScreenFactory.class)
                    .ifPresent(f -> mc.m_91152_(f.screenFunction().apply(mc, mc.f_91080_)));
            case "leave" -> {
                mc.f_91073_.m_7462_();
                mc.m_91320_(new TitleScreen());
            }
            case "shot" -> Screenshot.m_92295_(mc.f_91069_, args + ".png", mc.m_91385_(),
                    message -> System.out.println(message.getString()));
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    /** A key goes to the open screen; with none, T opens the chat and other keys go to the key mappings. */
    private void key(String name) {
        int key;
        try {
            key = GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        int modifiers = (Screen.m_96637_() ? GLFW.GLFW_MOD_CONTROL : 0) | (Screen.m_96638_() ? GLFW.GLFW_MOD_SHIFT : 0);
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_7933_(key, 0, modifiers);
        } else if (key == GLFW.GLFW_KEY_T && mc.f_91073_ != null) {
            mc.m_91152_(new ChatScreen(""));
        } else {
            for (KeyMapping mapping : mc.f_91066_.keyMappings) {
                if (mapping.getKey() == key) {
                    mapping.click();
                }
            }
        }
    }

    /** The mouse, in GUI pixels. */
    private void move(String[] a) {
        mouseX = Double.parseDouble(a[0]);
        mouseY = Double.parseDouble(a[1]);
        // The game's mouse handler takes window pixels: at GUI scale 2, the GUI point (100, 50)
        // becomes (200, 100).
        double scale = mc.m_91268_().m_85449_();
        mc.f_91067_.setPos(mouseX * scale, mouseY * scale);
    }

    private void report() {
        if (mc.f_91080_ != shownScreen) {
            shownScreen = mc.f_91080_;
            System.out.println(shownScreen == null ? "screen closed"
                    : "screen opened: " + shownScreen.getTitle().getString());
        }
        for (SystemToast toast : mc.m_91300_().toasts()) {
            if (shownToasts.add(toast)) {
                System.out.println("toast: " + toast.title().getString() + " | " + toast.message().getString());
            }
        }
    }
}
