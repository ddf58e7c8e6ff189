// Stand-in for Minecraft 1.20.1: MinecraftServer, its commands and its task queue (tasks run at once here).
package net.minecraft.server;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

public class MinecraftServer {
    private final class_2170 commandManager = new class_2170();
    private final class_2168 commandSource = new class_2168();

    public class_2170 method_3734() { return commandManager; }

    public class_2168 method_3739() { return commandSource; }

    public void execute(Runnable task) { task.run(); }
}
