// Stand-in for Minecraft 1.20.1: ServerCommandSource (class_2168): the world and position a command runs at.
package net.minecraft;

public class class_2168 {
    public final class_3218 world;
    public final class_243 position;

    public class_2168(class_3218 world, class_243 position) {
        this.world = world;
        this.position = position;
    }

    public class_2168 method_9217() {
        return this; // no feedback is broadcast here, so silent is the same source
    }

    // withWorld: every stand-in world has the same coordinate scale
    public class_2168 method_9227(class_3218 world) { return new class_2168(world, position); }

    // withPosition
    public class_2168 method_9208(class_243 position) { return new class_2168(world, position); }
}
