package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for Forge 47's event bus interface; not Forge. */
public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    boolean post(Event event);
}
