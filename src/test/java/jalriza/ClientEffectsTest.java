/*
 * Checks client-side effects by firing the client tick event by hand and drawing HUD frames
 * through the example host. Here the player is the client's own, so packets the server sends that
 * player reach the client's receivers. The frames cover the scope overlay and the cooldown bar
 * after a shot. Other checks cover the camera shake that a strike's start sends to players near
 * it.
 */
package jalriza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.Example;
import jalriza.item.OrbitalRailgunCataclysmItem;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;

// The handlers that onInitializeClient registers, run from the host's client ticks and frames.
class ClientEffectsTest {
    private class_3218 world;
    private class_3222 player;

    @BeforeEach
    void setUp() throws Exception {
        player = TestMod.playerAimingAtGround(true);
        world = player.method_51469();
    }

    private static void clientTicks(int n) {
        for (int t = 0; t < n; t++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
    }

    @Test
    void aFrameWhileScopingShowsTheTargetAndOneWhileNotShowsNoOverlay() {
        class_332 idle = Example.hudFrame();
        assertEquals(List.of(), idle.texts);
        // (213, 120) is the centre of the 427 by 240 frame, where the crosshair is drawn.
        assertEquals(0, idle.image.getRGB(213, 120));

        // Starting use, with no ticks at all, already counts as scoping.
        player.method_6047().getItem().method_7836(world, player, class_1268.field_5808);
        class_332 scoping = Example.hudFrame();
        assertEquals(List.of("X:0 Y:63 Z:40", "D:40.1", "R:30"), scoping.texts);
        // Shifting by 8 and masking picks the green channel, so the pixel is full green.
        assertEquals(0xFF, scoping.image.getRGB(213, 120) >> 8 & 0xFF, "the green crosshair");
    }

    @Test
    void afterFiringTheCooldownBarOverTheSelectedSlotStartsRed() {
        class_1799 railgun = player.method_6047();
        // The railgun moves to slot 3 and that slot is selected, so the bar's position is checked
        // away from the first slot.
        player.method_31548().setStack(0, class_1799.EMPTY);
        player.method_31548().setStack(3, railgun);
        player.method_31548().field_7545 = 3;
        railgun.getItem().method_7836(world, player, class_1268.field_5808);
        for (int t = 0; t < 40; t++) world.tick();
        player.stopUsingItem();

        class_332 frame = Example.hudFrame();
        // The 182-wide hotbar is centred on the 427-wide frame, so slot 3 starts at 213 - 91 + 60
        // = 182; the bar lies on row 217.
        int slotX = 427 / 2 - 91 + 3 * 20, barY = 240 - 23;
        assertEquals(0xC8FF0000, frame.image.getRGB(slotX, barY));
        // The bar spans 20 pixels, from slotX to slotX + 19, and the pixel to its left stays
        // empty.
        assertEquals(0xC8FF0000, frame.image.getRGB(slotX + 19, barY));
        assertEquals(0, frame.image.getRGB(slotX - 1, barY));
    }

    @Test
    void sequenceStartShakesTheCameraOfAPlayerWithin256BlocksForTheEffectsDuration() {
        clientTicks(600); // lets effects that other tests started end
        float yaw = player.method_36454();
        // The centre is 300 blocks along z from the player, which is beyond 256, so no shake
        // reaches the client and the yaw stays put.
        OrbitalRailgunCataclysmItem.addSequence(world, new class_243(0.5, 63.5, 300.5));
        clientTicks(1);
        assertEquals(yaw, player.method_36454(), "no packet beyond 256 blocks");

        OrbitalRailgunCataclysmItem.addSequence(world, new class_243(0.5, 63.5, 40.5));
        int shaken = 0;
        // 610 ticks covers the shake with room to spare; each tick that changed the yaw counts
        // once.
        for (int t = 0; t < 610; t++) {
            clientTicks(1);
            if (player.method_36454() != yaw) shaken++;
            yaw = player.method_36454();
        }
        assertEquals(600, shaken, "600 ticks of shake, the last one settling it");
    }
}
