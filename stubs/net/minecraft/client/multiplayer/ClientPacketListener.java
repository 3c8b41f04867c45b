package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ClientCommandHandler;

/** Stand-in for Minecraft 1.20.1's connection to the server as Forge runs it; not the game. */
public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** sendCommand: client commands run here (Forge), the rest go to the server */
    public void m_246623_(String command) {
        if (!ClientCommandHandler.runCommand(command)) {
            minecraft.m_91092_().performCommand(command, minecraft.f_91074_);
        }
    }
}
