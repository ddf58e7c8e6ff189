// Stand-in for Minecraft 1.20.1: DamageType (class_8110), as its data file gives it.
package net.minecraft;

import com.google.gson.annotations.SerializedName;

public record class_8110(@SerializedName("message_id") String messageId, float exhaustion, String scaling) {
}
