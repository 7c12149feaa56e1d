/*
 * Keeps each leaderboard as a Gson JsonObject in a cache keyed by board id, mirrors it to
 * leaderboards/<id>.json, and pushes its JSON text to online players as UpdateDataPayload
 * messages. The score, blacklist and settings methods look the board up, change the cached object
 * in place and pass it to saveAndSync, which rewrites the file and broadcasts unless the board is
 * hidden. init must run first: until it stores the server the cache is empty, syncToAll sends
 * nothing and hiding skips its broadcast. Hidden ids live only in a memory set that no file
 * records.
 */
package dev.almetro.doggerlyboard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.almetro.doggerlyboard.networking.LeaderboardPayloads;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class LeaderboardManager {
    /**
     * Pretty printing applies both to the files on disk and to the JSON text carried in each
     * payload.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Maps a board id to its full JSON (id, title, settings, scores, blacklist). When loading, the
     * key comes from the file name minus .json, not from the id property inside the file.
     */
    private static final Map<String, JsonObject> CACHED_BOARDS = new HashMap<>();
    /**
     * Ids whose data is withheld from players. reload does not clear this set.
     */
    private static final Set<String> HIDDEN_BOARDS = new HashSet<>();
    private static MinecraftServer serverInstance;

    public static final Path BASE_PATH = Path.of("config", "doggerlyboard");
    public static final Path CONFIG_PATH = BASE_PATH.resolve("leaderboards");
    public static final Path ASSETS_PATH = BASE_PATH.resolve("assets");

    /**
     * Errors creating the directories are only printed and loading still runs; a missing folder
     * simply yields no boards.
     */
    public static void init(MinecraftServer server) {
        serverInstance = server;
        try {
            Files.createDirectories(CONFIG_PATH);
            // Estructura interna: assets/doggerlyboard/textures/gui/[id_pack]/
            Files.createDirectories(ASSETS_PATH.resolve("doggerlyboard/textures/gui"));
        } catch (IOException e) { e.printStackTrace(); }
        loadAllBoards();
    }

    public static void loadAllBoards() {
        // Clearing first makes boards whose files were removed disappear on reload. Files that
        // fail to read or parse are skipped without a message.
        CACHED_BOARDS.clear();
        File dir = CONFIG_PATH.toFile();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                try (FileReader reader = new FileReader(file)) {
                    CACHED_BOARDS.put(file.getName().replace(".json", ""), GSON.fromJson(reader, JsonObject.class));
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Boards dropped from disk leave the cache, but no empty payload is sent for them here,
     * because sendAllToPlayer only sends boards that are still cached.
     */
    public static void reload(MinecraftServer server) {
        loadAllBoards();
        ResourcePackHandler.initPack();

        PlayerLookup.all(server).forEach(player -> {
            ResourcePackHandler.sendToPlayer(player);
            LeaderboardManager.sendAllToPlayer(player);
        });
    }

    /**
     * Builds a fresh board and overwrites any board with the same id. For example, id arena gives
     * title ARENA, texture_folder arena and the folder assets/doggerlyboard/textures/gui/arena.
     */
    public static void createBoard(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", id.toUpperCase());

        JsonObject settings = new JsonObject();
        settings.addProperty("scale", 1.0f);
        settings.addProperty("position", "TOP_RIGHT");
        settings.addProperty("type", "PLAYERS");
        settings.addProperty("texture_folder", id); // Carpeta por defecto en assets/doggerlyboard/textures/gui/id/
        settings.addProperty("max_rows", 10);

        // Valores por defecto para el administrador
        settings.addProperty("header_height", 25.0f);
        settings.addProperty("header_width", 120.0f);
        settings.addProperty("header_offset_y", 0.0f);

        json.add("settings", settings);
        json.add("scores", new JsonObject());
        json.add("blacklist", new JsonArray());

        // A failure here is only printed, and the board is still saved and synced.
        try { Files.createDirectories(ASSETS_PATH.resolve("doggerlyboard/textures/gui/" + id)); } catch (IOException e) { e.printStackTrace(); }
        saveAndSync(id, json);
    }

    /**
     * Neither branch checks that the board exists. Hiding sends "{}" in place of the data, which
     * is the same payload syncToAll sends for an id with no cached board.
     */
    public static void setVisibility(String id, boolean visible) {
        if (visible) {
            HIDDEN_BOARDS.remove(id);
            syncToAll(id);
        } else {
            HIDDEN_BOARDS.add(id);
            if (serverInstance != null) {
                PlayerLookup.all(serverInstance).forEach(p ->
                        ServerPlayNetworking.send(p, new LeaderboardPayloads.UpdateDataPayload(id, "{}")));
            }
        }
    }

    /**
     * Unknown boards and blacklisted names return without saving, and names are matched exactly
     * and case-sensitively. With a stored 7 and pts 3, isSet gives 3, isRemove gives 4, and
     * otherwise the result is 10. A name with no entry counts as 0, and the int arithmetic wraps
     * on overflow.
     */
    public static void updateScore(String boardId, String name, int pts, boolean isSet, boolean isRemove) {
        JsonObject json = CACHED_BOARDS.get(boardId);
        if (json == null) return;

        // Verificar blacklist antes de sumar
        if (json.has("blacklist")) {
            JsonArray blacklist = json.getAsJsonArray("blacklist");
            for (int i = 0; i < blacklist.size(); i++) {
                if (blacklist.get(i).getAsString().equals(name)) {
                    return; // No procesar puntos si el jugador no está permitido
                }
            }
        }

        JsonObject scores = json.getAsJsonObject("scores");
        int current = scores.has(name) ? scores.get(name).getAsInt() : 0;

        // Si isSet es true, el nuevo valor es pts. Si no, es la suma/resta.
        int finalScore = isSet ? pts : (isRemove ? current - pts : current + pts);

        scores.addProperty(name, finalScore);
        saveAndSync(boardId, json);
    }

    /**
     * The score entry is removed even when permanent is false, so the player reappears only after
     * new points are added.
     */
    public static void removePlayer(String boardId, String playerName, boolean permanent) {
        JsonObject json = CACHED_BOARDS.get(boardId);
        if (json == null) return;

        // Quitar del score actual
        json.getAsJsonObject("scores").remove(playerName);

        if (permanent) {
            if (!json.has("blacklist")) json.add("blacklist", new JsonArray());
            JsonArray blacklist = json.getAsJsonArray("blacklist");

            // Evitar duplicados en la lista
            boolean alreadyIn = false;
            // Scans the blacklist so that repeated permanent removals store the name only once.
            for (int i = 0; i < blacklist.size(); i++) {
                if (blacklist.get(i).getAsString().equals(playerName)) {
                    alreadyIn = true;
                    break;
                }
            }
            if (!alreadyIn) blacklist.add(playerName);
        }

        // The board is saved and broadcast even when nothing changed.
        saveAndSync(boardId, json);
    }

    /**
     * Removes only the first matching entry; the break also stops the loop right after remove
     * shifts the later indexes.
     */
    public static void unblockPlayer(String boardId, String playerName) {
        JsonObject json = CACHED_BOARDS.get(boardId);
        if (json == null || !json.has("blacklist")) return;

        JsonArray blacklist = json.getAsJsonArray("blacklist");
        for (int i = 0; i < blacklist.size(); i++) {
            if (blacklist.get(i).getAsString().equals(playerName)) {
                blacklist.remove(i);
                break;
            }
        }
        saveAndSync(boardId, json);
    }

    /**
     * Returns a new list, empty for an unknown board or one without a blacklist, so callers can't
     * alter the cached array through it.
     */
    public static List<String> getBlacklist(String boardId) {
        List<String> list = new ArrayList<>();
        JsonObject json = CACHED_BOARDS.get(boardId);
        if (json != null && json.has("blacklist")) {
            JsonArray blacklist = json.getAsJsonArray("blacklist");
            blacklist.forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    /**
     * The cache entry is removed before syncToAll, so the broadcast finds no board and sends "{}".
     * Clearing the hidden mark lets a board recreated with this id be visible. The result of
     * delete() is not checked.
     */
    public static void deleteBoard(String id) {
        CACHED_BOARDS.remove(id);
        HIDDEN_BOARDS.remove(id);
        File file = CONFIG_PATH.resolve(id + ".json").toFile();
        if (file.exists()) file.delete();
        syncToAll(id);
    }

    /**
     * A null argument leaves that key unchanged, and each command passes exactly one non-null
     * value. For example, limit 5 only rewrites max_rows. The iconMode key is written only here.
     */
    public static void saveSettings(String boardId, String type, Float scale, String pos, String icon, Integer limit, Float hHeight, Float hWidth, Float hOffset) {
        JsonObject json = CACHED_BOARDS.get(boardId);
        if (json == null) return;

        JsonObject settings = json.getAsJsonObject("settings");
        if (type != null) settings.addProperty("type", type);
        if (scale != null) settings.addProperty("scale", scale);
        if (pos != null) settings.addProperty("position", pos);
        if (icon != null) settings.addProperty("iconMode", icon);
        if (limit != null) settings.addProperty("max_rows", limit);

        // Guardado de valores de encabezado
        if (hHeight != null) settings.addProperty("header_height", hHeight);
        if (hWidth != null) settings.addProperty("header_width", hWidth);
        if (hOffset != null) settings.addProperty("header_offset_y", hOffset);

        saveAndSync(boardId, json);
    }

    /**
     * Called on join and on reload, and it skips hidden boards.
     */
    public static void sendAllToPlayer(class_3222 player) {
        CACHED_BOARDS.forEach((id, json) -> {
            if (!HIDDEN_BOARDS.contains(id))
                ServerPlayNetworking.send(player, new LeaderboardPayloads.UpdateDataPayload(id, GSON.toJson(json)));
        });
    }

    /**
     * The cache is updated before the write, and write failures are ignored, so players still
     * receive data the file may lack. Hidden boards are saved but not broadcast.
     */
    private static void saveAndSync(String id, JsonObject json) {
        CACHED_BOARDS.put(id, json);
        File file = CONFIG_PATH.resolve(id + ".json").toFile();
        try (FileWriter writer = new FileWriter(file)) { GSON.toJson(json, writer); } catch (IOException ignored) {}
        if (!HIDDEN_BOARDS.contains(id)) syncToAll(id);
    }

    /**
     * A board missing from the cache is sent as "{}".
     */
    public static void syncToAll(String id) {
        if (serverInstance == null) return;
        JsonObject json = CACHED_BOARDS.get(id);
        String data = json != null ? GSON.toJson(json) : "{}";
        PlayerLookup.all(serverInstance).forEach(p ->
                ServerPlayNetworking.send(p, new LeaderboardPayloads.UpdateDataPayload(id, data)));
    }
}
