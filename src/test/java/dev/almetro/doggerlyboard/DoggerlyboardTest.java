package dev.almetro.doggerlyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the mod in the stand-in server, as its console does, once for all tests (its state is static). */
class DoggerlyboardTest {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    static final Path BASE = Path.of("config", "doggerlyboard");
    /**
     * The server's output sink (OUT::add) receives every printed line, including "player <- ..."
     * lines for data sent to players.
     */
    static final List<String> OUT = new ArrayList<>();
    static MinecraftServer server;
    static List<String> started;

    @BeforeAll
    static void start() throws Exception {
        if (Files.exists(BASE)) {
            try (Stream<Path> old = Files.walk(BASE)) {
                // Reverse order visits children before their parent directory, because File.delete
                // fails on a directory that is not empty.
                old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        write("leaderboards/old.json", "{\"scores\":{\"Ann\":3}}");
        // A malformed board, so the test can check that loading skips it and still loads old.json.
        write("leaderboards/broken.json", "{ not json");
        write("assets/doggerlyboard/textures/gui/old/icon.png", "png");
        // This pack file has no url, so startup must offer no resource pack to anyone.
        write("external_pack.json", "{\"hash\":\"abc\"}");
        server = new MinecraftServer(OUT::add);
        server.start();
        // Early joins during startup, so it gets the startup pushes and is online for every later
        // test.
        server.console("join Early");
        // A copy, because OUT is cleared before each test while started must keep the startup
        // output.
        started = List.copyOf(OUT);
    }

    @BeforeEach
    void clear() {
        // Lets each test read only its own output; the startup lines stay in started.
        OUT.clear();
    }

    static void write(String file, String text) throws Exception {
        Files.createDirectories(BASE.resolve(file).getParent());
        Files.writeString(BASE.resolve(file), text);
    }

    static JsonObject board(String id) throws Exception {
        return JsonParser.parseString(Files.readString(BASE.resolve("leaderboards/" + id + ".json"))).getAsJsonObject();
    }

    /** The last data that player got for board id, or null. */
    static String received(List<String> lines, String player, String id) {
        // For example, Early and d4 give "Early <- doggerlyboard:update_data d4 ", and the rest of
        // a matching line is the payload.
        String prefix = player + " <- doggerlyboard:update_data " + id + " ";
        String data = null;
        // Keeps the last match, so after create then delete on d4 the "{}" from delete is what is
        // returned.
        for (String line : lines) if (line.startsWith(prefix)) data = line.substring(prefix.length());
        return data;
    }

    static JsonObject scores(String player, String id) {
        // Use only where a push is expected; with no matching line, received gives null and
        // parsing it fails.
        return JsonParser.parseString(received(OUT, player, id)).getAsJsonObject().getAsJsonObject("scores");
    }

    @Test
    void startLoadsBoardsSkipsBrokenBuildsZipAndSendsNoPackWithoutUrl() throws Exception {
        assertTrue(Files.isDirectory(BASE.resolve("assets/doggerlyboard/textures/gui")));
        try (ZipFile zip = new ZipFile(BASE.resolve("generated_pack.zip").toFile())) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("pack.mcmeta")).readAllBytes()).contains("\"pack_format\":34"));
            assertTrue(zip.getEntry("assets/doggerlyboard/textures/gui/old/icon.png") != null);
        }
        // Reads started, not OUT, so the result depends only on startup and not on which tests ran
        // before.
        assertTrue(received(started, "Early", "old").contains("\"Ann\": 3"));
        assertNull(received(started, "Early", "broken"));
        // No resource pack is offered because the seeded pack file had no url.
        assertTrue(started.stream().noneMatch(line -> line.contains("resource pack")));
    }

    @Test
    void joinSendsPackThenBoards() throws Exception {
        write("external_pack.json", "{\"url\":\"http://localhost/pack.zip\",\"hash\":\"abc\"}");
        // Reload rereads external_pack.json; without it the url written above would not be used.
        server.console("leaderboard reload");
        // Cleared after reload, so index 0 below is the first line sent on Jay's join.
        OUT.clear();
        server.console("join Jay");
        // The pack must come before any board data.
        assertTrue(OUT.get(0).startsWith("Jay <- resource pack http://localhost/pack.zip abc required=true prompt=§6"));
        assertTrue(received(OUT, "Jay", "old").contains("\"Ann\": 3"));
    }

    @Test
    void createWritesDefaultsPushesAndReplacesExisting() throws Exception {
        server.console("leaderboard create c3");
        assertEquals("C3", board("c3").get("title").getAsString());
        assertEquals(10, board("c3").getAsJsonObject("settings").get("max_rows").getAsInt());
        assertTrue(Files.isDirectory(BASE.resolve("assets/doggerlyboard/textures/gui/c3")));
        assertTrue(OUT.contains("§aTabla creada correctamente."));
        server.console("leaderboard c3 add Ann 4");
        // A second create on an existing id resets it; Ann's 4 is gone from the file and from the
        // push to Early.
        server.console("leaderboard create c3");
        assertEquals(0, board("c3").getAsJsonObject("scores").size());
        assertEquals(0, scores("Early", "c3").size());
    }

    @Test
    void deleteRemovesFileAndSendsEmpty() {
        server.console("leaderboard create d4");
        server.console("leaderboard delete d4");
        assertFalse(Files.exists(BASE.resolve("leaderboards/d4.json")));
        assertEquals("{}", received(OUT, "Early", "d4"));
        assertTrue(OUT.contains("§cTabla d4 eliminada."));
    }

    @Test
    void hiddenBoardIsSavedNotPushedAndStaysHiddenAcrossReload() throws Exception {
        server.console("leaderboard create v5");
        server.console("leaderboard v5 visible false");
        // Hiding pushes "{}" so clients drop the board.
        assertEquals("{}", received(OUT, "Early", "v5"));
        OUT.clear();
        server.console("leaderboard v5 add Ann 2");
        server.console("leaderboard reload");
        assertEquals(2, board("v5").getAsJsonObject("scores").get("Ann").getAsInt());
        // OUT was cleared after hiding, so null proves neither add nor reload pushed v5, while the
        // file still shows the add.
        assertNull(received(OUT, "Early", "v5"));
        server.console("leaderboard v5 visible true");
        // Showing it again pushes the stored scores.
        assertEquals(2, scores("Early", "v5").get("Ann").getAsInt());
    }

    @Test
    void addSumsAndSetOverwrites() throws Exception {
        server.console("leaderboard create s6");
        server.console("leaderboard s6 add Ann 5");
        server.console("leaderboard s6 add Ann -3");
        // add sums with the stored score: 5 + (-3) = 2.
        assertEquals(2, board("s6").getAsJsonObject("scores").get("Ann").getAsInt());
        server.console("leaderboard s6 set Ann 10");
        assertEquals(10, board("s6").getAsJsonObject("scores").get("Ann").getAsInt());
        assertEquals(10, scores("Early", "s6").get("Ann").getAsInt());
    }

    @Test
    void removeTemporarilyPermanentAndUnblock() throws Exception {
        server.console("leaderboard create r7");
        server.console("leaderboard r7 add Ann 4");
        server.console("leaderboard r7 remove temporarily Ann");
        assertFalse(board("r7").getAsJsonObject("scores").has("Ann"));
        // temporarily drops the score only; the blacklist stays empty.
        assertEquals(0, board("r7").getAsJsonArray("blacklist").size());
        server.console("leaderboard r7 remove permanent Bob");
        server.console("leaderboard r7 remove permanent Bob");
        // A second permanent remove of Bob adds no duplicate.
        assertEquals("[\"Bob\"]", board("r7").getAsJsonArray("blacklist").toString());
        server.console("leaderboard r7 remove unblock Bob");
        assertEquals(0, board("r7").getAsJsonArray("blacklist").size());
        assertTrue(OUT.contains("§aJugador desbloqueado de la blacklist."));
    }

    @Test
    void blacklistedNameIsIgnoredByAddAndSet() throws Exception {
        server.console("leaderboard create b7");
        server.console("leaderboard b7 remove permanent Bob");
        server.console("leaderboard b7 add Bob 5");
        server.console("leaderboard b7 set Bob 9");
        // Both add and set are ignored for a blacklisted name, so no score is created.
        assertFalse(board("b7").getAsJsonObject("scores").has("Bob"));
    }

    @Test
    void eachSettingWritesItsOwnKeyAndPushes() throws Exception {
        server.console("leaderboard create g8");
        for (String line : List.of("limit 5", "config pos CENTER_LEFT", "config scale 2.5",
                "config header height 30", "config header width 200", "config header base -4")) {
            server.console("leaderboard g8 " + line);
        }
        String expected = "{\"scale\":2.5,\"position\":\"CENTER_LEFT\",\"type\":\"PLAYERS\",\"texture_folder\":\"g8\","
                + "\"max_rows\":5,\"header_height\":30.0,\"header_width\":200.0,\"header_offset_y\":-4.0}";
        assertEquals(expected, board("g8").getAsJsonObject("settings").toString());
        // The pushed data must equal the whole board file, as parsed JSON.
        assertEquals(board("g8"), JsonParser.parseString(received(OUT, "Early", "g8")));
    }

    @Test
    void outOfRangeLimitAndScaleAreRefused() throws Exception {
        server.console("leaderboard create o8");
        server.console("leaderboard o8 limit 25");
        server.console("leaderboard o8 config scale 0.05");
        // 25 fails argument parsing, so limit never runs and max_rows keeps its default of 10.
        assertEquals(10, board("o8").getAsJsonObject("settings").get("max_rows").getAsInt());
        assertEquals(1.0, board("o8").getAsJsonObject("settings").get("scale").getAsDouble());
        // This text comes from the integer argument's range check, meaning the limit argument's
        // upper bound is 20.
        assertTrue(OUT.contains("Integer must not be more than 20, found 25"));
    }

    @Test
    void unknownBoardWritesNoFile() {
        for (String line : List.of("add Ann 1", "set Ann 1", "remove permanent Ann", "limit 3", "config scale 2")) {
            server.console("leaderboard ghost " + line);
        }
        // None of these subcommands may create a file for a board that does not exist.
        assertFalse(Files.exists(BASE.resolve("leaderboards/ghost.json")));
    }

    @Test
    void reloadRereadsFilesRebuildsZipAndResends() throws Exception {
        server.console("leaderboard create r9");
        // Overwritten after create, so the reload must reread the board from disk.
        write("leaderboards/r9.json", "{\"scores\":{\"Cat\":7}}");
        // A texture added after startup must appear in the zip rebuilt by reload.
        write("assets/doggerlyboard/textures/gui/r9/bg.png", "png");
        write("external_pack.json", "{\"url\":\"http://localhost/r9.zip\",\"hash\":\"h9\"}");
        OUT.clear();
        server.console("leaderboard reload");
        assertEquals(7, scores("Early", "r9").get("Cat").getAsInt());
        // Each online player is sent the new pack url and hash on reload.
        assertTrue(OUT.contains("Early <- resource pack http://localhost/r9.zip h9 required=true prompt=§6Sincronizando texturas del Leaderboard..."));
        try (ZipFile zip = new ZipFile(BASE.resolve("generated_pack.zip").toFile())) {
            assertTrue(zip.getEntry("assets/doggerlyboard/textures/gui/r9/bg.png") != null);
        }
        assertTrue(OUT.contains("§aConfiguración recargada."));
    }

    @Test
    void completesBoardsPlayersBlacklistAndPositions() {
        server.console("leaderboard create c10");
        server.console("leaderboard c10 remove permanent Zed");
        // Completion after "leaderboard " mixes board ids with fixed subcommands.
        assertTrue(server.complete(server.console, "leaderboard ").containsAll(List.of("c10", "create", "delete", "reload")));
        assertTrue(server.complete(server.console, "leaderboard c10 add E").contains("Early"));
        // unblock suggests only names on that board's blacklist.
        assertEquals(List.of("Zed"), server.complete(server.console, "leaderboard c10 remove unblock "));
        // Six choices for the position argument.
        assertEquals(6, server.complete(server.console, "leaderboard c10 config pos ").size());
        server.console("suggest leaderboard c10 remove unblock Z");
        // The suggest console line prints its result as the last output line.
        assertEquals("suggestions: Zed", OUT.get(OUT.size() - 1));
    }

    @Test
    void levelZeroPlayerCannotRunOrComplete() {
        // Early's source is refused, so no board file appears.
        server.console("as Early leaderboard create p11");
        assertFalse(Files.exists(BASE.resolve("leaderboards/p11.json")));
        // At level 0 even the root literal is not offered, while the console's source gets it.
        assertEquals(List.of(), server.complete(new class_2168(server, 0), "lead"));
        assertEquals(List.of("leaderboard"), server.complete(server.console, "lead"));
    }
}
