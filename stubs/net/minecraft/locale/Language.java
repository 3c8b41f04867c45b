package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.20.1's language table as Forge runs it (English only); not the game. */
public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    /**
     * One fixed table that load fills in place; Minecraft instead swaps in a new instance when the
     * language changes.
     */
    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** Reads assets/NAMESPACE/lang/en_us.json of each namespace from the class path. */
    @SuppressWarnings("unchecked")
    public static void load(Iterable<String> namespaces) {
        for (String ns : namespaces) {
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in != null) {
                    INSTANCE.table.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
