// Stand-in for Minecraft 1.20.1: World (class_1937): blocks, a per-column height, entities, time, sounds.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    public final boolean field_9236; // isClient
    public final class_5819 field_9229 = class_5819.method_43047();
    public final Map<Long, class_2680> blocks = new HashMap<>(); // by packed position; missing = air
    private final Map<Long, Integer> tops = new HashMap<>(); // one above each column's highest block
    public final List<class_1309> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    public long time, sounds;

    public class_1937(boolean isClient) { field_9236 = isClient; }

    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }

    private static long column(int x, int z) { return (long) x << 32 | (z & 0xFFFFFFFFL); }

    public boolean method_8608() { return field_9236; }

    public long method_8510() { return time; }

    public class_5819 method_8409() { return field_9229; }

    public class_8109 method_48963() { return damageSources; }

    public boolean method_24794(class_2338 pos) { return pos.y >= -64 && pos.y < 320; }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(key(pos.x, pos.y, pos.z), class_2246.field_10124.method_9564());
    }

    public int method_8624(class_2902.class_2903 type, int x, int z) { return tops.getOrDefault(column(x, z), -64); }

    /**
     * The flags are ignored here, whereas in the game a change is followed by neighbour updates
     * and client sync.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        int top = method_8624(class_2902.class_2903.field_13202, pos.x, pos.z);
        if (!state.method_26215()) {
            blocks.put(key(pos.x, pos.y, pos.z), state);
            if (pos.y >= top) tops.put(column(pos.x, pos.z), pos.y + 1);
            return true;
        }
        if (blocks.remove(key(pos.x, pos.y, pos.z)) == null) return false;
        if (pos.y == top - 1) {
            int y = pos.y;
            while (y > -64 && !blocks.containsKey(key(pos.x, y - 1, pos.z))) y--;
            tops.put(column(pos.x, pos.z), y);
        }
        return true;
    }

    // Walks the ray in small steps and stops in the first block that is not air.
    public class_3965 method_17742(class_3959 ctx) {
        class_243 d = ctx.end.method_1020(ctx.start);
        int steps = (int) Math.ceil(Math.sqrt(d.method_1026(d)) * 32);
        for (int i = 0; i <= steps; i++) {
            class_243 p = ctx.start.method_1019(d.method_1021((double) i / Math.max(1, steps)));
            class_2338 pos = class_2338.method_49638(p);
            if (!method_8320(pos).method_26215()) return new class_3965(class_239.class_240.field_1332, p, pos);
        }
        return new class_3965(class_239.class_240.field_1333, ctx.end, class_2338.method_49638(ctx.end));
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds++;
    }

    /**
     * The game tests each entity's bounding box against the box, while this stub tests only the
     * feet position.
     */
    public <T extends class_1309> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> found = new ArrayList<>();
        for (class_1309 e : entities) if (type.isInstance(e) && box.contains(e.method_19538())) found.add(type.cast(e));
        return found;
    }
}
