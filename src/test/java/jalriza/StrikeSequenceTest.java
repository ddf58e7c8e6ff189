/*
 * A single strike is played once for the whole class. Before the tests, the mod is loaded, the
 * client player is cleared, and a flat world is built with one player plus two living entities,
 * one inside the blast and one outside. The world is then ticked 601 times, recording the
 * particles of each tick and the block states at ticks 0 and 80, because later phases overwrite
 * those blocks. The tests only read this record, except the last one, which builds its own world
 * to see what happens when no one is near.
 */
package jalriza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.Example;
import jalriza.item.OrbitalRailgunCataclysmItem;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

// One strike at (0, 63, 0) played through the world tick that onInitialize hooks, watched by a
// player 40 blocks away.
class StrikeSequenceTest {
    private static final class_243 CENTER = new class_243(0.5, 63.5, 0.5);
    private static class_3218 world;
    private static class_1309 inside, outside;
    /**
     * 601 slots, one for each tick from 0 through 600.
     */
    private static final long[] particlesPerTick = new long[601];
    private static boolean swappedInPhase1, restoredInPhase2;

    @BeforeAll
    static void strike() throws Exception {
        TestMod.load();
        // With no client player, packets sent to the world's player reach no client receiver.
        class_310.method_1551().field_1724 = null;
        world = Example.flatWorld(40);
        Example.player(world, 0.5, -39.5, 0);
        inside = new class_1309(world);
        // (10.5, 10.5) is about 14 blocks from the centre, within the 30-block radius; (0.5, 34.5)
        // is 34 blocks out, beyond it.
        inside.setPos(10.5, 64, 10.5);
        outside = new class_1309(world);
        outside.setPos(0.5, 64, 34.5);
        OrbitalRailgunCataclysmItem.addSequence(world, CENTER);
        for (int t = 0; t <= 600; t++) {
            long before = world.particles;
            world.tick();
            particlesPerTick[t] = world.particles - before;
            // Checked right after the first tick, before the impact at tick 340 carves the crater
            // over these blocks.
            if (t == 0) swappedInPhase1 = is(3, 63, 0, class_2246.field_28681) && is(0, 63, 5, class_2246.field_28681);
            if (t == 80) restoredInPhase2 = is(3, 63, 0, class_2246.field_10219) && is(0, 63, 5, class_2246.field_10219);
        }
    }

    private static boolean is(int x, int y, int z, class_2248 block) {
        return world.method_8320(new class_2338(x, y, z)).method_27852(block);
    }

    @Test
    void blocksFollowTheCraterAndBlastRules() {
        assertTrue(swappedInPhase1, "phase 1 swaps the grass near the centre");
        assertTrue(restoredInPhase2, "phase 2 puts it back");
        assertTrue(is(0, 61, 5, class_2246.field_10124), "core: air");
        assertTrue(is(0, 60, 20, class_2246.field_10092), "up to 20 blocks out: magma");
        assertTrue(is(0, 63, 24, class_2246.field_22423), "21 to 26 blocks out");
        assertTrue(is(0, 62, 28, class_2246.field_10540), "27 to 30 blocks out: obsidian");
        assertTrue(is(0, 63, 35, class_2246.field_10219), "outside the blast: untouched");
    }

    @Test
    void theBlastKillsLivingEntitiesInsideItWithTheOrbitalStrikeDamageType() {
        assertEquals("orbital_strike", inside.deathSource.type().messageId());
        assertFalse(world.entities.contains(inside));
        // Full health shows that the outside entity took no damage at all.
        assertEquals(20f, outside.health);
        assertTrue(world.entities.contains(outside));
    }

    @Test
    void particlesKeepToThePerTickBudgetAndTheSequenceEndsAt600() {
        // 120,000 is the per-tick particle budget.
        for (long n : particlesPerTick) assertTrue(n <= 120000, "no tick spawns more than the budget");
        assertTrue(particlesPerTick[599] > 0, "the sequence is still there at tick 599");
        // Tick 600 spawns nothing, so the sequence runs for ticks 0 through 599.
        assertEquals(0, particlesPerTick[600], "and gone at 600");
    }

    @Test
    void withNoPlayerWithin800BlocksTheSequenceOnlyAgesAndAPlayerComingForTheImpactSeesTheShockwaves() throws Exception {
        // A separate world leaves the shared record untouched; its only player stands 900 blocks
        // along x, beyond 800.
        class_3218 quiet = Example.flatWorld(32);
        class_3222 far = Example.player(quiet, 900.5, 0.5, 0);
        // A copy of the blocks taken before the strike shows that no block changed while no one
        // was near.
        Map<Long, class_2680> blocks = new HashMap<>(quiet.blocks);
        OrbitalRailgunCataclysmItem.addSequence(quiet, CENTER);
        // 340 ticks brings the sequence to the impact with no one in range.
        for (int t = 0; t < 340; t++) quiet.tick();
        assertEquals(blocks, quiet.blocks);
        assertEquals(0, quiet.particles);
        // Watched all along, a world reaches the cap on live particles long before the impact; this player comes for it.
        far.setPos(0.5, 64, -39.5);
        quiet.tick(); // tick 340: the impact
        long particles = quiet.particles;
        quiet.tick();
        // Phase 5's own shapes spawn about 36,000 at tick 341; the post-impact ring, the debris and the first shockwave add 23,000.
        assertTrue(quiet.particles - particles > 50000, "the ring, the debris and the shockwaves run after the impact");
    }
}
