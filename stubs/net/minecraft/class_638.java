// Stand-in for Minecraft 1.20.1: ClientWorld (class_638). In this one-process stand-in, as in single-player,
// the client may see the server's own world (ServerWorld extends it here).
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(boolean isClient) { super(isClient); }
}
