// Stand-in for Minecraft 1.20.1: Identifier (class_2960), namespace:path.
package net.minecraft;

/**
 * Accepts any namespace and path in this stub; Minecraft's Identifier throws on characters it does
 * not allow.
 */
public record class_2960(String namespace, String path) {
    @Override
    public String toString() { return namespace + ":" + path; }
}
