package dev.brilemex.hudlayout.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.brilemex.hudlayout.HudEditScreen;

import net.minecraft.client.Minecraft;

/**
 * Mod Menu entry point. Opens the HUD layout editor while a world is loaded; otherwise the
 * parent screen is kept.
 */
public class ModMenuSupport implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The level check runs each time the screen is requested, so loading a world later still
        // opens the editor.
        return parent -> Minecraft.getInstance().level != null ? new HudEditScreen() : parent;
    }
}
