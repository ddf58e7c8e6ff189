// Stand-in for Minecraft 1.20.1: PerlinNoiseSampler (class_3756); this mod creates one and never samples it.
package net.minecraft;

public class class_3756 {
    public class_3756(class_5819 random) {
    }
}
