package dev.brilemex.hudlayout;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Forge's entry point: hands the mod event bus to {@link ForgeClient}. */
@Mod(HudLayout.MOD_ID)
public final class HudLayoutForge {
    public HudLayoutForge() {
        ForgeClient.init(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
