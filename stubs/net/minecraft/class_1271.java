// Stand-in for Minecraft 1.20.1: TypedActionResult (class_1271).
package net.minecraft;

/**
 * Holds only an accepted flag, where Minecraft's keeps an ActionResult.
 */
public record class_1271<T>(T value, boolean accepted) {
    public static <T> class_1271<T> method_22428(T value) { return new class_1271<>(value, true); }

    public static <T> class_1271<T> method_22431(T value) { return new class_1271<>(value, false); }
}
