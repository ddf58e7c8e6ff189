// Stand-in for Minecraft 1.20.1: MinecraftServer, its commands and its task queue (tasks run at once here).
package net.minecraft.server;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public class MinecraftServer {
    private final class_2170 commandManager = new class_2170();
    public class_3218 overworld; // the first world made on this server

    public class_2170 method_3734() { return commandManager; }

    // The server's own source stands at the overworld's spawn, (0, 64, 0) in every stand-in world.
    public class_2168 method_3739() { return new class_2168(overworld, new class_243(0, 64, 0)); }

    public void execute(Runnable task) { task.run(); }
}
