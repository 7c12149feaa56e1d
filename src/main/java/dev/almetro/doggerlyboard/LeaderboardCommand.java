/*
 * Defines the /leaderboard command tree with Brigadier and maps each branch onto one
 * LeaderboardManager call. The whole tree sits behind the root's requires predicate. Under it, the
 * literals create, delete and reload stand beside a board_id argument, and board_id leads to the
 * visible, limit, add, set, remove and config subcommands. Suggestion providers read board files
 * on disk, names from method_9262, fixed position words and a board's blacklist; they only propose
 * text and never restrict what is typed. Every executes block returns 1, whether or not the
 * manager found the board.
 */
package dev.almetro.doggerlyboard;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;

public class LeaderboardCommand {
    // Sugerencia para IDs de Tablas
    private static final SuggestionProvider<class_2168> SUGGEST_BOARDS = (ctx, builder) -> {
        File dir = LeaderboardManager.CONFIG_PATH.toFile();
        String[] boards = dir.list((d, name) -> name.endsWith(".json"));
        // dir.list returns null when the folder is missing or cannot be read, and the check then
        // leaves the suggestions empty. replace strips every ".json" occurrence in the name, not
        // only the suffix.
        if (boards != null) Arrays.stream(boards).map(s -> s.replace(".json", "")).forEach(builder::suggest);
        return builder.buildFuture();
    };

    // Sugerencia para Jugadores Online
    private static final SuggestionProvider<class_2168> SUGGEST_PLAYERS = (ctx, builder) -> class_2172.method_9265(ctx.getSource().method_9262(), builder);

    // Sugerencia para jugadores en la blacklist
    private static final SuggestionProvider<class_2168> SUGGEST_BLACKLISTED = (ctx, builder) -> {
        // Reads the board id typed earlier in the same command so that only that board's
        // blacklisted names are offered. Any exception, such as board_id missing from the context,
        // yields an empty suggestion list instead of an error. An unknown board also gives an
        // empty list, through getBlacklist.
        try {
            String boardId = StringArgumentType.getString(ctx, "board_id");
            List<String> blockedPlayers = LeaderboardManager.getBlacklist(boardId);
            return class_2172.method_9265(blockedPlayers, builder);
        } catch (Exception e) {
            return builder.buildFuture();
        }
    };

    // Sugerencia para posición
    private static final SuggestionProvider<class_2168> SUGGEST_POSITIONS = (ctx, builder) -> {
        // These six names are suggestions only; config pos stores whatever single word is typed.
        Arrays.asList("TOP_LEFT","TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT", "CENTER_LEFT", "CENTER_RIGHT")
                .forEach(builder::suggest);
        return builder.buildFuture();
    };

