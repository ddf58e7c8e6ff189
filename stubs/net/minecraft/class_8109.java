// Stand-in for Minecraft 1.20.1: DamageSources (class_8109). Damage types come from the data files,
// data/<namespace>/damage_type/<path>.json, as the game's registry loads them.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

public class class_8109 {
    /**
     * This parses the JSON file on every call, whereas the game looks the type up in its loaded
     * registry.
     */
    public class_1282 method_48797(class_5321<class_8110> key, class_1297 source, class_1297 attacker) {
        String file = "data/" + key.value().namespace() + "/damage_type/" + key.value().path() + ".json";
        try (InputStream in = class_8109.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("Missing damage type: " + key.value());
            return new class_1282(key, new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), class_8110.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
