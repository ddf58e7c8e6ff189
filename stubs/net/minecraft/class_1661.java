// Stand-in for Minecraft 1.20.1: PlayerInventory (class_1661), main slots, a selected slot and the off hand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public int field_7545; // selectedSlot
    private final class_1799[] main = new class_1799[36];
    public class_1799 offHand = class_1799.EMPTY;

    class_1661() { Arrays.fill(main, class_1799.EMPTY); }

    /**
     * Slots from 36 up throw here, while the game maps them to armor and the off hand.
     */
    public class_1799 method_5438(int slot) { return main[slot]; }

    public void setStack(int slot, class_1799 stack) { main[slot] = stack; }
}
