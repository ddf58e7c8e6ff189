// Stand-in for Minecraft 1.20.1: LivingEntity (class_1309): health, hands and the item-use cycle.
// A new one joins its world; at 0 health it dies and leaves it.
package net.minecraft;

public class class_1309 extends class_1297 {
    public float health = 20f;
    public class_1282 deathSource;
    private class_1268 activeHand;
    private class_1799 activeStack = class_1799.EMPTY;
    private int useTimeLeft;

    public class_1309(class_1937 world) {
        super(world);
        world.entities.add(this);
    }

    public boolean method_5643(class_1282 source, float amount) {
        if (health <= 0) return false;
        health = Math.max(0f, health - amount);
        if (health == 0) {
            deathSource = source;
            world.entities.remove(this);
        }
        return true;
    }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }

    public class_1799 method_6047() { return class_1799.EMPTY; }

    public class_1799 method_6079() { return class_1799.EMPTY; }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        activeStack = method_5998(hand);
        useTimeLeft = activeStack.getItem().method_7881(activeStack);
    }

    public class_1268 method_6058() { return activeHand; }

    public boolean method_6115() { return !activeStack.method_7960(); }

    public void method_20236(class_1268 hand) {
        // the break animation and sound: nothing to show here
    }

    // Host: one tick of the item in use; at the end of its use time it finishes.
    public void tick() {
        if (!method_6115()) return;
        activeStack.getItem().method_7852(world, this, activeStack, useTimeLeft);
        if (--useTimeLeft == 0) {
            activeStack.getItem().method_7861(activeStack, world, this);
            activeStack = class_1799.EMPTY;
        }
    }

    // Host: the use key let go.
    public void stopUsingItem() {
        if (!method_6115()) return;
        class_1799 stack = activeStack;
        activeStack = class_1799.EMPTY;
        stack.getItem().method_7840(stack, world, this, useTimeLeft);
    }
}
