// Stand-in for Minecraft 1.20.1: BlockHitResult (class_3965), what a raycast returns.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;

    class_3965(class_239.class_240 type, class_243 pos, class_2338 blockPos) {
        super(type, pos);
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { return blockPos; }
}