    /**
     * Builds the tree in a single dispatcher.register call, with each then nesting a child under
     * the previous node, so the indentation mirrors the command syntax. Argument names matter:
     * executes blocks read values back by the same strings, and the board_id name must match the
     * one SUGGEST_BLACKLISTED reads. The create, delete and reload literals sit beside the
     * board_id argument at the same level.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires predicate passes 2 to method_9259 on the source and applies to every
        // subcommand, since all of them hang off this one root literal.
        dispatcher.register(class_2170.method_9247("leaderboard")
                .requires(s -> s.method_9259(2))

                // 1. CREAR: /leaderboard create <id>
                .then(class_2170.method_9247("create")
                        .then(class_2170.method_9244("id", StringArgumentType.word())
                                .executes(ctx -> {
                                    // An id that already exists is replaced by a new board with
                                    // empty scores and blacklist, and the success message is sent
                                    // either way.
                                    LeaderboardManager.createBoard(StringArgumentType.getString(ctx, "id"));
                                    ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aTabla creada correctamente."), true);
                                    return 1;
                                })))

                // 2. ELIMINAR: /leaderboard delete <id>
                .then(class_2170.method_9247("delete")
                        .then(class_2170.method_9244("board_id", StringArgumentType.word())
                                .suggests(SUGGEST_BOARDS)
                                .executes(ctx -> {
                                    String id = StringArgumentType.getString(ctx, "board_id");
                                    // Removes the cache entry and the file, then broadcasts the
                                    // empty object for this id. A nonexistent id still produces
                                    // the message.
                                    LeaderboardManager.deleteBoard(id);
                                    ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§cTabla " + id + " eliminada."), true);
                                    return 1;
                                })))

                // 3. EDITAR: /leaderboard <id> ...
                .then(class_2170.method_9244("board_id", StringArgumentType.word())
                        .suggests(SUGGEST_BOARDS)

                        // /leaderboard <id> visible <true|false>
                        .then(class_2170.method_9247("visible")
                                .then(class_2170.method_9244("state", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            // Sends no feedback message. true re-broadcasts the
                                            // board's JSON and false sends every player "{}". The
                                            // hidden state lives only in memory and is not saved
                                            // to the board file.
                                            LeaderboardManager.setVisibility(StringArgumentType.getString(ctx, "board_id"),
                                                    BoolArgumentType.getBool(ctx, "state"));
                                            return 1;
                                        })))

                        // /leaderboard <id> limit <numero>
                        .then(class_2170.method_9247("limit")
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> {
                                            // integer(1, 20) makes Brigadier reject counts outside
                                            // 1..20 before this runs. The count fills the sixth
                                            // saveSettings slot and is stored as max_rows. No
                                            // feedback message is sent.
                                            LeaderboardManager.saveSettings(StringArgumentType.getString(ctx, "board_id"),
                                                    null,
                                                    null, null, null,
                                                    IntegerArgumentType.getInteger(ctx, "count"), null, null, null);
                                            return 1;
                                        })))

                        // /leaderboard <id> add <jugador> <puntos>
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .suggests(SUGGEST_PLAYERS)
                                        .then(class_2170.method_9244("pts", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    // With isSet and isRemove both false, updateScore
                                                    // adds pts to the current score, so a negative value
                                                    // lowers it: a score of 10 with add -4 gives 6. An
                                                    // unknown board or a blacklisted name changes
                                                    // nothing and gives no message.
                                                    LeaderboardManager.updateScore(
                                                            StringArgumentType.getString(ctx, "board_id"),
                                                            StringArgumentType.getString(ctx, "player"),
                                                            IntegerArgumentType.getInteger(ctx, "pts"), false, false);
                                                    return 1;
                                                }))))

                        // /leaderboard <id> set <jugador> <puntos> (Sobreescribir)
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .suggests(SUGGEST_PLAYERS)
                                        .then(class_2170.method_9244("pts", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    // isSet true overwrites the score: 10 with set -4
                                                    // gives -4. A name with no entry starts at the given
                                                    // value.
                                                    LeaderboardManager.updateScore(
                                                            StringArgumentType.getString(ctx, "board_id"),
                                                            StringArgumentType.getString(ctx, "player"),
                                                            IntegerArgumentType.getInteger(ctx, "pts"), true, false);
                                                    return 1;
                                                }))))

                        // /leaderboard <id> remove ...
                        .then(class_2170.method_9247("remove")

                                // /leaderboard <id> remove temporarily <jugador>
                                .then(class_2170.method_9247("temporarily")
                                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                                .suggests(SUGGEST_PLAYERS)
                                                .executes(ctx -> {
                                                    // Drops only the name's current score. A later add
                                                    // creates the entry again, starting from 0.
                                                    LeaderboardManager.removePlayer(StringArgumentType.getString(ctx, "board_id"),
                                                            StringArgumentType.getString(ctx, "player"), false);
                                                    ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§eJugador quitado temporalmente."), true);
                                                    return 1;
                                                })))

                                // /leaderboard <id> remove permanent <jugador>
                                .then(class_2170.method_9247("permanent")
                                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                                .suggests(SUGGEST_PLAYERS)
                                                .executes(ctx -> {
                                                    // Drops the score and blacklists the name, after
                                                    // which add and set ignore it until unblock is used.
                                                    LeaderboardManager.removePlayer(StringArgumentType.getString(ctx, "board_id"),
                                                            StringArgumentType.getString(ctx, "player"), true);
                                                    ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§cJugador bloqueado permanentemente."), true);
                                                    return 1;
                                                })))

                                // /leaderboard <id> remove unblock <jugador>
                                .then(class_2170.method_9247("unblock")
                                        .then(class_2170.method_9244("player", StringArgumentType.word())
                                                .suggests(SUGGEST_BLACKLISTED)
                                                .executes(ctx -> {
                                                    // Only the blacklist entry is removed; the score
                                                    // dropped by remove permanent is not restored.
                                                    LeaderboardManager.unblockPlayer(StringArgumentType.getString(ctx, "board_id"),
                                                            StringArgumentType.getString(ctx, "player"));
                                                    ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aJugador desbloqueado de la blacklist."), true);
                                                    return 1;
                                                }))))

                        // /leaderboard <id> config ...
                        .then(class_2170.method_9247("config")

                                // /leaderboard <id> config pos <posicion>
                                .then(class_2170.method_9247("pos")
                                        .then(class_2170.method_9244("val", StringArgumentType.word())
                                                .suggests(SUGGEST_POSITIONS)
                                                .executes(ctx -> {
                                                    // The position word fills the fourth saveSettings
                                                    // slot and is stored without checking it against the
                                                    // suggested names.
                                                    LeaderboardManager.saveSettings(
                                                            StringArgumentType.getString(ctx, "board_id"),
                                                            null,
                                                            null,
                                                            StringArgumentType.getString(ctx, "val"),
                                                            null,
                                                            null, null, null, null);
                                                    return 1;
                                                })))

                                // /leaderboard <id> config scale <numero>
                                .then(class_2170.method_9247("scale")
                                        .then(class_2170.method_9244("val", FloatArgumentType.floatArg(0.1f))
                                                .executes(ctx -> {
                                                    // floatArg(0.1f) sets a lower bound of 0.1 with no
                                                    // upper bound; the value fills the third slot,
                                                    // scale.
                                                    LeaderboardManager.saveSettings(StringArgumentType.getString(ctx, "board_id"),
                                                            null,
                                                            FloatArgumentType.getFloat(ctx, "val"), null, null, null, null, null, null);
                                                    return 1;
                                                })))

                                // /leaderboard <id> config header ...
                                .then(class_2170.method_9247("header")

                                        // /leaderboard <id> config header height <numero>
                                        .then(class_2170.method_9247("height")
                                                .then(class_2170.method_9244("val", FloatArgumentType.floatArg(1.0f))
                                                        .executes(ctx -> {
                                                            // The value has a minimum of 1.0 and fills the
                                                            // seventh slot, stored as header_height.
                                                            LeaderboardManager.saveSettings(
                                                                    StringArgumentType.getString(ctx, "board_id"),
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    FloatArgumentType.getFloat(ctx, "val"), null, null);
                                                            ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aAltura del header actualizada."), true);
                                                            return 1;
                                                        })))

                                        // /leaderboard <id> config header width <numero>
                                        .then(class_2170.method_9247("width")
                                                .then(class_2170.method_9244("val", FloatArgumentType.floatArg(1.0f))
                                                        .executes(ctx -> {
                                                            // The value has a minimum of 1.0 and fills the
                                                            // eighth slot, stored as header_width.
                                                            LeaderboardManager.saveSettings(
                                                                    StringArgumentType.getString(ctx, "board_id"),
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    FloatArgumentType.getFloat(ctx, "val"), null);
                                                            ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aAncho del header actualizado."), true);
                                                            return 1;
                                                        })))

                                        // /leaderboard <id> config header base <numero>
                                        .then(class_2170.method_9247("base")
                                                .then(class_2170.method_9244("val", FloatArgumentType.floatArg())
                                                        .executes(ctx -> {
                                                            // The value has no bounds, so negative numbers are
                                                            // accepted. It fills the ninth slot, stored under
                                                            // header_offset_y.
                                                            LeaderboardManager.saveSettings(
                                                                    StringArgumentType.getString(ctx, "board_id"),
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    null,
                                                                    FloatArgumentType.getFloat(ctx, "val"));
                                                            ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aDesfase base del header actualizado."), true);
                                                            return 1;
                                                        })))

                                )))

                // 4. RELOAD: /leaderboard reload
                .then(class_2170.method_9247("reload")
                        .executes(ctx -> {
                            // Whatever method_9211 on the source yields is passed as the server.
                            // The reload rereads every board file, rebuilds the zip, rereads
                            // external_pack.json and resends the pack and visible boards to every
                            // online player. Hidden boards stay hidden.
                            LeaderboardManager.reload(ctx.getSource().method_9211());
                            ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§aConfiguración recargada."), true);
                            return 1;
                        }))
        );
    }
}
