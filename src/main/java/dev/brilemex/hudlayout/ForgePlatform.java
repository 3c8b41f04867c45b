/*
 * Adapts the mod's slots and wraps to Forge's HUD overlay list. Wrap requests made before
 * `installOverlays` succeeds are queued in `pending`. `installOverlays` then copies Forge's list
 * once, splits the experience bar from its level number, applies the queued wraps, keeps the copy
 * in `overlays` and publishes it. Later `wrap` calls change that kept copy and publish it again.
 * Every wrapped overlay shares the static `gui`, `screenWidth` and `screenHeight` fields, which
 * each wrapped call sets just before it draws.
 */
package dev.brilemex.hudlayout;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ForgePlatform implements Platform {

  @Override
  public Path configDir() {
    return FMLPaths.CONFIGDIR.get();
  }

  @Override
  public ResourceLocation idOf(Slot slot) {
    // Each `Slot` maps to a Forge overlay id, except `XP_LEVEL`, which maps to this class's own id
    // because Forge has no overlay for the level number alone; `installOverlays` adds that
    // overlay.
    return switch (slot) {
      case HOTBAR -> VanillaGuiOverlay.HOTBAR.id();
      case HEALTH -> VanillaGuiOverlay.PLAYER_HEALTH.id();
      case FOOD -> VanillaGuiOverlay.FOOD_LEVEL.id();
      case ARMOR -> VanillaGuiOverlay.ARMOR_LEVEL.id();
      case AIR -> VanillaGuiOverlay.AIR_LEVEL.id();
      // The experience bar overlay draws the bar; the level number is an overlay of its own
      case INFO_BAR -> VanillaGuiOverlay.EXPERIENCE_BAR.id();
      case XP_LEVEL -> XP_LEVEL;
      case ITEM_NAME -> VanillaGuiOverlay.ITEM_NAME.id();
      case EFFECTS -> VanillaGuiOverlay.POTION_ICONS.id();
      case BOSS_BAR -> VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id();
      case CROSSHAIR -> VanillaGuiOverlay.CROSSHAIR.id();
      case CHAT -> VanillaGuiOverlay.CHAT_PANEL.id();
      case MOUNT_HEALTH -> VanillaGuiOverlay.MOUNT_HEALTH.id();
      case SCOREBOARD -> VanillaGuiOverlay.SCOREBOARD.id();
      case ACTION_BAR -> VanillaGuiOverlay.RECORD_OVERLAY.id();
      case TITLES -> VanillaGuiOverlay.TITLE_TEXT.id();
      case PLAYER_LIST -> VanillaGuiOverlay.PLAYER_LIST.id();
      case SUBTITLES -> VanillaGuiOverlay.SUBTITLES.id();
    };
  }

  @Override
  public List<ResourceLocation> modElements() {
    // Collects the ids the slots already cover, so that they are not listed a second time as mod
    // elements.
    Set<ResourceLocation> mine = new LinkedHashSet<>();
    for (final Slot s : Slot.values()) {
      mine.add(idOf(s));
    }
    final List<ResourceLocation> found = new ArrayList<>();
    try {
      for (final NamedGuiOverlay o : GuiOverlayManager.getOverlays()) {
        final ResourceLocation id = o.id();
        if (id == null || mine.contains(id)) {
          continue;
        }
        // Ids whose `m_135827_()` is `minecraft` or `hudlayout` are skipped as well, which leaves
        // only other mods' overlays.
        if ("minecraft".equals(id.m_135827_()) || "hudlayout".equals(id.m_135827_())) {
          continue;
        }
        // Drops duplicate ids and keeps them in the order Forge lists them.
        if (!found.contains(id)) {
          found.add(id);
        }
      }
    } catch (final Throwable ex) {
      // Other mods' overlays are optional; without them only vanilla elements are movable.
      HudLayout.LOGGER.warn("Could not list HUD overlays from other mods; only vanilla elements are movable ({})", ex.toString());
      // Catches any `Throwable`, including errors, and returns an empty list instead of passing it
      // on.
      return List.of();
    }
    return found;
  }

  @Override
  public void wrap(final ResourceLocation id, final UnaryOperator<Layer> wrapper) {
    // Before installation, a second wrap for the same id replaces the queued one. After
    // installation, each call wraps whatever overlay is now in place, so wrappers stack.
    if (overlays == null) {
      pending.put(id, wrapper);
    } else {
      wrapInto(overlays, id, wrapper);
      publish(overlays);
    }
  }

  /**
   * Replaces Forge's overlay list once, applying the wraps that were requested
   * before the list was available.
   */
  public void installOverlays() {
    // Runs only once. If Forge has no list yet, it returns without doing anything, so it can be
    // called again later.
    if (overlays != null || GuiOverlayManager.getOverlays() == null) {
      return;
    }
    final List<NamedGuiOverlay> own = new ArrayList<>(GuiOverlayManager.getOverlays());

    // The jump bar is drawn together with the experience bar, and the level number
    // gets an overlay of its own, so that bar and number can be moved separately.
    final int jump = indexOf(own, VanillaGuiOverlay.JUMP_BAR.id());
    final int xp = indexOf(own, VanillaGuiOverlay.EXPERIENCE_BAR.id());
    if (jump >= 0 && xp >= 0) {
      final IGuiOverlay jumpBar = own.get(jump).overlay();
      final IGuiOverlay xpBar = own.get(xp).overlay();
      // The jump bar entry draws nothing. Its drawing moves into the experience bar entry, so
      // moving that entry moves both bars.
      own.set(jump, new NamedGuiOverlay(VanillaGuiOverlay.JUMP_BAR.id(), NOTHING));
      own.set(xp, new NamedGuiOverlay(VanillaGuiOverlay.EXPERIENCE_BAR.id(), (g, gr, pt, w, h) -> {
        jumpBar.render(g, gr, pt, w, h);
        // `XpSplit.mode` stays `BAR_ONLY` only while the vanilla bar draws, and the `finally`
        // resets it to `BOTH` even if drawing throws.
        XpSplit.mode = XpSplit.BAR_ONLY;
        try {
          xpBar.render(g, gr, pt, w, h);
        } finally {
          XpSplit.mode = XpSplit.BOTH;
        }
      }));
      // Inserted directly after the bar, so the level number is drawn after it.
      own.add(xp + 1, new NamedGuiOverlay(XP_LEVEL, ForgePlatform::drawLevel));
    } else {
      HudLayout.LOGGER.warn("HUD Layout: the experience bar overlay is missing; the level number moves with nothing");
    }

    // Queued wraps are applied in the order they were requested, after the split, so wraps of
    // `EXPERIENCE_BAR` and `XP_LEVEL` find the new entries.
    for (Map.Entry<ResourceLocation, UnaryOperator<Layer>> e : pending.entrySet()) {
      wrapInto(own, e.getKey(), e.getValue());
    }
    pending.clear();
    // Once this is set, `wrap` no longer queues but changes this list directly.
    overlays = own;
    publish(own);
  }

  /** Draws the level number of the experience bar on its own. */
  private static void drawLevel(final ForgeGui gui, final GuiGraphics g, final float partialTick, final int w, final int h) {
    final Minecraft mc = gui.getMinecraft();
    if (mc.f_91074_ == null || mc.f_91072_ == null || mc.f_91066_.f_92062_
        || mc.f_91074_.m_245714_() != null || !mc.f_91072_.m_105288_()) {
      return;
    }
    gui.setupOverlayRenderState(true, false);
    // Draws with `LEVEL_ONLY` at x = w / 2 - 91, for example 69 when the width is 320. `BOTH` is
    // restored afterwards even on failure.
    XpSplit.mode = XpSplit.LEVEL_ONLY;
    try {
      gui.m_280276_(g, w / 2 - 91);
    } finally {
      XpSplit.mode = XpSplit.BOTH;
    }
  }

  private static int indexOf(final List<NamedGuiOverlay> list, final ResourceLocation id) {
    // Linear search that returns the first matching index, or -1 when the id is absent.
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).id().equals(id)) {
        return i;
      }
    }
    return -1;
  }

  private static void wrapInto(final List<NamedGuiOverlay> list, final ResourceLocation id, final UnaryOperator<Layer> wrapper) {
    final int at = indexOf(list, id);
    // An unknown id is logged and leaves the list unchanged.
    if (at < 0) {
      HudLayout.LOGGER.warn("HUD Layout: no HUD overlay named {}; it stays where the game puts it", id);
      return;
    }
    final IGuiOverlay original = list.get(at).overlay();
    // The `Layer` handed to the wrapper draws the original overlay with the static `gui` and size
    // fields. These hold the right values only while the entry below is running, because that
    // entry sets them just before `wrapped.draw`.
    final Layer wrapped = wrapper.apply((g, pt) -> original.render(gui, g, pt, screenWidth, screenHeight));
    list.set(at, new NamedGuiOverlay(id, (g, gr, pt, w, h) -> {
      gui = g;
      screenWidth = w;
      screenHeight = h;
      wrapped.draw(gr, pt);
    }));
  }

  /**
   * Puts the list into {@code GuiOverlayManager} by reflection and refreshes the
   * overlays that {@code VanillaGuiOverlay} keeps for itself.
   */
  private static void publish(final List<NamedGuiOverlay> list) {
    try {
      // `GuiOverlayManager` receives an immutable snapshot, so later changes to `overlays` only
      // show after another `publish`.
      final ImmutableList<NamedGuiOverlay> immutable = ImmutableList.copyOf(list);
      final ImmutableMap.Builder<ResourceLocation, NamedGuiOverlay> byName = ImmutableMap.builder();
      for (final NamedGuiOverlay o : immutable) {
        byName.put(o.id(), o);
      }
      // If ids repeat, the last entry wins, and building does not throw.
      final ImmutableMap<ResourceLocation, NamedGuiOverlay> map = byName.buildKeepingLast();

      // Both are static fields, so `null` is passed as the target.
      field(GuiOverlayManager.class, "OVERLAYS").set(null, immutable);
      field(GuiOverlayManager.class, "OVERLAYS_BY_NAME").set(null, map);

      // Each `VanillaGuiOverlay` holds its overlay in a field of its own.
      final Field type = field(VanillaGuiOverlay.class, "type");
      for (final VanillaGuiOverlay o : VanillaGuiOverlay.values()) {
        // A vanilla overlay whose id is no longer in the map gets `null`.
        type.set(o, map.get(o.id()));
      }
    } catch (final ReflectiveOperationException | RuntimeException ex) {
      // Reflection or runtime failures are logged and not thrown, so callers carry on either way.
      HudLayout.LOGGER.error("HUD Layout: could not install the movable HUD; the HUD stays where the game puts it", ex);
    }
  }

  private static Field field(final Class<?> owner, final String name) throws NoSuchFieldException {
    // `getDeclaredField` finds only fields declared by `owner` itself. `setAccessible` allows
    // private fields to be written.
    final Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** The {@code ForgeGui} and screen size of the last wrapped overlay call. */
  private static ForgeGui gui;
  private static int screenWidth;
  private static int screenHeight;

  /** An overlay that draws nothing. */
  private static final IGuiOverlay NOTHING = (g, gr, pt, w, h) -> {
  };

  /** Name of the overlay that draws the experience level number on its own. */
  static final ResourceLocation XP_LEVEL = new ResourceLocation("hudlayout", "experience_level");

  /**
   * Wraps requested before installation, keyed by overlay id in insertion order. The map is
   * cleared once they are applied.
   */
  private final Map<ResourceLocation, UnaryOperator<Layer>> pending = new LinkedHashMap<>();
  /**
   * Stays null until `installOverlays` succeeds. After that it is the working list that `wrap`
   * changes and publishes.
   */
  private List<NamedGuiOverlay> overlays;

  /** Turns face culling off while mirrored drawing is on, and back on afterwards. */
  @Override
  public void mirrored(final GuiGraphics g, final boolean on) {
    // `m_280262_()` runs for both values of `on`, before the cull state changes.
    g.m_280262_();
    if (on) {
      RenderSystem.disableCull();
    } else {
      RenderSystem.enableCull();
    }
  }
}
