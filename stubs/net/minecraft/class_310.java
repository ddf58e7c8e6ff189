// Stand-in for Minecraft 1.20.1: MinecraftClient (class_310). The host sets its player and world and
// calls its tick and HUD events; tasks run at once.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724; // player
    public class_638 field_1687; // world
    public final class_327 field_1772 = new class_327(); // textRenderer

    public static class_310 method_1551() { return INSTANCE; }

    public void execute(Runnable task) { task.run(); }
}
