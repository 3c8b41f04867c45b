package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 47's client connection events; not Forge. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired on joining a world. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {}
}
