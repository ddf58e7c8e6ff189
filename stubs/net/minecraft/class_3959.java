// Stand-in for Minecraft 1.20.1: RaycastContext (class_3959), a ray from start to end.
package net.minecraft;

public class class_3959 {
    public enum class_3960 { field_17558, field_17559 } // COLLIDER, OUTLINE
    public enum class_242 { field_1348 } // NONE

    final class_243 start, end;

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
        this.start = start;
        this.end = end;
    }
}
