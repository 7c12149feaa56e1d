// Stand-in for the host (the Minecraft server with the Fabric loader), doing only the host's part:
// it loads the mod named in fabric.mod.json, fires the events the mod registers for, and takes console
// lines from standard input:
//   join NAME          NAME connects (permission level 0)
//   as NAME COMMAND    NAME types COMMAND
//   suggest TEXT       prints the completions for TEXT at its end, asked from the console
//   anything else      a console command (permission level 4)
// It prints feedback, command errors and every packet a player receives, one line each.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

public class MinecraftServer {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<String, class_3222> players = new LinkedHashMap<>();
    private final Consumer<String> output;
    public final class_2168 console = new class_2168(this, 4);

    public MinecraftServer(Consumer<String> output) {
        this.output = output;
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(System.out::println);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) server.console(line);
    }

    /** Creates each main entrypoint of fabric.mod.json and starts it, then registers commands and starts. */
    public void start() throws Exception {
        try (InputStreamReader reader = new InputStreamReader(
                MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void console(String line) {
        if (line.startsWith("join ")) {
            join(line.substring(5));
        } else if (line.startsWith("as ") && line.indexOf(' ', 3) > 0) {
            run(new class_2168(this, 0), line.substring(line.indexOf(' ', 3) + 1));
        } else if (line.startsWith("suggest ")) {
            print(("suggestions: " + String.join(", ", complete(console, line.substring(8)))).trim());
        } else {
            run(console, line);
        }
    }

    public class_3222 join(String name) {
        class_3222 player = new class_3222(this, name);
        players.put(name, player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, player.field_13987, this);
        return player;
    }

    public void run(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        }
    }

    public List<String> complete(class_2168 source, String text) {
        return dispatcher.getCompletionSuggestions(text.startsWith("/") ? text.substring(1) : text, source);
    }

    public Collection<class_3222> getPlayers() {
        return players.values();
    }

    public void print(String line) {
        output.accept(line);
    }
}
