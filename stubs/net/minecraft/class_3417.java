// Stand-in for Minecraft 1.20.1: SoundEvents (class_3417), the sounds this mod plays.
package net.minecraft;

public class class_3417 {
    /**
     * Each sound here is a blank object with no id, where Minecraft's sound events carry their
     * identifier.
     */
    public static final class_3414 field_14572 = new class_3414(), field_14606 = new class_3414(), field_14622 = new class_3414(),
            field_14632 = new class_3414(), field_14703 = new class_3414(), field_14725 = new class_3414(), field_14785 = new class_3414(),
            field_14833 = new class_3414(), field_14865 = new class_3414(), field_14917 = new class_3414(), field_14946 = new class_3414(),
            field_14956 = new class_3414(), field_14958 = new class_3414(), field_14970 = new class_3414(), field_14981 = new class_3414(),
            field_14993 = new class_3414(), field_15026 = new class_3414(), field_15045 = new class_3414(), field_15081 = new class_3414(),
            field_15090 = new class_3414(), field_15119 = new class_3414(), field_16865 = new class_3414(), field_19198 = new class_3414(),
            field_23116 = new class_3414(), field_23117 = new class_3414(), field_23792 = new class_3414(), field_26979 = new class_3414(),
            field_26980 = new class_3414(), field_38060 = new class_3414(), field_38068 = new class_3414(), field_38830 = new class_3414(),
            field_38831 = new class_3414();
}
