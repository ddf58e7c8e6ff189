/*
 * Registers the railgun item, adds it to a creative tab, and sets up two server hooks. On each
 * server world tick, the world is passed to OrbitalRailgunCataclysmItem.tickSequences. A
 * fire_request packet handler checks that the sender holds the item and is not cooling down, then
 * casts a 100-block ray from the eyes. On a block hit it queues a sequence at that block's centre
 * through addSequence and starts the item's cooldown. The static item field is assigned once in
 * onInitialize and read by both hooks and by the client code.
 */
package jalriza;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import jalriza.item.OrbitalRailgunCataclysmItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrbitalRailgunCataclysm implements ModInitializer {
	/**
	 * Namespace for the item id and both packet channels; the client builds its sequence_start
	 * channel from it, so changing it changes the ids used on both sides.
	 */
	public static final String MOD_ID = "orbital-railgun-cataclysm-vujpcpy5";

    // This logger is used to write text to the console and the log file.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // The railgun item, registered during initialization
    public static class_1792 OrbitalRailgunCataclysm_ITEM;

	@Override
	public void onInitialize() {
        LOGGER.info("Initializing Orbital Railgun Cataclysm Mod!");

        // Registers under MOD_ID:jalriza with a stack size of 1 and 1200 durability; the returned
        // instance is what the later item comparisons match against.
        OrbitalRailgunCataclysm_ITEM = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960(MOD_ID, "jalriza"),
            new OrbitalRailgunCataclysmItem(new class_1792.class_1793().method_7889(1).method_7895(1200))
        );

        // Add item to a creative tab
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(content ->
            content.method_45421(OrbitalRailgunCataclysm_ITEM)
        );

        // Process per-world sequences each server tick
        ServerTickEvents.START_WORLD_TICK.register(world -> {
            // Skips client worlds so sequences advance only in the server world.
            if (!world.method_8608()) {
                OrbitalRailgunCataclysmItem.tickSequences(world);
            }
        });

        // Server-side fire-request handler: validate cooldown, raycast, create authoritative sequence, and start cooldown
        ServerPlayNetworking.registerGlobalReceiver(new class_2960(MOD_ID, "fire_request"), (server, player, handler, buf, sender) -> {
            // The packet is received off the main thread, so all player and world access is
            // deferred onto the server thread.
            server.execute(() -> {
                if (player == null) return;
                class_1799 main = player.method_6047();
                class_1799 off = player.method_6079();
                // Either hand counts; null or empty stacks are rejected before the item
                // comparison.
                boolean holding = (main != null && !main.method_7960() && main.method_31574(OrbitalRailgunCataclysm_ITEM))
                        || (off != null && !off.method_7960() && off.method_31574(OrbitalRailgunCataclysm_ITEM));
                if (!holding) return; // only accept fire from a player holding the railgun
                boolean cooling = player.method_7357().method_7904(OrbitalRailgunCataclysm_ITEM);
                if (cooling) return; // don't accept fire during cooldown

                class_3218 sw = player.method_51469();
                class_243 start = player.method_33571();
                // The ray runs 100 blocks along the look vector; for example, eyes at (0,64,0)
                // looking along +X end at (100,64,0).
                class_243 end = start.method_1019(player.method_5720().method_1021(100.0));
                class_3965 hr = sw.method_17742(new class_3959(start, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
                // A miss within 100 blocks returns without queueing anything or starting the
                // cooldown, so the player can retry at once.
                if (hr.method_17783() == class_239.class_240.field_1332) {
                    class_2338 pos = hr.method_17777();
                    // Adds 0.5 on each axis to aim at the block centre; for example, block
                    // (10,63,-4) gives (10.5,63.5,-3.5).
                    class_243 center = new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
                    // Add authoritative sequence and start cooldown on the server
                    OrbitalRailgunCataclysmItem.addSequence(sw, center);
                    // The cooldown is set after the sequence is queued; the check above rejects
                    // further requests until COOLDOWN_TICKS elapse.
                    player.method_7357().method_7906(OrbitalRailgunCataclysm_ITEM, OrbitalRailgunCataclysmItem.COOLDOWN_TICKS);
                    // The true flag shows the text in the action bar rather than in chat.
                    player.method_7353(class_2561.method_43470("Orbital strike inbound!"), true);
                }
            });
        });
	}
}
