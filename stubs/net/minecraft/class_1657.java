// Stand-in for Minecraft 1.20.1: PlayerEntity (class_1657): inventory, cooldowns, action bar.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    private final class_1796 cooldowns = new class_1796();
    public final List<class_2561> actionBar = new ArrayList<>();

    public class_1657(class_1937 world) { super(world); }

    public class_1661 method_31548() { return inventory; }

    public class_1796 method_7357() { return cooldowns; }

    @Override
    public class_1799 method_6047() { return inventory.method_5438(inventory.field_7545); }

    @Override
    public class_1799 method_6079() { return inventory.offHand; }

    /**
     * Non-overlay messages are dropped here; Minecraft shows them in chat.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) actionBar.add(message);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.update();
    }
}
