package jalriza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import example.Example;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

// The fire_request receiver that onInitialize registers, reached as a client sends the packet.
class FireRequestTest {
    private class_3218 world;
    private class_3222 player;
    private class_1799 railgun;
    private class_1792 item;

    @BeforeEach
    void setUp() throws Exception {
        player = TestMod.playerAimingAtGround(true);
        world = player.method_51469();
        railgun = player.method_6047();
        item = railgun.getItem();
    }

    private void fireRequest() {
        ClientPlayNetworking.send(new class_2960(OrbitalRailgunCataclysm.MOD_ID, "fire_request"), PacketByteBufs.create());
    }

    private void assertFired(boolean fired) {
        assertEquals(fired ? 1 : 0, player.actionBar.size());
        assertEquals(fired, player.method_7357().method_7904(item));
        // Particles appear only when the world ticks, so this check comes last.
        world.tick();
        assertEquals(fired, world.particles > 0, "a strike sequence started");
    }

    @Test
    void holdingTheRailgunInTheMainHandFires() {
        fireRequest();
        assertEquals("Orbital strike inbound!", player.actionBar.get(0).getString());
        assertFired(true);
    }

    @Test
    void holdingTheRailgunInTheOffHandFires() {
        // Slot 0 is the selected one, so emptying it leaves only the off-hand copy to fire.
        player.method_31548().setStack(0, class_1799.EMPTY);
        player.method_31548().offHand = railgun;
        fireRequest();
        assertFired(true);
    }

    @Test
    void requestsAreIgnoredWithoutTheRailgunWhileCoolingDownOrAimingAtNothing() {
        // Three refusals in turn on the same player: no railgun, then aiming at open sky, then a
        // cooldown.
        player.method_31548().setStack(0, class_1799.EMPTY);
        fireRequest();
        assertFired(false);

        player.method_31548().setStack(0, railgun);
        player.method_36457(-45f);
        fireRequest();
        assertFired(false);

        player.method_36457(Example.AIM_40_AHEAD);
        // The aim is restored and a cooldown is set by hand, so only the cooldown can refuse this
        // request.
        player.method_7357().method_7906(item, 10);
        fireRequest();
        // assertFired(false) would fail here because it expects no cooldown, so its other checks
        // are repeated inline.
        assertEquals(List.of(), player.actionBar);
        world.tick();
        assertEquals(0, world.particles);
    }
}
