// Stand-in for Minecraft 1.20.1: Hand (class_1268).
package net.minecraft;

public enum class_1268 { field_5808, OFF_HAND } // MAIN_HAND, OFF_HAND
