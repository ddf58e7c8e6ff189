// Stand-in for Minecraft 1.20.1: BlockStateParticleEffect (class_2388).
package net.minecraft;

public class class_2388 implements class_2394 {
}
