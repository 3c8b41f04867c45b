/*
 * Implements Platform on Fabric, taking the config directory from Fabric Loader and mapping each
 * Slot to one of Fabric's vanilla HUD element identifiers. modElements reuses idOf to learn which
 * identifiers are vanilla, then scans Fabric's internal HUD registry for the remaining layers.
 * wrap swaps a registered element for a wrapped version through HudElementRegistry.replaceElement.
 */
package dev.brilemex.hudlayout;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.impl.client.rendering.hud.HudElementRegistryImpl;
import net.fabricmc.fabric.impl.client.rendering.hud.HudLayer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

/** Fabric implementation backed by Fabric Loader and Fabric's HUD registry. */
public final class FabricPlatform implements Platform {
  @Override
  public Path configDir() {
    return FabricLoader.getInstance().getConfigDir();
  }

  @Override
  public Identifier idOf(Slot slot) {
    // The switch expression over the enum has no default, so a new Slot constant will not compile
    // until it is mapped here.
    return switch (slot) {
      case HOTBAR -> VanillaHudElements.HOTBAR;
      case HEALTH -> VanillaHudElements.HEALTH_BAR;
      case FOOD -> VanillaHudElements.FOOD_BAR;
      case ARMOR -> VanillaHudElements.ARMOR_BAR;
      case AIR -> VanillaHudElements.AIR_BAR;
      case INFO_BAR -> VanillaHudElements.INFO_BAR;
      case XP_LEVEL -> VanillaHudElements.EXPERIENCE_LEVEL;
      case ITEM_NAME -> VanillaHudElements.HELD_ITEM_TOOLTIP;
      case EFFECTS -> VanillaHudElements.MOB_EFFECTS;
      case BOSS_BAR -> VanillaHudElements.BOSS_BAR;
      case CROSSHAIR -> VanillaHudElements.CROSSHAIR;
      case CHAT -> VanillaHudElements.CHAT;
      case MOUNT_HEALTH -> VanillaHudElements.MOUNT_HEALTH;
      case SCOREBOARD -> VanillaHudElements.SCOREBOARD;
      case ACTION_BAR -> VanillaHudElements.OVERLAY_MESSAGE;
      case TITLES -> VanillaHudElements.TITLE_AND_SUBTITLE;
      case PLAYER_LIST -> VanillaHudElements.PLAYER_LIST;
      case SUBTITLES -> VanillaHudElements.SUBTITLES;
    };
  }

  @Override
  public List<Identifier> modElements() {
    Set<Identifier> vanilla = new LinkedHashSet<>();
    for (Slot slot : Slot.values()) {
      vanilla.add(idOf(slot));
    }
    List<Identifier> found = new ArrayList<>();
    try {
      // A layer id that appears under more than one root is added only once, and first-seen order
      // is kept.
      for (var root : HudElementRegistryImpl.ROOT_ELEMENTS.values()) {
        for (HudLayer layer : root.layers()) {
          Identifier id = layer.id();
          if (id == null || layer.isRemoved() || vanilla.contains(id)) {
            continue;
          }
          String ns = id.getNamespace();
          // Besides the Slot ids, every "minecraft" and "hudlayout" layer is skipped, so vanilla
          // elements with no Slot and this mod's own layers are never listed.
          if (!"minecraft".equals(ns) && !"hudlayout".equals(ns) && !found.contains(id)) {
            found.add(id);
          }
        }
      }
    } catch (Throwable t) {
      // Throwable also covers linkage errors such as NoClassDefFoundError if these internal
      // classes differ at runtime; the caller then gets an empty list, never a partial one.
      HudLayout.LOGGER.warn(
          "Could not list HUD elements from other mods; only vanilla elements are movable ({})",
          t.toString());
      return List.of();
    }
    return found;
  }

  @Override
  public void wrap(Identifier id, UnaryOperator<Layer> wrapper) {
    // The original's extractRenderState is adapted into a Layer and passed through wrapper, and
    // the returned Layer's draw becomes the replacement element; each cast picks the functional
    // interface for its method reference.
    HudElementRegistry.replaceElement(
        id,
        original ->
            (HudElement) wrapper.apply((Layer) original::extractRenderState)::draw);
  }
}
