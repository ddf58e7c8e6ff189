// Stand-in for Minecraft 1.20.1: Formatting (class_124), the values this mod reads.
package net.minecraft;

public enum class_124 { field_1061, field_1064, field_1075, field_1076, field_1079, field_1080 }
