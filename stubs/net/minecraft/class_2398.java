// Stand-in for Minecraft 1.20.1: ParticleTypes (class_2398), the particles this mod spawns.
package net.minecraft;

public class class_2398 {
    public static final class_2394 field_11207 = new class_2394() {}, field_11211 = new class_2394() {}, field_23114 = new class_2394() {},
            field_28478 = new class_2394() {}, field_28803 = new class_2394() {}, field_29644 = new class_2394() {};
}
