/*
 * Loads the mod and checks what its start-up sets up. The railgun is registered under its id with
 * a stack size of 1 and 1200 durability, it is added to the combat tab's entries, and a world-tick
 * hook plays strike sequences.
 */
package jalriza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import example.Example;
import jalriza.item.OrbitalRailgunCataclysmItem;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

class StartTest {
    @Test
    void startRegistersTheRailgunAddsItToCombatAndHooksTheWorldTick() throws Exception {
        TestMod.load();
        class_1792 railgun = class_7923.field_41178.get(new class_2960("orbital-railgun-cataclysm-vujpcpy5", "jalriza"));
        assertTrue(railgun instanceof OrbitalRailgunCataclysmItem);
        assertEquals(1, railgun.maxCount);
        assertEquals(1200, railgun.maxDamage);

        FabricItemGroupEntries combat = new FabricItemGroupEntries();
        // Invoking the combat group's event with a fresh entries list collects what the mod's
        // listener adds, which is the railgun alone.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoker().modifyEntries(combat);
        assertEquals(List.of(railgun), combat.items);

        class_3218 world = Example.flatWorld(8);
        // A player is placed near the centre so the sequence has someone in range; with no one
        // near, a sequence only ages.
        Example.player(world, 0.5, 0.5, 0);
        OrbitalRailgunCataclysmItem.addSequence(world, new class_243(0.5, 63.5, 0.5));
        world.tick();
        assertTrue(world.particles > 0, "the world tick runs the strike sequence");
    }
}
