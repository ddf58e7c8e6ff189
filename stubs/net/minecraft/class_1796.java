// Stand-in for Minecraft 1.20.1: ItemCooldownManager (class_1796), ticked by its player.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, int[]> entries = new HashMap<>(); // {start tick, end tick}
    private int tick;

    public boolean method_7904(class_1792 item) { return method_7905(item, 0f) > 0f; }

    public float method_7905(class_1792 item, float partialTicks) {
        int[] e = entries.get(item);
        // Minecraft also caps this at 1; here only the floor at 0 is kept.
        return e == null ? 0f : Math.max(0f, (e[1] - (tick + partialTicks)) / (e[1] - e[0]));
    }

    public void method_7906(class_1792 item, int ticks) { entries.put(item, new int[]{tick, tick + ticks}); }

    void update() {
        tick++;
        entries.values().removeIf(e -> e[1] <= tick);
    }
}
