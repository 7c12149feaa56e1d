/*
 * Registers the server-to-client payload codec, loads boards and builds the resource pack when the
 * server starts, registers the /leaderboard commands, and on each join sends the pack offer
 * followed by every visible board. LeaderboardManager.init runs before
 * ResourcePackHandler.initPack because init creates the config directories that the generated zip
 * is written into.
 */
package dev.almetro.doggerlyboard;

import dev.almetro.doggerlyboard.networking.LeaderboardPayloads;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/**
 * Registra el payload, los comandos y los eventos del servidor.
 */
public class Doggerlyboard implements ModInitializer {
    @Override
    public void onInitialize() {
        // 1. Registrar el tipo de mensaje (Payload)
        PayloadTypeRegistry.playS2C().register(LeaderboardPayloads.UPDATE_ID,
                LeaderboardPayloads.UpdateDataPayload.CODEC);

        // 2. Inicializar el gestor cuando arranca el servidor
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            LeaderboardManager.init(server);
            ResourcePackHandler.initPack();
        });

        // 3. Registrar Comandos
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, env) -> {
            LeaderboardCommand.register(dispatcher);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Both calls receive the value handler.method_32311() yields, which sendToPlayer and
            // sendAllToPlayer take as the player; the pack offer goes out before the board data.
            ResourcePackHandler.sendToPlayer(handler.method_32311());

            LeaderboardManager.sendAllToPlayer(handler.method_32311());
        });

    }
}
