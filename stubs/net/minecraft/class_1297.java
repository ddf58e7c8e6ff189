// Stand-in for Minecraft 1.20.1: Entity (class_1297): position, rotation, eyes, velocity.
package net.minecraft;

public class class_1297 {
    protected final class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    public class_243 velocity = new class_243(0, 0, 0);

    public class_1297(class_1937 world) { this.world = world; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    /**
     * This stub puts the eyes 1.62 above the feet for every entity, while the game takes eye
     * height from the entity's type and pose.
     */
    public class_243 method_33571() { return new class_243(x, y + 1.62, z); }

    public class_243 method_18798() { return velocity; }

    public double method_5707(class_243 v) { return method_19538().method_1025(v); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
}
