// Stand-in for Minecraft 1.20.1: Blocks (class_2246), the blocks this mod reads or places.
// Blocks whose meaning the mod does not depend on are named by their field.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air"), field_10219 = new class_2248("grass_block"),
            field_10340 = new class_2248("stone"), field_10540 = new class_2248("obsidian"),
            field_10092 = new class_2248("magma_block"), field_10416 = new class_2248("field_10416"),
            field_22091 = new class_2248("field_22091"), field_22423 = new class_2248("field_22423"),
            field_23869 = new class_2248("field_23869"), field_28681 = new class_2248("field_28681"),
            field_28888 = new class_2248("field_28888");
}
