/*
 * Builds a resource pack zip from the files under config/doggerlyboard/assets and offers an
 * externally hosted pack to players. initPack rewrites generated_pack.zip, then reads url and hash
 * from external_pack.json into static fields. sendToPlayer uses those fields and sends nothing
 * while the url is empty. The generated zip is not served from here; the url in the JSON file must
 * point to a hosted copy, given together with its hash.
 */
package dev.almetro.doggerlyboard;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.class_2561;
import net.minecraft.class_2720;
import net.minecraft.class_3222;

public class ResourcePackHandler {
    /**
     * Empty until loadManualPack succeeds. A later call that finds no file returns early and keeps
     * the earlier values.
     */
    private static String currentUrl = "";
    private static String currentHash = "";
    private static final Path ZIP_PATH = LeaderboardManager.BASE_PATH.resolve("generated_pack.zip");
    private static final Path MANUAL_CONFIG = LeaderboardManager.BASE_PATH.resolve("external_pack.json");

    public static void initPack() {
        // 1. Generar el ZIP automáticamente para que lo subas a mc-packs
        generateZipFromAssets();

        // 2. Intentar leer URL y Hash del archivo external_pack.json
        if (loadManualPack()) {
            System.out.println("[DoggerlyBoard] ¡ÉXITO! Usando URL manual: " + currentUrl);
        } else {
            System.out.println("[DoggerlyBoard] No hay URL manual en external_pack.json o el archivo no existe.");
            System.out.println("[DoggerlyBoard] Sube el archivo 'generated_pack.zip' a mc-packs.net y pon los datos en external_pack.json");
        }
    }

    private static boolean loadManualPack() {
        if (!java.nio.file.Files.exists(MANUAL_CONFIG)) return false;

        try {
            String content = java.nio.file.Files.readString(MANUAL_CONFIG, java.nio.charset.StandardCharsets.UTF_8);
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();

            // A missing "url" or "hash" key throws before anything is set and ends up in the catch.
            // An empty hash clears the url, so no pack is sent without one.
            String url = json.get("url").getAsString();
            currentHash = json.get("hash").getAsString();
            currentUrl = currentHash.isEmpty() ? "" : url;

            // True only when both values are non-empty.
            return !currentUrl.isEmpty() && !currentHash.isEmpty();
        } catch (Exception e) {
            System.err.println("[DoggerlyBoard] Error leyendo el archivo manual: " + e.getMessage());
            return false;
        }
    }

    public static void sendToPlayer(class_3222 player) {
        // Nothing is sent until a url has been loaded. The pack id is a name-based UUID of the url
        // bytes in the default charset, so the same url gives the same id across restarts and
        // reloads.
        if (currentUrl.isEmpty()) return;

        // Generamos un UUID estable basado en la URL
        UUID packId = UUID.nameUUIDFromBytes(currentUrl.getBytes());

        class_2720 packet = new class_2720(
                packId,
                currentUrl,
                currentHash,
                true,
                Optional.of(class_2561.method_43470("§6Sincronizando texturas del Leaderboard..."))
        );
        player.field_13987.method_14364(packet);
    }

    private static void generateZipFromAssets() {
        // FileOutputStream replaces any earlier zip. It fails if config/doggerlyboard does not
        // exist yet, and that error is only printed.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(ZIP_PATH.toFile()))) {
            // Escribir pack.mcmeta
            zos.putNextEntry(new ZipEntry("pack.mcmeta"));
            // pack.mcmeta is written first, with fixed content.
            zos.write("{\"pack\":{\"pack_format\":34,\"description\":\"DoggerlyBoard\"}}".getBytes());
            zos.closeEntry();

            // Copiar el contenido de assets/
            Path sourceDir = LeaderboardManager.ASSETS_PATH;
            if (java.nio.file.Files.exists(sourceDir)) {
                try (java.util.stream.Stream<Path> files = java.nio.file.Files.walk(sourceDir)) {
                    files.filter(path -> !java.nio.file.Files.isDirectory(path))
                            .forEach(path -> {
                                try {
                                    String zipPath = sourceDir.getParent().relativize(path).toString().replace("\\", "/");
                                    zos.putNextEntry(new ZipEntry(zipPath));
                                    // If a file fails to copy, its error is ignored and the walk
                                    // continues with the next file.
                                    java.nio.file.Files.copy(path, zos);
                                    zos.closeEntry();
                                } catch (IOException ignored) {}
                            });
                }
                // Printed only when the assets folder exists; otherwise the zip holds just
                // pack.mcmeta.
                System.out.println("[DoggerlyBoard] ZIP generado en: " + ZIP_PATH.toString());
            }
        } catch (IOException e) { e.printStackTrace(); }
    }
}
