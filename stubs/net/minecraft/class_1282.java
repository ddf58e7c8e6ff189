// Stand-in for Minecraft 1.20.1: DamageSource (class_1282).
package net.minecraft;

public record class_1282(class_5321<class_8110> key, class_8110 type) {
}
