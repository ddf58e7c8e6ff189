// Stand-in for Minecraft 1.20.1: ClientPlayNetworkHandler (class_634), a type in a receiver's signature.
package net.minecraft;

public class class_634 {
}
