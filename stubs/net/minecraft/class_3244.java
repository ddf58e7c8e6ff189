// Stand-in for Minecraft 1.20.1: ServerPlayNetworkHandler (class_3244), a type in a receiver's signature.
package net.minecraft;

public class class_3244 {
}
