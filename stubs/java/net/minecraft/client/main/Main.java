// Stand-in for the game, which no registry here serves: a world with one player, played one
// server tick, client frame and particle spawn for each line of input.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2394;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_702;
import net.minecraft.server.MinecraftServer;

/** Plays the game: a line starting with {@code /} is a chat command, any other non-empty line a console command. */
public final class Main {
    /**
     * Replays a session from text input: each line ticks the server, draws a client frame and
     * spawns a particle, then runs as a command; end of input leaves the world.
     */
    private Main() {
    }

    public static void play(InputStream input) throws IOException {
        CommandDispatcher<class_2168> serverCommands = new CommandDispatcher<>();
        CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
        // Passes null registry access and environment, unlike Fabric, which passes real objects.
        CommandRegistrationCallback.EVENT.invoker().register(serverCommands, null, null);
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, null);
        class_2168 console = new class_2168();
        FabricClientCommandSource chat = System.out::println;

        MinecraftServer server = new MinecraftServer();
        class_310 client = new class_310();
        class_702 particles = new class_702();
        server.playerCount = 1;
        client.field_1687 = "level";
        System.out.println("autosave period: " + server.method_54837() + " ticks");

        BufferedReader lines = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            server.method_3748(() -> true);
            client.method_1523(true);
            particles.method_3056(new class_2394(), 0, 64, 0, 0, 0, 0);
            try {
                if (line.startsWith("/")) {
                    clientCommands.execute(line.substring(1), chat);
                } else if (!line.isBlank()) {
                    serverCommands.execute(line, console);
                }
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
        client.method_73360(class_2561.method_43470("left the world"));
        server.playerCount = 0;
        server.method_3748(() -> true);
        client.method_1523(true);
    }
}
