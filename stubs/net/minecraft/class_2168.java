// Stand-in for Minecraft 1.20.1: ServerCommandSource (class_2168), the server's own source.
package net.minecraft;

public class class_2168 {
    public class_2168 method_9217() {
        return this; // no feedback is broadcast here, so silent is the same source
    }
}
