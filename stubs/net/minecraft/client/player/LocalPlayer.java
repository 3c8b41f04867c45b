package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.20.1's local player as Forge runs it; not the game. */
public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientPacketListener connection) {
        this.f_108617_ = connection;
    }

    /** jumpableVehicle: the stand-in world has no mounts */
    public PlayerRideableJumping m_245714_() {
        return null;
    }
}
