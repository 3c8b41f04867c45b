package othermod;

import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Another mod, for the tests: it registers a HUD overlay of its own, a bar at (10, 100) drawn from the 40th tick on. */
@Mod("othermod")
public class OtherMod {
    public OtherMod() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener((RegisterGuiOverlaysEvent event) ->
                event.registerAboveAll("mana", (gui, g, partialTick, w, h) -> {
                    if (gui.getGuiTicks() >= 40) g.m_280509_(10, 100, 60, 110, 0xFF2040FF);
                }));
    }
}
