package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Minecraft 1.20.1's game server as Forge runs it; not the game. It logs each
 * command; of their effects only hunger's is played, which drains saturation at once.
 */
public abstract class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final Path worldPath;

    protected MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.getId());
    }

    public void performCommand(String command, Player player) {
        LOGGER.info("/{}", command);
        if (command.startsWith("effect give @s hunger ")) {
            player.m_36324_().setSaturation(0);
        }
    }
}
