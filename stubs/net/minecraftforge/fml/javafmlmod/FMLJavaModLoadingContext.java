package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/** Stand-in for Forge 47's Java mod loading context; not Forge. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Constructs a {@link Mod} class as Forge does, with a mod bus of its own; returns that bus. */
    public static IEventBus construct(Class<?> modClass) throws ReflectiveOperationException {
        ModLoadingContext.get().setActiveContainer(modClass.getAnnotation(Mod.class).value());
        current = new FMLJavaModLoadingContext();
        modClass.getConstructor().newInstance();
        return current.modEventBus;
    }
}
