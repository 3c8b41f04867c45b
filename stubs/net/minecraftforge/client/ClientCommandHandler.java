package net.minecraftforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Forge 47's client command handler; not Forge. */
public final class ClientCommandHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("Forge");
    private static CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    private ClientCommandHandler() {}

    /** On joining a world: the client commands are registered anew. */
    public static void init() {
        commands = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    /** Runs the command (without its '/') when it is a client command; false when it is not one. */
    public static boolean runCommand(String command) {
        if (!commands.has(command.split(" ", 2)[0])) {
            return false;
        }
        try {
            commands.execute(command, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            LOGGER.warn(e.getMessage());
        }
        return true;
    }
}
