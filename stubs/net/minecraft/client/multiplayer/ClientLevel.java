package net.minecraft.client.multiplayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft 1.20.1's client world as Forge runs it; not the game. */
public class ClientLevel {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    /** disconnect */
    public void m_7462_() {
        LOGGER.info("Disconnecting: multiplayer.status.quitting");
    }
}
