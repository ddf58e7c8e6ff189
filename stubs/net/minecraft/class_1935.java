// Stand-in for Minecraft 1.20.1: ItemConvertible (class_1935).
package net.minecraft;

public interface class_1935 {
}
