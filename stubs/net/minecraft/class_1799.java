// Stand-in for Minecraft 1.20.1: ItemStack (class_1799): item, count, damage, NBT.
package net.minecraft;

import java.util.function.Consumer;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null);
    private final class_1792 item;
    private int count = 1;
    public int damage;
    private class_2487 nbt;

    public class_1799(class_1792 item) { this.item = item; }

    public class_1792 getItem() { return item; }

    public boolean method_7960() { return item == null || count <= 0; }

    public boolean method_31574(class_1792 other) { return !method_7960() && item == other; }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    /**
     * Unlike the game, this has no Unbreaking, creative or client-side check, and breaking empties
     * the stack rather than removing one item.
     */
    public <T extends class_1309> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
        if (item.maxDamage <= 0) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            breakCallback.accept(entity);
            count = 0;
        }
    }
}
