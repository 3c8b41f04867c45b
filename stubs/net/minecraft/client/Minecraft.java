package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Stand-in for Minecraft 1.20.1's client as Forge runs it; not the game. A tick runs the queued
 * tasks and posts Forge's tick events; a frame draws the HUD, the open screen and the toasts.
 */
public class Minecraft {
    private static Minecraft instance;

    /** gui */
    public final Gui f_91065_;
    /** screen */
    public Screen f_91080_;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** options */
    public final Options f_91066_ = new Options();
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** gameDirectory */
    public final File f_91069_;
    public final Font font = new Font();

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final ToastComponent toasts = new ToastComponent(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private boolean running = true;

    public Minecraft(File gameDirectory, Window window) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.window = window;
        this.mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
        this.f_91065_ = new ForgeGui(this);
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen */
    public void m_91152_(Screen screen) {
        // Only assigns and lays out the new screen; the game also calls removed() on the old one,
        // posts Forge's screen-opening event, and opens the title screen for null when no world is
        // loaded.
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getOverlay: the stand-in has no loading overlay */
    public Overlay m_91265_() {
        return null;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getToasts */
    public ToastComponent m_91300_() {
        return toasts;
    }

    /** clearLevel: leaves the world, then shows the screen */
    public void m_91320_(Screen nextScreen) {
        f_91073_ = null;
        f_91074_ = null;
        f_91072_ = null;
        singleplayerServer = null;
        m_91152_(nextScreen);
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** stop */
    public void m_91395_() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** createWorldOpenFlows */
    public WorldOpenFlows m_231466_() {
        return new WorldOpenFlows(this);
    }

    /** resizeDisplay: the GUI scale from the options, the open screen laid out anew */
    public void m_5741_() {
        window.setGuiScale(window.calculateScale(f_91066_.m_231928_().get()));
        mainRenderTarget.resize(window.getWidth(), window.getHeight());
        if (f_91080_ != null) {
            f_91080_.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void execute(Runnable task) {
        // Always queues the task for the next runTick; the game runs it at once when called on its
        // own thread outside another queued task.
        tasks.add(task);
    }

    /** Opens the single-player world saves/LEVELID: the server, the world, the player, then Forge's login events. */
    public void joinWorld(String levelId) {
        singleplayerServer = new IntegratedServer(f_91069_.toPath().resolve("saves").resolve(levelId));
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(new ClientPacketListener(this));
        f_91072_ = new MultiPlayerGameMode();
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        ClientCommandHandler.init();
    }

    /** One client tick, then one frame. */
    public void runTick() {
        if (window.pollResize()) {
            m_5741_();
        }
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91065_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        render();
    }

    private void render() {
        Graphics2D sky = mainRenderTarget.image().createGraphics();
        sky.setColor(f_91073_ != null ? new Color(0x7BA4FF) : new Color(0x2B2B2B));
        sky.fillRect(0, 0, window.getWidth(), window.getHeight());
        if (f_91073_ != null) {
            sky.setColor(new Color(0x5A8F3A));
            sky.fillRect(0, window.getHeight() / 2, window.getWidth(), window.getHeight());
        }
        GuiGraphics g = new GuiGraphics(this);
        if (f_91073_ != null) {
            f_91065_.render(g, 0);
        }
        if (f_91080_ != null) {
            double scale = window.m_85449_();
            f_91080_.m_88315_(g, (int) (f_91067_.m_91589_() / scale), (int) (f_91067_.m_91594_() / scale), 0);
        }
        toasts.render(g);
    }
}
