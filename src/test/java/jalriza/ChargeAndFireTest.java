/*
 * Each test gets a fresh flat world and a player aiming at the ground who is not the client's own.
 * It calls the item's use with the main hand and advances the world tick by tick while the item is
 * held, then lets go through stopUsingItem. The checks read what a shot leaves behind: the
 * action-bar message, the stack's damage, the cooldown, the advancement command's feedback, a
 * block swapped by the strike and the glint that shows a charge.
 */
package jalriza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

// Right-click, hold and let go, through the registered item and the stand-in's use cycle.
class ChargeAndFireTest {
    private class_3218 world;
    private class_3222 player;
    /**
     * The stack comes straight from the inventory array, so durability spent on it shows here.
     */
    private class_1799 railgun;
    private class_1792 item;

    @BeforeEach
    void setUp() throws Exception {
        player = TestMod.playerAimingAtGround(false);
        world = player.method_51469();
        railgun = player.method_6047();
        item = railgun.getItem();
    }

    private boolean rightClickAndHold(int ticks) {
        // Use starts only when the result is accepted; the ticks run either way, so a refused use
        // just ages the world.
        boolean accepted = item.method_7836(world, player, class_1268.field_5808).accepted();
        for (int t = 0; t < ticks; t++) world.tick();
        return accepted;
    }

    /**
     * A failed release must still clear the charge, which is why the glint is checked too.
     */
    private void assertNothingFired() {
        assertEquals(List.of(), player.actionBar);
        assertFalse(player.method_7357().method_7904(item));
        assertEquals(0, railgun.damage);
        assertEquals(List.of(), world.method_8503().method_3734().commands);
        assertFalse(item.method_7886(railgun), "the charge is cleared");
    }

    @Test
    void aFullChargeAndLetGoFiresAtTheAimedBlock() {
        // 40 ticks is the full charge (2.0 seconds at 20 ticks a second); one tick fewer fires
        // nothing, as the next test shows.
        assertTrue(rightClickAndHold(40));
        assertTrue(world.sounds >= 5, "the charge's layered sounds and full-charge cue");
        assertTrue(item.method_7886(railgun));
        player.stopUsingItem();

        assertEquals(List.of("Orbital strike inbound!"), player.actionBar.stream().map(class_2561::getString).toList());
        // Each shot costs 10 of the item's 1200 durability.
        assertEquals(10, railgun.damage);
        assertEquals(List.of("Granted the advancement [orbital-railgun-cataclysm-vujpcpy5:first_strike] to 1 players"), world.method_8503().method_3734().feedback);
        assertFalse(item.method_7886(railgun));
        world.tick(); // the sequence's first second swaps the grass at its centre
        assertTrue(world.method_8320(new class_2338(0, 63, 40)).method_27852(class_2246.field_28681));
        // The loop starts at 1 because the tick above already counted, so the cooldown is still on
        // at 239 ticks after firing and gone at the 240th.
        for (int t = 1; t < 239; t++) world.tick(); // 239 ticks since firing
        assertTrue(player.method_7357().method_7904(item));
        world.tick();
        assertFalse(player.method_7357().method_7904(item), "the cooldown lasts 240 ticks");
    }

    @Test
    void lettingGoBeforeFullChargeFiresNothing() {
        rightClickAndHold(39);
        player.stopUsingItem();
        assertNothingFired();
    }

    @Test
    void useWhileCoolingDownIsRefused() {
        rightClickAndHold(40);
        player.stopUsingItem();
        // While cooling down, use is refused and no item use begins.
        assertFalse(rightClickAndHold(0));
        assertFalse(player.method_6115());
    }

    @Test
    void aimingAtOpenSkyFiresNothing() {
        // A pitch of -45 looks upward, so the aim finds no block to strike.
        player.method_36457(-45f);
        rightClickAndHold(40);
        player.stopUsingItem();
        assertNothingFired();
    }

    @Test
    void holdingForTheWholeUseTimeFiresThroughFinishUsing() {
        // Holding for the whole use time lets the host's countdown reach zero and call
        // finishUsing, which fires with no release.
        rightClickAndHold(item.method_7881(railgun));
        assertFalse(player.method_6115());
        assertEquals(1, player.actionBar.size());
        assertTrue(player.method_7357().method_7904(item));
    }
}
