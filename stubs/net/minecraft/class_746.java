// Stand-in for Minecraft 1.20.1: ClientPlayerEntity (class_746). In this one-process stand-in, as in
// single-player, the client's player may be the server's own (ServerPlayerEntity extends it here).
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_1937 world) { super(world); }
}
