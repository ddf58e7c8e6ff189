/*
 * Implements a chargeable item that, once charged and released, casts a 100-block ray from the
 * player and, on a block hit, registers a timed strike sequence centred on that block. The charge
 * state lives in three stack tag keys, which the use, use-tick, release and finish callbacks read
 * and write in turn. Each registered Sequence is stored per world in ACTIVE_SEQUENCES and advanced
 * once per call to tickSequences. That method first opens a new per-world particle budget, then
 * drops any sequence whose tick returns false. Over 600 ticks a sequence walks five timed phases,
 * spawning particles through BudgetedParticles and sounds through the playInRange and playSoundAt
 * helpers. On entering phase 5 it carves a spherical crater, rewrites a cylinder of blocks and
 * applies ORBITAL_DAMAGE to the living entities inside that cylinder.
 */
package jalriza.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3756;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

import jalriza.OrbitalRailgunCataclysm;

/**
 * Every piece of sequence and particle-budget state is static, so all instances of this item share
 * one set of active sequences and one budget per world.
 */
public class OrbitalRailgunCataclysmItem extends class_1792 {

    // Per-world particle budget to keep heavy effects from collapsing server TPS
    private static final class BudgetedParticles {
        // Rolling per-tick budget (server thread)
        private static final int SOFT_LIMIT_PER_TICK = 120000;    // max particles spawned per tick
        /**
         * Read only by the decay in beginTick. Each call removes 1/100 of the estimate, or at
         * least 1: for example, 50,000 drops to 49,500 and 50 drops to 49.
         */
        private static final int AVG_LIFETIME_TICKS = 100;        // assumed average lifetime of spawned particles
        /**
         * spawn compares the requested count against this value before trimming it to the
         * remaining budget. Bursts at or above it are allowed at most once per two ticks per
         * world, tracked in LAST_MAJOR.
         */
        private static final int MAJOR_THRESHOLD = 60000;         // counts >= this are treated as a major burst
        /**
         * Keyed weakly by world, so a world's entry disappears once nothing else refers to that
         * world. Index 1 holds the particles already charged this tick, and beginTick resets it to
         * zero.
         */
        private static final Map<class_3218, int[]> COUNTS = new WeakHashMap<>(); // [lastTick, count]
        /**
         * Tick of the last major burst that was let through for each world. The -100,000 default
         * used in spawn lets the very first major burst pass.
         */
        private static final Map<class_3218, Long> LAST_MAJOR = new WeakHashMap<>();
        /**
         * Running estimate of live particles per world. add raises it by each accepted count,
         * capped at 800,000, and beginTick decays it. While the estimate sits at that cap, spawn
         * refuses every request.
         */
        private static final Map<class_3218, Long> ALIVE_EST = new WeakHashMap<>();
        /**
         * Has to run before anything spawns in a tick, because it is the only place the per-tick
         * count returns to zero; tickSequences calls it first for this reason. A world seen here
         * for the first time gets a fresh zeroed entry.
         */
        static void beginTick(class_3218 world) {
            int[] box = COUNTS.computeIfAbsent(world, w -> new int[]{0, 0});
            box[0] = (int)(world.method_8510() & 0x7FFFFFFF);
            box[1] = 0;
            long est = ALIVE_EST.getOrDefault(world, 0L);
            // natural decay of alive estimate
            est = Math.max(0L, est - Math.max(1L, (est / Math.max(1, AVG_LIFETIME_TICKS))));
            // The decayed estimate is written back here, so each call removes exactly one step of
            // decay.
            ALIVE_EST.put(world, est);
        }
        /**
         * True while this tick's count is still below SOFT_LIMIT_PER_TICK.
         */
        private static boolean canSpawn(class_3218 world) {
            int[] box = COUNTS.computeIfAbsent(world, w -> new int[]{0, 0});
            return box[1] < SOFT_LIMIT_PER_TICK;
        }
        /**
         * Particles still allowed this tick, never negative. phaseImpact sizes its shell and
         * volume from this value before it spawns anything.
         */
        private static int remaining(class_3218 world) {
            int[] box = COUNTS.computeIfAbsent(world, w -> new int[]{0, 0});
            return Math.max(0, SOFT_LIMIT_PER_TICK - box[1]);
        }
        /**
         * Records c accepted particles. A negative c counts as zero, and the tick count saturates
         * at SOFT_LIMIT_PER_TICK instead of growing past it.
         */
        private static void add(class_3218 world, int c) {
            int[] box = COUNTS.computeIfAbsent(world, w -> new int[]{0, 0});
            box[1] = Math.min(SOFT_LIMIT_PER_TICK, box[1] + Math.max(0, c));
            long est = ALIVE_EST.getOrDefault(world, 0L);
            ALIVE_EST.put(world, Math.min(800_000L, est + Math.max(0, c))); // sanity cap
        }
        /**
         * The single gate for every particle in this file. The checks run in this order:
         * non-positive count, the live-estimate cap, major-burst spacing, then the per-tick
         * budget; only after all four does the count get trimmed.
         */
        static void spawn(class_3218 world, class_2394 effect, double x, double y, double z, int count, double ox, double oy, double oz, double speed) {
            if (count <= 0) return;
            // Hard cap on total estimated live particles
            if (ALIVE_EST.getOrDefault(world, 0L) >= 800_000L) return;
            // Throttle very large single bursts
            if (count >= MAJOR_THRESHOLD) {
                long now = world.method_8510();
                long last = LAST_MAJOR.getOrDefault(world, -100_000L);
                if (now - last < 2) return; // drop heavy burst soon after the previous one
                // The timestamp is stored before the budget checks below, so a major burst that
                // those checks then refuse still counts toward the two-tick spacing.
                LAST_MAJOR.put(world, now);
            }

            if (!canSpawn(world)) return;
            // Trims the request to what is left. For example, a request of 500 with 119,800
            // already spent against the 120,000 limit spawns 200.
            int allow = Math.min(count, remaining(world));
            if (allow <= 0) return;

            // Swap some effects for cheaper ones
            class_2394 eff = clampEffect(effect);
            world.method_14199(eff, x, y, z, allow, ox, oy, oz, speed);
            // Only the trimmed amount is charged, both to the tick count and to the live estimate.
            add(world, allow);
        }

        /**
         * Effect field_29644 becomes field_11211, and any class_2388 instance becomes field_28803.
         * Every other effect, field_11207 included, is returned unchanged.
         */
        private static class_2394 clampEffect(class_2394 eff) {
            if (eff == class_2398.field_29644) return class_2398.field_11211;
            if (eff == class_2398.field_11207) return class_2398.field_11207;
            if (eff instanceof class_2388) return class_2398.field_28803;
            return eff;
        }
    }

    /**
     * Shared entry so that Sequence code and the static spark helpers all reach
     * BudgetedParticles.spawn through one call.
     */
    private static void spawnParticlesBudgeted(class_3218 world, class_2394 effect, double x, double y, double z,
                                               int count, double ox, double oy, double oz, double speed) {
        BudgetedParticles.spawn(world, effect, x, y, z, count, ox, oy, oz, speed);
    }

    // Active sequences tracker
    private static final Map<class_3218, List<Sequence>> ACTIVE_SEQUENCES = new WeakHashMap<>();
    // Custom damage type for orbital strike melt (server-side, via registry)
    private static final class_5321<class_8110> ORBITAL_DAMAGE = class_5321.method_29179(
        class_7924.field_42534,
        new class_2960(OrbitalRailgunCataclysm.MOD_ID, "orbital_strike")
    );

    // Phase durations in ticks: 30s total
    private static final int P1_SCAN = 80;      // Phase 1: Planar Scan (4s)
    /**
     * The phase lengths add up cumulatively: phase 1 ends at tick 80, phase 2 at 240, phase 3 at
     * 340, and phase 5 at 600.
     */
    private static final int P2_IMPACT = 160;   // Phase 2: Shock Expansion (8s)
    private static final int P3_SPHERE = 100;   // Phase 3: Global Intercept (5s)
    /**
     * With a length of zero, p4End equals p3End in Sequence.tick, so control moves from phase 3
     * straight into phase 5.
     */
    private static final int P4_IMPLODE = 0;    // Phase 4: Singularity (no duration)
    private static final int P5_APOCALYPSE = 260; // Phase 5: Apocalypse (13s)

    /**
     * The budget reset comes before any sequence runs, so each call opens a new budget window; a
     * throwable from the reset is swallowed so the sequences still advance. Sequences run in
     * insertion order and share one budget, so earlier ones can use up particles that later ones
     * would otherwise get.
     */
    public static void tickSequences(class_3218 world) {
        try { BudgetedParticles.beginTick(world); } catch (Throwable ignored) {}
        List<Sequence> list = ACTIVE_SEQUENCES.get(world);
        // A world with no list, or an empty one, gets only the budget reset.
        if (list == null || list.isEmpty()) return;
        Iterator<Sequence> it = list.iterator();
        while (it.hasNext()) {
            Sequence seq = it.next();
            // Removing through the iterator lets the list shrink during the loop without a
            // ConcurrentModificationException.
            if (!seq.tick(world)) it.remove();
        }
    }

    /**
     * Registers a new sequence and sends a start payload to each player within 256 blocks, tested
     * as squared distance under 65,536. Players who are farther away, or who arrive later, receive
     * no payload for this sequence.
     */
    public static void addSequence(class_3218 world, class_243 center) {
        List<Sequence> list = ACTIVE_SEQUENCES.computeIfAbsent(world, w -> new ArrayList<>());
        Sequence seq = new Sequence(center);
        list.add(seq);
        int totalDuration = seq.totalDuration(); // 30 seconds total
        // Broadcast custom payload to nearby players to start a synced client sequence
        world.method_18766(player -> player.method_5707(center) < 256 * 256).forEach(p -> {
            // Payload order is center x, y and z as doubles, then the total duration; the reader
            // has to take the fields in the same order.
            class_2540 buf = PacketByteBufs.create();
            buf.writeDouble(center.field_1352);
            buf.writeDouble(center.field_1351);
            buf.writeDouble(center.field_1350);
            buf.method_10804(totalDuration);
            ServerPlayNetworking.send(p, new class_2960(OrbitalRailgunCataclysm.MOD_ID, "sequence_start"), buf);
        });
    }

    /**
     * One strike's timeline. age counts the ticks since registration and selects the phase.
     * One-shot flags make the crater, the explosion and the fixed sound cues fire once, even
     * though their time windows cover several ticks.
     */
    private static class Sequence {
        private final class_243 center;
        /**
         * Ticks since registration, raised by one on every tick call, whether or not any player is
         * nearby.
         */
        private int age;
        /**
         * Set on the first phase 5 tick that has an audience, so the explosion and the impact
         * timers start only once.
         */
        private boolean didExplosion;
        private final Random random = new Random();

        private boolean impactFlashed = false;
        /**
         * Keeps applyImpactCrater to a single run, on the first phase 5 tick that reaches
         * phaseApocalypse.
         */
        private boolean craterApplied = false;
        /**
         * Latches for soundtrackTick cues whose time window lasts longer than one tick.
         */
        private boolean singularityPulseDone = false;
        private boolean detonationBangDone = false;

        // Persistent post-impact visuals control
        private int postImpactTicksRemaining = 0; // for green ring persistence
        /**
         * Both counters are set to 50 when the explosion fires and counted down in
         * tickPostImpactVisuals, giving 50 ticks of ring and debris.
         */
        private int debrisTicksRemaining = 0; // for falling debris after blast

    private final class_3756 perlin = new class_3756(class_5819.method_43047());

        // Shockwave rendering (ripple) parameters/state
        private int shockStartTick = -1; // tick when impact occurred (-1 = not started)
        /**
         * Indexed by wave number 0 to 2, in step with waveSpeeds and waveK. tickShockwaves loops
         * over exactly three waves, so all three arrays must keep three entries.
         */
        private final double[] waveOffsetsSec = new double[]{0.0, 0.5, 2.0}; // T=0, 0.5s, 2.0s
        /**
         * Blocks per second. Wave 1 at 16.6667 reaches radius 25 after 1.5 s of its own time,
         * which counts from 0.5 s after impact.
         */
        private final double[] waveSpeeds = new double[]{16.0, 16.6667, 30.0};
        private final double[] waveK = new double[]{2.2, 1.2, 0.8}; // decay constants for amplitude e^{-kt}

        // Blocks replaced in phase 1, restored at the start of phase 2
        private final Map<class_2338, class_2680> p1ReplacedBlocks = new HashMap<>();
        /**
         * Makes the phase 1 block restore in phaseImpact run at most once.
         */
        private boolean p1Reverted = false;

        Sequence(class_243 center) {
            this.center = center;
            this.age = 0;
            this.didExplosion = false;
        }

        /**
         * Advances one tick and returns whether the sequence should stay registered. It returns
         * false once age reaches 600.
         */
        boolean tick(class_3218 world) {
            // Perf guard: if no players nearby, advance age and skip heavy visuals
            boolean hasAudience = !world.method_18766(p -> p.method_5707(center) <= 800*800).isEmpty();
            // With no player within 800 blocks, only age moves forward. No phase code runs, so the
            // crater, the explosion and the block restore are skipped if nobody is near when their
            // tick comes.
            if (!hasAudience) {
                age++;
                return age < totalDuration();
            }
            // Cumulative ends are 80, 240, 340, 340 and 600.
            int p1End = P1_SCAN;
            int p2End = p1End + P2_IMPACT;
            int p3End = p2End + P3_SPHERE;
            int p4End = p3End + P4_IMPLODE;
            int p5End = p4End + P5_APOCALYPSE;

            if (age < p1End) {
                // progress is age / 80, so age 40 gives 0.5, which is 2 s into the scan.
                phaseScan(world, (float) age / P1_SCAN);
            } else if (age < p2End) {
                phaseImpact(world, (float) (age - p1End) / P2_IMPACT);
            } else if (age < p3End) {
                phaseSphere(world, (float) (age - p2End) / P3_SPHERE);
            } else if (age < p4End) {
                phaseImplode(world, 0f);
            } else if (age < p5End) {
                phaseApocalypse(world, (float) (age - p4End) / P5_APOCALYPSE);
                // phaseApocalypse has already run on this tick, so the radius-20 crater is cut
                // before createOrbitalExplosion rewrites the wider cylinder.
                if (!didExplosion) {
                    didExplosion = true;
                    shockStartTick = age; postImpactTicksRemaining = 50; debrisTicksRemaining = 50; // impact: shockwaves, 2.5s ring and debris
                    class_2338 bp = class_2338.method_49638(center);
                    createOrbitalExplosion(world, bp);
                }
            }
            // Post-impact visuals & shockwave run across all phases
            tickPostImpactVisuals(world);
            tickShockwaves(world);
            // Soundtrack aligned to seconds since sequence start
            soundtrackTick(world);
            // age advances last, so every helper above sees the same tick value.
            age++;
            return age < p5End;
        }

        /**
         * 80 + 160 + 100 + 0 + 260 = 600 ticks.
         */
        private int totalDuration() { return P1_SCAN + P2_IMPACT + P3_SPHERE + P4_IMPLODE + P5_APOCALYPSE; }

        // ────────────────────────────────────────────────────────────
        // Phase 1: Planar Scan (4s): rotating rings, scanner beams, ground fog, scanning wall
        private void phaseScan(class_3218 world, float progress) {
            // Seconds for orchestration
            double sec = Math.max(0.0, Math.min(1.0, progress)) * 4.0; // 0..4s

            // Ground level at the center
            int topCenter = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(center.field_1352), class_3532.method_15357(center.field_1350));
            // The rings and ribbon sit at least 2 blocks above the surface under the center, or at
            // the center's own height when that is higher.
            double yBase = Math.max(center.field_1351, topCenter + 2.0);

            long time = world.method_8510();
            // Even ticks draw the rings, beams and fog; odd ticks draw the scanning wall and the
            // ribbon, so the two groups never land on the same tick.
            if ((time & 1L) == 0L) {
                // Three concentric rotating rings
                double theta = Math.PI * sec; // half a turn per second

                // 3 rings × 200 samples = 600 particles per even tick. Each sample's height
                // ripples by sin(8·angle), so it moves one block up or down.
                double[] ringLayers = new double[]{28.0, 30.0, 32.0};
                int ringSamples = 200; // each ring
                for (double R : ringLayers) {
                    for (int k = 0; k < ringSamples; k++) {
                        double ang = theta + 2.0 * Math.PI * k / ringSamples;
                        double rx = center.field_1352 + R * Math.cos(ang);
                        double rz = center.field_1350 + R * Math.sin(ang);
                        double localY = yBase + Math.sin(8.0 * ang);
                        spawnType(world, class_2398.field_11207, rx, localY, rz, 1, 0, 0, 0, 0);
                    }
                }
            }

            // Surface scanner beams — only on even ticks
            if ((time & 1L) == 0L) {
                // 28 beams spaced 360/28 ≈ 12.857° apart. They turn 100° per second and restart
                // every 3 s through sec % 3, and each beam takes 61 samples from radius 0 to 30.
                for (int i = 0; i < 28; i++) {
                    double baseDeg = 12.8571428571 * i + 100.0 * (sec % 3.0);
                    double beta = Math.toRadians(baseDeg);
                    for (double r = 0.0; r <= 30.0; r += 0.5) {
                        double px = center.field_1352 + r * Math.cos(beta);
                        double pz = center.field_1350 + r * Math.sin(beta);
                        int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(px), class_3532.method_15357(pz));
                        // Points sit half a block above the local surface, but never below y 62.
                        double py = Math.max(top + 0.5, 62.0);
                        spawnType(world, class_2398.field_28803, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
                // Ground fog grid
                for (double gx = -30.0; gx <= 30.0; gx += 1.5) {
                    for (double gz = -30.0; gz <= 30.0; gz += 1.5) {
                        double px = center.field_1352 + gx;
                        double pz = center.field_1350 + gz;
                        int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(px), class_3532.method_15357(pz));
                        double py = top + 0.5;
                        spawnType(world, class_2398.field_23114, px, py + 0.1, pz, 1, 0, -0.01, 0, 0);
                    }
                }
            } else {
                // Vertical scanning wall
                double yScan = 80.0 - 20.0 * sec; // 80 → 0 over 4s
                // A 21 × 21 grid at 3-block spacing. A column spawns only while yScan is at or
                // above its surface point: a surface point of 70.5 shows until yScan falls to
                // 70.25, which happens at sec 0.4875.
                for (int bx = -30; bx <= 30; bx += 3) {
                    for (int bz = -30; bz <= 30; bz += 3) {
                        double px = center.field_1352 + bx;
                        double pz = center.field_1350 + bz;
                        int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(px), class_3532.method_15357(pz));
                        double py = Math.max(top + 0.5, 62.0);
                        if (yScan >= py - 0.25) {
                            spawnType(world, class_2398.field_11211, px, py, pz, 1, 0, 0, 0, 0);
                            // Columns where bx + bz + age is a multiple of 32 get a second
                            // particle.
                            if (((bx + bz + age) & 31) == 0) spawnType(world, class_2398.field_11211, px, py + 0.02, pz, 1, 0, 0, 0, 0);
                        }
                    }
                }
                // 17 points on a Lissajous-style path of radius 25. Each m shifts the time by
                // 0.002 s, so the points form a short trail, and multiples of 4 (including
                // negative ones) spawn twice.
                for (int m = -8; m <= 8; m++) {
                    double px = center.field_1352 + 25.0 * Math.sin(5.0 * (sec + 0.002 * m));
                    double pz = center.field_1350 + 25.0 * Math.cos(3.0 * (sec + 0.002 * m));
                    spawnType(world, class_2398.field_28478, px, yBase + 0.05, pz, 1, 0, 0, 0, 0);
                    if ((m & 3) == 0) spawnType(world, class_2398.field_28478, px, yBase + 0.05, pz, 1, 0, 0, 0, 0);
                }
            }

            // Faint high-frequency hum
            if (age % 10 == 0) playInRange(world, center, 400.0, class_3417.field_15045, class_3419.field_15248, 0.7f, 0.9f);

            // Continuous whines
            if (age % 5  == 0) playInRange(world, center, 400.0, class_3417.field_14725, class_3419.field_15248, 0.5f, 1.2f);
            if (age % 7  == 0) playInRange(world, center, 400.0, class_3417.field_14572, class_3419.field_15248, 0.3f, 1.6f);
            // Rising hum builds throughout scan
            float humVol = (float)(0.2 + 0.8 * (sec / 4.0));
            if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, humVol, 0.5f);
            // Additional tension layers
            if (age % 6 == 0) playInRange(world, center, 400.0, class_3417.field_14622, class_3419.field_15248, 0.4f + 0.6f * (float)(sec/4.0), 2.0f);
            if (age % 10 == 0) playInRange(world, center, 400.0, class_3417.field_14725, class_3419.field_15248, 0.6f + 0.6f * (float)(sec/4.0), 1.6f);

            // Every second, replace grass near the center (restored in phase 2)
            if (age % 20 == 0) {
                int Rpulse = 5;
                for (int dx = -Rpulse; dx <= Rpulse; dx++) {
                    for (int dz = -Rpulse; dz <= Rpulse; dz++) {
                        if (dx * dx + dz * dz <= Rpulse * Rpulse) {
                            double px = center.field_1352 + dx;
                            double pz = center.field_1350 + dz;
                            int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(px), class_3532.method_15357(pz));
                            class_2338 bpos = new class_2338(class_3532.method_15357(px), top - 1, class_3532.method_15357(pz));
                            class_2680 st = world.method_8320(bpos);
                            if (st.method_27852(class_2246.field_10219)) {
                                // Only the first captured state is kept, so a block swapped on
                                // several pulses is restored to what it was before the first swap.
                                if (!p1ReplacedBlocks.containsKey(bpos)) {
                                    p1ReplacedBlocks.put(bpos, st);
                                }
                                world.method_8652(bpos, class_2246.field_28681.method_9564(), 3);
                                spawnGreenSpark(world, px, top + 1.0, pz, 5, 0.5, 0.1, 0.5, 0.02);
                            }
                        }
                    }
                }
            }
        }

        // Phase 2: Shock Expansion (8s): breathing sphere of particles, arcs and a shell
        private void phaseImpact(class_3218 world, float progress) {
            double sec = Math.max(0.0, Math.min(1.0, progress)) * 8.0; // 0..8s

            // Restore blocks replaced in phase 1 once
            if (!p1Reverted && !p1ReplacedBlocks.isEmpty()) {
                try {
                    for (Map.Entry<class_2338, class_2680> e : p1ReplacedBlocks.entrySet()) {
                        // A position is written back only if it still holds the replacement block,
                        // so anything placed there in the meantime is left alone.
                        if (world.method_8320(e.getKey()).method_27852(class_2246.field_28681)) {
                            world.method_8652(e.getKey(), e.getValue(), 3);
                        }
                    }
                } catch (Throwable ignored) {}
                // The map is cleared and the flag set even if the loop threw, so the restore is
                // attempted once at most.
                p1ReplacedBlocks.clear();
                p1Reverted = true;
            }

            // Radius: grow to 20 over 4s, hold 2s, shrink to 2 over 2s
            double r;
            // Cubic ease. At sec 2, u is 0.5 and r = 2 + 18·0.125 = 4.25. At sec 7, u is 0.5 again
            // and r = 20 − 2.25 = 17.75.
            if (sec < 4.0) {
                double u = sec / 4.0;
                r = 2.0 + 18.0 * (u*u*u); // grow to 20
            } else if (sec < 6.0) {
                r = 20.0;
            } else {
                double u = (sec - 6.0) / 2.0;
                r = 20.0 - 18.0 * (u*u*u); // shrink to 2
            }
            r = Math.max(0.5, Math.min(20.0, r));

            // Ground elevation
            int topCenter = world.method_8624(class_2902.class_2903.field_13202,
                    class_3532.method_15357(center.field_1352), class_3532.method_15357(center.field_1350));
            // Shell and volume points below this height are skipped; the height is measured only
            // at the center column.
            double minY = topCenter + 0.5;

            // Acoustic timeline
            if (age % 2 == 0) playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14606, class_3419.field_15248, 0.6f, 0.9f - (float)(sec/8.0)*0.4f);
            // age % 1 is always 0, so this cue plays on every tick of the phase.
            if (age % 1 == 0) playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_26980, class_3419.field_15248, 0.3f, 1.8f);
            if (age % 20 == 0) {
                playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14785, class_3419.field_15248, 0.7f, 0.5f);
                playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14833, class_3419.field_15248, 0.5f, 1.2f);
                playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_26979, class_3419.field_15248, 0.6f, 1.8f);
            }
            if (age % 7 == 0) {
                // Pitch rises from 0.3 at 0 s to 1.2 at 8 s.
                float base = (float) Math.max(0.3, 0.3 + (sec/8.0)*0.9);
                playSoundAt(world, class_2338.method_49638(center), class_3417.field_15045, class_3419.field_15251, 0.8f, base);
            }
            if (age % 13 == 0) {
                playSoundAt(world, class_2338.method_49638(center), class_3417.field_26980, class_3419.field_15251, 0.4f, 1.7f);
            }

            // Shell particle type rotates per tick; density fills the remaining budget
            int phaseBudget = Math.min(80000, BudgetedParticles.remaining(world));
            if (phaseBudget > 0) {
                // The tick mod 3 rotates the shell through three particle types.
                int mode = (int)(world.method_8510() % 3);
                class_2394 shellType = mode == 0 ? class_2398.field_11211 : (mode == 1 ? class_2398.field_28478 : class_2398.field_23114);
                // Send part of budget to a Fibonacci shell, rest scatter inside volume
                int nSurface = (int)(phaseBudget * 0.6);
                int nVolume = phaseBudget - nSurface;
                // Golden angle π(3 − √5) ≈ 2.39996 rad. Stepping by it while y runs evenly from 1
                // to −1 spreads the points almost uniformly over the sphere.
                double golden = Math.PI * (3.0 - Math.sqrt(5.0));
                for (int i = 0; i < nSurface; i++) {
                    double y = 1.0 - (2.0 * i) / Math.max(1.0, nSurface - 1);
                    double rad = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                    double theta = golden * i;
                    double xh = r * Math.cos(theta) * rad;
                    double zh = r * Math.sin(theta) * rad;
                    double yh = r * y;
                    double px = center.field_1352 + xh;
                    double py = center.field_1351 + yh;
                    double pz = center.field_1350 + zh;
                    if (py < minY) continue;
                    spawnType(world, shellType, px, py, pz, 1, 0, 0, 0, 0);
                }
                // Volume scatter (type chosen by distance from center)
                for (int i = 0; i < nVolume; i++) {
                    // Uniform ball sampling
                    double u1 = random.nextDouble();
                    double cost = 2.0 * random.nextDouble() - 1.0; // [-1,1]
                    double sint = Math.sqrt(Math.max(0.0, 1.0 - cost * cost));
                    double phi = 2.0 * Math.PI * random.nextDouble();
                    double rad = r * Math.cbrt(u1);
                    double dx = rad * sint * Math.cos(phi);
                    double dy = rad * cost;
                    double dz = rad * sint * Math.sin(phi);
                    double px = center.field_1352 + dx;
                    double py = center.field_1351 + dy;
                    double pz = center.field_1350 + dz;
                    // Also skips points more than 40 blocks above or below the center.
                    if (py < minY || Math.abs(py - center.field_1351) > 40.0) continue;
                    double rr = Math.sqrt(dx*dx + dy*dy + dz*dz);
                    class_2394 eff;
                    // Particle type depends on distance from the center, in bands that split at 7,
                    // 13 and 18 blocks.
                    if (rr < 7.0) eff = class_2398.field_23114;
                    else if (rr < 13.0) eff = class_2398.field_28478;
                    else if (rr < 18.0) eff = class_2398.field_11211;
                    else eff = class_2398.field_28803;
                    spawnType(world, eff, px, py, pz, 1, 0, 0, 0, 0);
                }
            }

            // Radial arcs every 10 ticks once the radius exceeds 2 blocks
            if (age % 10 == 0 && r > 2.0) {
                // 24 random directions, uniform over the sphere through acos(1 − 2u). Each ray
                // runs from the center to radius r and gets sparks at 11 of its 21 stations, the
                // even values of s.
                for (int arc = 0; arc < 24; arc++) {
                    // Random direction on sphere
                    double udir = random.nextDouble();
                    double phiA = Math.acos(1.0 - 2.0 * udir);
                    double thetaA = 2.0 * Math.PI * random.nextDouble();
                    double nx = Math.sin(phiA) * Math.cos(thetaA);
                    double ny = Math.cos(phiA);
                    double nz = Math.sin(phiA) * Math.sin(thetaA);
                    // Arc parameters
                    int segs = 20;
                    for (int s = 0; s <= segs; s++) {
                        double g = (double) s / segs;
                        double px = center.field_1352 + nx * r * g;
                        double py = center.field_1351 + ny * r * g;
                        double pz = center.field_1350 + nz * r * g;
                        if ((s & 1) == 0) spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
            }

            // Rotating shell bands (currently zero samples)
            double rotInner = Math.toRadians(-30.0) * sec; // inner core twist
            double rotOuter = Math.toRadians(45.0) * sec;  // outer twist
            // Band bounds are clipped to the current radius, and a band narrower than 0.05 is
            // skipped. For example, at r 12 only the 0..10 and 10..12 bands remain.
            double[][] bands = new double[][]{{0.0, Math.min(10.0, r)}, {10.0, Math.min(15.0, r)}, {15.0, Math.min(20.0, r)}, {20.0, Math.min(24.0, r)}, {24.0, Math.min(27.0, r)}, {27.0, Math.min(29.5, r)}, {Math.max(29.5, r-0.5), r}};
            int samplesBase = 0; // no samples here; other passes carry the density
            for (int b = 0; b < bands.length; b++) {
                double rMin = bands[b][0];
                double rMax = bands[b][1];
                if (rMax - rMin <= 0.05) continue;
                for (int s = 0; s < samplesBase; s++) {
                    // sample a point in the shell
                    double u1 = random.nextDouble();
                    double v1 = random.nextDouble();
                    double thetaL = 2.0 * Math.PI * u1 + (b <= 2 ? rotInner : rotOuter);
                    double phiL = Math.acos(1.0 - 2.0 * v1);
                    double rad = rMin + (rMax - rMin) * random.nextDouble();
                    double nx = Math.sin(phiL) * Math.cos(thetaL);
                    double ny = Math.cos(phiL);
                    double nz = Math.sin(phiL) * Math.sin(thetaL);
                    double px = center.field_1352 + rad * nx;
                    double py = center.field_1351 + rad * ny;
                    double pz = center.field_1350 + rad * nz;
                    // respect ground: skip points below the surface
                    int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(px), class_3532.method_15357(pz));
                    if (py < top + 0.5 || Math.abs(py - center.field_1351) > 40.0) continue;
                    if (random.nextInt(20) == 0) {
                        spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                    } else {
                        spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
            }

            // Shell density by nearest player distance
            double minDist = Double.MAX_VALUE;
            // Nearest distance across every player in the world. With no players, minDist stays at
            // Double.MAX_VALUE and the density drops to 4.
            for (class_3222 p : world.method_18456()) {
                double d = p.method_19538().method_1022(center);
                if (d < minDist) minDist = d;
            }
            int rho;
            // rho is points per square block. At r 20 and rho 12 the shell asks for
            // ceil(4π·400·12) = 60,319 points, which the shared budget can cut short.
            if (minDist < 50.0) rho = 12; else if (minDist < 150.0) rho = 8; else rho = 4;
            class_2394 shellType = ((world.method_8510() & 1L) == 0L) ? class_2398.field_11211 : class_2398.field_28478;
            spawnFibonacciShellNatural(world, r, rho, shellType);
        }

        // ────────────────────────────────────────────────────────────
        // Phase 3: Global Intercept (5s): shrinking layered rings, axial pillar, closing spiral
    private void phaseSphere(class_3218 world, float progress) {
            double sec = Math.max(0.0, Math.min(1.0, progress)) * 5.0; // 0..5s
            // Radius shrinks slowly at first, then quickly
            double tnorm = sec / 5.0;
            // At sec 2.5, tnorm is 0.5 and r = 30·(1 − 0.0625) = 28.125. At sec 5 the radius
            // reaches 0.
            double r = 30.0 * (1.0 - Math.pow(tnorm, 4.0));

            // Horizontal layered slices
            double yMin = -40.0, yMax = 40.0;
            // 160 slices 0.5 apart cover offsets from −40 to 39.5 around the center height.
            int layers = 160;
            double dy = (yMax - yMin) / layers;
            int Ni = 600;      // samples per ring

            long time = world.method_8510();
            // Even ticks draw the perimeter and the 85% ring, odd ticks the 70% ring, and ticks
            // divisible by 3 add the 50% and 25% rings. One even tick requests 160 × 1,200 =
            // 192,000 particles, above the 120,000 per-tick limit.
            boolean even = (time & 1L) == 0L;
            boolean odd = !even;
            // Every 3 ticks for the inner rings
            boolean third = (time % 3L) == 0L;

            // Horizontal slices with constant y
            for (int li = 0; li < layers; li++) {
                double yLocal = yMin + dy * li;
                double py = center.field_1351 + yLocal;
                int top = world.method_8624(class_2902.class_2903.field_13202,
                        class_3532.method_15357(center.field_1352), class_3532.method_15357(center.field_1350));
                // Every ring in a slice is clamped against the surface under the center column,
                // not under each ring point.
                if (py < top + 0.5) py = top + 0.5;

                // Perimeter ring
                if (even) {
                    for (int j = 0; j < Ni; j++) {
                        double th = 2.0 * Math.PI * j / Ni;
                        double px = center.field_1352 + r * Math.cos(th);
                        double pz = center.field_1350 + r * Math.sin(th);
                        spawnType(world, class_2398.field_28803, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }

                // Concentric rings at 85% and 70% of the radius
                if (even) {
                    double rho = 0.85 * r;
                    for (int k = 0; k < Ni; k++) {
                        double th = 2.0 * Math.PI * k / Ni;
                        double px = center.field_1352 + rho * Math.cos(th);
                        double pz = center.field_1350 + rho * Math.sin(th);
                        spawnType(world, class_2398.field_11211, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
                if (odd) {
                    double rho = 0.70 * r;
                    for (int k = 0; k < Ni; k++) {
                        double th = 2.0 * Math.PI * k / Ni;
                        double px = center.field_1352 + rho * Math.cos(th);
                        double pz = center.field_1350 + rho * Math.sin(th);
                        spawnType(world, class_2398.field_28478, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }

                // Inner rings every 3rd tick
                if (third) {
                    double rho = 0.50 * r;
                    for (int k = 0; k < Ni; k++) {
                        double th = 2.0 * Math.PI * k / Ni;
                        double px = center.field_1352 + rho * Math.cos(th);
                        double pz = center.field_1350 + rho * Math.sin(th);
                        spawnType(world, class_2398.field_23114, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
                if (third) {
                    double rho = 0.25 * r;
                    for (int k = 0; k < Ni; k++) {
                        double th = 2.0 * Math.PI * k / Ni;
                        double px = center.field_1352 + rho * Math.cos(th);
                        double pz = center.field_1350 + rho * Math.sin(th);
                        spawnType(world, class_2398.field_23114, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
            }

            // Core axial pillar
            for (double y = -40.0; y <= 40.0; y += 0.5) {
                double py = center.field_1351 + y;
                int top = world.method_8624(class_2902.class_2903.field_13202,
                        class_3532.method_15357(center.field_1352), class_3532.method_15357(center.field_1350));
                if (py < top + 0.5) py = top + 0.5;
                spawnType(world, class_2398.field_23114, center.field_1352, py, center.field_1350, 1, 0, 0, 0, 0);
            }
            // Closing spiral of 20 arms in the 3s..5s window
            if (sec >= 3.0) {
                double t2 = (sec - 3.0) / 2.0; // 0..1
                // Cubic shrink: at t2 0.5 the spiral radius is 30·0.875 = 26.25.
                double rSpiral = 30.0 * (1.0 - Math.pow(t2, 3.0));
                int bands = 20;
                for (int b = 0; b < bands; b++) {
                    for (int j = 0; j < 180; j++) {
                        // The angle sweeps j/180 of 10π·t2 radians, up to five full turns at t2 1.
                        // Arm b is offset by 18°, so the 20 arms cover the whole circle.
                        double ang = j / 180.0 * 10.0 * Math.PI * t2 + b * (Math.PI / 10.0);
                        double px = center.field_1352 + rSpiral * Math.cos(ang);
                        double pz = center.field_1350 + rSpiral * Math.sin(ang);
                        int top = world.method_8624(class_2902.class_2903.field_13202,
                                class_3532.method_15357(px), class_3532.method_15357(pz));
                        double py = Math.max(center.field_1351, top + 0.5);
                        spawnType(world, class_2398.field_11211, px, py, pz, 1, 0, 0, 0, 0);
                        // Every 16th sample along an arm spawns a second particle.
                        if ((j & 15) == 0) spawnType(world, class_2398.field_11211, px, py, pz, 1, 0, 0, 0, 0);
                    }
                }
            }
        }

        // Phase 4: Singularity (zero duration): occasional sound only
        private void phaseImplode(class_3218 world, float progress) {
            // One chance in 20 per call, drawn from the sequence's own random.
            if (random.nextInt(20) == 0) {
                playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_23117, class_3419.field_15251, 0.5f, 0.8f);
            }
        }

        // Phase 5: Apocalypse (13s): crater, expanding shells, Fibonacci layers, torus and plumes
        private void phaseApocalypse(class_3218 world, float progress) {
            double sec = Math.max(0.0, Math.min(1.0, progress)) * 13.0;
            // The flag is set before the call, so the crater is attempted once even if later ticks
            // re-enter this method.
            if (!craterApplied) {
                craterApplied = true;
                applyImpactCrater(world, class_2338.method_49638(center));
            }
            // The first 2 s draw only the expanding shells and then return.
            if (sec < 2.0) {
                // Expanding spherical shells with per-shell density
                if ((age % 2) == 0) playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14946, class_3419.field_15248, 0.6f, 0.5f);
                if ((age % 2) == 0) playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_38831, class_3419.field_15248, 0.7f, 0.5f);
                // The front radius grows by 27.5 blocks per second, reaching 55 at 2 s. The shells
                // clamp it to 15, 35 and 45.
                double r = 55.0 * (sec / 2.0);
                double[] shells = new double[]{Math.min(r, 15.0), Math.max(0, Math.min(r, 35.0)), Math.max(0, Math.min(r, 45.0))};
                for (int s = 0; s < 3; s++) {
                    double rr = shells[s];
                    if (rr <= 0.1) continue;
                    int N;
                    // At sec 1 the front is at 27.5. Shell 0 sits at 15 with 1,500 points, and
                    // shell 1 sits at 27.5 with (int)(5000·(12.5/20)²) = 1,953 points.
                    if (s == 0) N = (int)(1500 * Math.pow(rr / 15.0, 2));
                    else if (s == 1) N = (int)(5000 * Math.pow((rr - 15.0) / 20.0, 2));
                    else N = (int)(3000 * Math.pow((rr - 35.0) / 10.0, 2));
                    N = Math.max(0, N);
                    for (int i = 0; i < N; i++) {
                        // The (i + 0.5)/N offsets keep every point off the exact poles.
                        double u = (i + 0.5) / Math.max(1, N);
                        double phi = Math.acos(1.0 - 2.0 * u);
                        double theta = Math.PI * (3.0 - Math.sqrt(5.0)) * i;
                        double nx = Math.sin(phi) * Math.cos(theta);
                        double ny = Math.cos(phi);
                        double nz = Math.sin(phi) * Math.sin(theta);
                        double px = center.field_1352 + rr * nx;
                        double py = center.field_1351 + rr * ny;
                        double pz = center.field_1350 + rr * nz;
                        int top = world.method_8624(class_2902.class_2903.field_13202,
                                class_3532.method_15357(px), class_3532.method_15357(pz));
                        // Points below the surface are lifted onto it rather than dropped.
                        py = Math.max(py, top + 0.5);
                        if (s == 0) spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                        else if (s == 1) {
                            if ((i & 1) == 0) spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                            else spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                        } else {
                            spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                        }
                    }
                }
                return;
            }
            double local = sec - 2.0;
            if (local < 0.6) {
                // 2-2.6s: growing Fibonacci layers up to radius 35
                double x = local / 0.6; x = Math.max(0, Math.min(1, x));
                double smooth = x*x*(3-2*x);
                double rCore = 35.0 * smooth;
                int N = Math.max(800, (int)(4*Math.PI*rCore*rCore*6));
                double[] layers = new double[]{rCore, Math.max(0.1, rCore*0.85), Math.max(0.1, rCore*0.65), Math.max(0.1, rCore*0.45)};
                class_2394[] fx = new class_2394[]{class_2398.field_28478, class_2398.field_11211, class_2398.field_23114, class_2398.field_28803};
                for (int L = 0; L < layers.length; L++) {
                    double rad = layers[L];
                    if (rad <= 0.2) continue;
                    // Each layer scales N by its area ratio; for example, the 0.85 layer gets
                    // 72.25% of N.
                    int n = (int)(N * Math.pow(rad / rCore, 2));
                    fibonacciLayer(world, fx[L], rad, n);
                }
                return;
            }
            // Torus centered 30 blocks above the center
            double R = 20.0;
            double rMinor = 8.0;
            // A step of 0.1047 rad is 2π/60, so the loops make a grid of about 60 × 60 points; the
            // accumulated floating-point sum can add one more step.
            for (double uu = 0; uu < 2*Math.PI; uu += 0.10471975511965977) {
                for (double vv = 0; vv < 2*Math.PI; vv += 0.10471975511965977) {
                    double xh = (R + rMinor*Math.cos(vv)) * Math.cos(uu);
                    double yh = 30.0 + rMinor*Math.sin(vv);
                    double zh = (R + rMinor*Math.cos(vv)) * Math.sin(uu);
                    double px = center.field_1352 + xh;
                    double py = center.field_1351 + yh;
                    double pz = center.field_1350 + zh;
                    spawnGreenSpark(world, px, py, pz, 1, 0.15, 0.02, 0.15, 0.01);
                    // Adds a lifted duplicate wherever the truncated angles plus age hit a
                    // multiple of 7, so the highlighted points shift from tick to tick.
                    if (((int)(uu*1000)+(int)(vv*1000)+age) % 7 == 0) spawnGreenSpark(world, px, py+0.03, pz, 1, 0, 0, 0, 0);
                }
            }
            // Random points on the torus surface
            for (int i = 0; i < 4000; i++) {
                double uu = 2.0*Math.PI*random.nextDouble();
                double vv = 2.0*Math.PI*random.nextDouble();
                double xh = (R + rMinor*Math.cos(vv)) * Math.cos(uu);
                double yh = 30.0 + rMinor*Math.sin(vv);
                double zh = (R + rMinor*Math.cos(vv)) * Math.sin(uu);
                double px = center.field_1352 + xh;
                double py = center.field_1351 + yh;
                double pz = center.field_1350 + zh;
                spawnGreenSpark(world, px, py, pz, 1, 0.2, 0.02, 0.2, 0.01);
            }
            // Central column from the center up to the torus
            for (int i = 0; i < 4000; i++) {
                // Heights are uniform from 0 to 30, reaching the torus plane. The square root on
                // the radial draw keeps the 4-block disc evenly filled by area.
                double ry = random.nextDouble() * 30.0;
                double ang = 2.0*Math.PI*random.nextDouble();
                double rad = 4.0 * Math.sqrt(random.nextDouble());
                double px = center.field_1352 + rad*Math.cos(ang);
                double pz = center.field_1350 + rad*Math.sin(ang);
                double py = center.field_1351 + ry;
                spawnGreenSpark(world, px, py, pz, 1, 0.15, 0.05, 0.15, 0.015);
            }
            // Spiral tendrils
            for (int m = 0; m < 12; m++) {
                // tt steps by 0.1, giving about 11 points per arm. Each arm spirals out to radius
                // 30 and height 20 over two turns, and the 12 arms are 30° apart.
                for (double tt = 0; tt <= 1.0; tt += 0.1) {
                    double xh = 30.0 * tt * Math.cos(4.0*Math.PI*tt + m*Math.PI/6.0);
                    double yh = 20.0 * tt;
                    double zh = 30.0 * tt * Math.sin(4.0*Math.PI*tt + m*Math.PI/6.0);
                    double px = center.field_1352 + xh;
                    double py = center.field_1351 + yh;
                    double pz = center.field_1350 + zh;
                    spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                    if ((int)(tt*100)%3==0) spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                }
            }
        }

        // Post-impact persistent effects and debris
        private void tickPostImpactVisuals(class_3218 world) {
            // Green ring expanding and persisting for 2.5 seconds
            if (postImpactTicksRemaining > 0) {
                // frac runs from 1 down to 0.02. The ring radius 80·(1 − cos(π(1 − frac)))/2 is 0
                // on the first tick, 40 with 25 ticks left, and close to 80 on the last.
                double frac = postImpactTicksRemaining / 50.0; // 2.5s @20Hz
                double rMax = 80.0;
                double r = rMax * (1.0 - Math.cos(Math.PI * (1.0 - frac))) * 0.5; // smooth ramp
                // 4,000 points per tick around the ring, each placed at the surface or at the
                // center height, whichever is higher.
                int pts = 4000;
                for (int i = 0; i < pts; i++) {
                    double ang = ((double) i / pts) * Math.PI * 2.0;
                    double x = center.field_1352 + r * Math.cos(ang);
                    double z = center.field_1350 + r * Math.sin(ang);
                    int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(x), class_3532.method_15357(z));
                    double y = Math.max(center.field_1351, top + 0.5);
                    if ((i & 1) == 0) spawnGreenSpark(world, x, y, z, 1, 0, 0, 0, 0);
                    else spawnGreenSpark(world, x, y, z, 1, 0, 0, 0, 0);
                }
                // Dense core bursts
                spawnGreenSpark(world, center.field_1352, center.field_1351, center.field_1350, 1500, 6.0, 4.0, 6.0, 0.2);
                // Each burst is spawnGreenSpark looping its count, so 1,500 becomes 1,500 separate
                // budgeted calls.
                spawnGreenSpark(world, center.field_1352, center.field_1351 + 0.2, center.field_1350, 1200, 5.2, 3.5, 5.2, 0.18);
                spawnGreenSpark(world, center.field_1352, center.field_1351 + 0.5, center.field_1350, 800, 8.0, 5.0, 8.0, 0.25);
                postImpactTicksRemaining--;
            }
            // Falling debris particles from 10-18 blocks above ground
            if (debrisTicksRemaining > 0) {
                int count = 600;
                for (int i = 0; i < count; i++) {
                    // The square root gives even density across the radius-20 disc.
                    double r = 20.0 * Math.sqrt(random.nextDouble());
                    double ang = random.nextDouble() * Math.PI * 2.0;
                    double x = center.field_1352 + r * Math.cos(ang);
                    double z = center.field_1350 + r * Math.sin(ang);
                    int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(x), class_3532.method_15357(z));
                    // Starts 10 to 18 blocks above each column's surface, with a downward drift.
                    double y = top + 10.0 + random.nextDouble() * 8.0;
                    // Every eighth point gets one extra spark.
                    if ((i & 7) == 0) spawnGreenSpark(world, x, y, z, 1, 0, -0.05, 0, 0);
                    spawnGreenSpark(world, x, y, z, 1, 0, -0.06, 0, 0);
                    // extra particle when the block below is not air
                    class_2338 fp = class_2338.method_49637(x, y, z);
                    class_2680 fs = world.method_8320(fp.method_10074());
                    if (!fs.method_26215()) {
                        spawnParticlesBudgeted(world, class_2398.field_28803, x, y, z, 1, 0, -0.02, 0, 0);
                    }
                }
                debrisTicksRemaining--;
            }
        }

        /**
         * Draws three expanding spheres as latitude rings and plays a sound to each player as a
         * front passes them horizontally. It does nothing until the explosion sets shockStartTick.
         */
        private void tickShockwaves(class_3218 world) {
            if (shockStartTick < 0) return; // not started
            int ticksFromImpact = age - shockStartTick;
            if (ticksFromImpact < 0) return;
            // Ticks converted to seconds at 20 per second.
            double currentSec = ticksFromImpact / 20.0;
            // Three waves with exponential decay
            for (int w = 0; w < 3; w++) {
                double t0 = waveOffsetsSec[w];
                double local = currentSec - t0;
                if (local < 0.0) continue;
                double c = waveSpeeds[w];
                // Wave 0 at 1 s has radius 16 and amplitude e^(−2.2) ≈ 0.11. Wave 2 starts 2 s
                // after impact.
                double r = c * local;
                if (r <= 0.1) continue;
                double amp = Math.exp(-waveK[w] * local);
                // Rings at five latitudes
                double[] lats = new double[]{-Math.PI/3.0, -Math.PI/6.0, 0.0, Math.PI/6.0, Math.PI/3.0};
                for (double phi : lats) {
                    // At latitude π/6 with r 16, the ring radius is 13.86 at a height of +8, and
                    // the point count is max(2000, (int)(13.86·300)) = 4,157.
                    double ringR = r * Math.cos(phi);
                    double yOff = r * Math.sin(phi);
                    int pts = Math.max(2000, (int)(ringR * 300));
                    for (int i = 0; i < pts; i++) {
                        double ang = ((double) i / pts) * Math.PI * 2.0;
                        double px = center.field_1352 + ringR * Math.cos(ang);
                        double pz = center.field_1350 + ringR * Math.sin(ang);
                        double py = center.field_1351 + yOff;
                        int top = world.method_8624(class_2902.class_2903.field_13202, class_3532.method_15357(px), class_3532.method_15357(pz));
                        // Ring points below the surface are lifted onto it.
                        py = Math.max(py, top + 0.5);
                        if (w == 0) {
                            if (((i & 1) == 0)) spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                            spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                        } else if (w == 1) {
                            spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                            if ((i & 3) == 0) spawnGreenSpark(world, px, py+0.02, pz, 1, 0, 0, 0, 0);
                        } else {
                            spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                            if ((i & 7) == 0) spawnGreenSpark(world, px, py, pz, 1, 0, 0, 0, 0);
                        }
                    }
                }

                // Per-player sound when the wave front reaches them, with distance falloff and doppler pitch
                for (class_3222 p : world.method_18456()) {
                    double dx = p.method_23317() - center.field_1352;
                    double dz = p.method_23321() - center.field_1350;
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // Arrival uses horizontal distance only. The 0.1 s window spans about two
                    // ticks at 0.05 s each, so a player hears each wave on about two consecutive
                    // ticks.
                    double tDelay = d / c;
                    double hitWindow = 0.1;
                    double diff = local - tDelay;
                    if (diff >= 0.0 && diff < hitWindow) {
                        // Volume follows 4/d², held between 0.1 and 1, then scaled by the decay
                        // amplitude held to at least 0.2. A player 32 blocks away hears wave 0 at
                        // 2 s with 0.1 × 0.2 = 0.02.
                        float baseVol = (float) Math.max(0.1, Math.min(1.0, 4.0 / Math.max(4.0, d * d)));
                        float vol = (float) (baseVol * Math.max(0.2, Math.min(1.0, amp)));
                        double vrSec = p.method_18798().method_37267() * 20.0;
                        // The player's per-tick value from method_18798().method_37267() is scaled
                        // by 20 to a per-second value before forming (c + v)/c.
                        double doppler = (c + vrSec) / c;
                        float pitch = w == 0 ? (float) (1.6 * doppler)
                                : w == 1 ? (float) (1.0 * doppler) : (float) (0.6 * doppler);
                        // The sound origin is moved back toward the center by 5% of the player's
                        // offset from it.
                        double panX = p.method_23317() - dx * 0.05;
                        double panZ = p.method_23321() - dz * 0.05;
                        if (w == 0) {
                            playSoundAt(world, panX, p.method_23318(), panZ, class_3417.field_38830, class_3419.field_15248, vol * 1.3f, pitch);
                        } else if (w == 1) {
                            playSoundAt(world, panX, p.method_23318(), panZ, class_3417.field_14865, class_3419.field_15248, vol * 1.1f, pitch * 0.85f);
                        } else {
                            playSoundAt(world, panX, p.method_23318(), panZ, class_3417.field_23792, class_3419.field_15248, vol, pitch * 0.7f);
                        }
                    }
                }
            }
        }

    /**
     * Picks cues by seconds since registration; the time windows line up with the phase edges at
     * 4, 12, 17 and 30 s.
     */
    private void soundtrackTick(class_3218 world) {
            // Soundtrack timed in seconds since sequence start
            double gs = age / 20.0;
            // Short silence just before 12s
            if (gs >= 11.85 && gs < 12.0) return;
            // Ages 237 to 239 (11.85 ≤ age/20 < 12) return above, so none of the branches below
            // run on them.
            if (gs >= 0.0 && gs < 4.0) { // 0-4s
                double t = gs / 4.0;
                // Rising rumble
                float baseRumbleVol = (float)(0.6 + 0.4 * t);
                if (age % 6 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, baseRumbleVol, 0.5f);
                if (age % 25 == 0) playInRange(world, center, 400.0, class_3417.field_38068, class_3419.field_15248, 0.7f, 0.9f);
                if (age % 10 == 0) playInRange(world, center, 400.0, class_3417.field_15045, class_3419.field_15248, 0.6f, (float)(0.80 + 0.10*t));
                if (age % 8 == 0) playInRange(world, center, 400.0, class_3417.field_14632, class_3419.field_15248, 0.45f, 1.5f);
                // Sound from a point moving around a 30-block circle
                if (age % 10 == 0) {
                    // Evaluated only on multiples of 10, so the source jumps around the 30-block
                    // circle: age 10 lands at 10/13 of a turn and age 20 at 7/13.
                    double sweep = (age % 13) / 13.0 * Math.PI * 2.0;
                    double rx = center.field_1352 + 30.0 * Math.cos(sweep);
                    double rz = center.field_1350 + 30.0 * Math.sin(sweep);
                    playSoundAt(world, rx, center.field_1351 + 2.0, rz, class_3417.field_14622, class_3419.field_15248, 0.9f, 2.0f);
                }
                if (age % 2 == 0) playSoundAt(world, center.field_1352, center.field_1351 + 2.0, center.field_1350, class_3417.field_26980, class_3419.field_15248, 0.2f, 2.0f);
                if (age % 7 == 0) playInRange(world, center, 400.0, class_3417.field_14946, class_3419.field_15248, 0.35f, (float)(1.2 + 0.6 * t));
                // The divisor shifts with age between 7 and 17, so this cue fires at irregular
                // ages.
                if (age % (7 + (age % 11)) == 0) playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14833, class_3419.field_15248, 0.3f, 1.6f);
            } else if (gs >= 4.0 && gs < 12.0) { // 4-12s
                double t2 = gs - 4.0;
                if (t2 < 2.0) { // 4–6s
                    double u = t2 / 2.0;
                    // Pitch rises from 0.9 at 4 s to 1.4 at 6 s, following 0.4 + 0.5·2^u.
                    if (age % 3 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, 0.9f, (float)(0.4 + 0.5*Math.pow(2.0,u)));
                    if (age % 6 == 0) playInRange(world, center, 400.0, class_3417.field_14785, class_3419.field_15248, 0.35f, 1.2f);
                    if (age % 5 == 0) playInRange(world, center, 400.0, class_3417.field_15045, class_3419.field_15248, 0.5f, 1.0f);
                    if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_26980, class_3419.field_15248, 0.35f, 1.8f);
                } else if (t2 < 6.0) { // 6–10s
                    if (age % 2 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, 1.0f, 0.5f);
                    if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_38831, class_3419.field_15248, 0.8f, 0.9f);
                    if (age % 2 == 0) playInRange(world, center, 400.0, class_3417.field_14917, class_3419.field_15248, 0.2f, 2.0f);
                    if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_15045, class_3419.field_15248, 0.8f, 0.6f);
                } else if (t2 < 7.5) { // 10–11.5s
                    if (age % 5 == 0) playInRange(world, center, 400.0, class_3417.field_38068, class_3419.field_15248, 0.9f, 0.8f);
                    if (age % 8 == 0) playInRange(world, center, 400.0, class_3417.field_14632, class_3419.field_15248, 0.5f, 0.9f);
                    if (age % 7 == 0) playInRange(world, center, 400.0, class_3417.field_14946, class_3419.field_15248, 0.2f, 1.1f);
                } else { // 11.5–12s
                    // falling-pitch sweep
                    if (t2 < 9.0) {
                        double w = (t2 - 7.5) / 1.5; w = Math.max(0.0, Math.min(1.0, w));
                        playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14572, class_3419.field_15248, 0.9f, (float)(1.8 - 1.2*w));
                    }
                    if (age % 6 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, 0.9f, 0.4f);
                    if (age % 13 == 0) playInRange(world, center, 400.0, class_3417.field_38060, class_3419.field_15248, 0.8f, 0.7f);
                }
            } else if (gs >= 12.0 && gs < 17.0) { // 12-17s
                double t3 = gs - 12.0;
                if (t3 < 2.7) {
                    if (age % 3 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, 1.0f, 0.45f);
                    if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_14946, class_3419.field_15248, 0.8f, 1.0f);
                    if (age % 6 == 0) playInRange(world, center, 400.0, class_3417.field_16865, class_3419.field_15248, 0.6f, 0.8f);
                } else if (t3 < 4.5) {
                    // Brief calm
                    if (age % 20 == 0) playInRange(world, center, 400.0, class_3417.field_23792, class_3419.field_15248, 0.25f, 0.5f);
                    if (age % 24 == 0) playInRange(world, center, 400.0, class_3417.field_38068, class_3419.field_15248, 0.3f, 1.0f);
                    if (age % 30 == 0) playSoundAt(world, center.field_1352, center.field_1351 + 8.0, center.field_1350, class_3417.field_15119, class_3419.field_15248, 0.05f, 2.0f);
                } else if (t3 < 4.88) {
                    // Crescendo with rising pitch
                    double w = (t3 - 4.5) / 0.38;
                    playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14572, class_3419.field_15248, 1.0f, (float)(0.8 + 1.2 * w));
                    if (age % 2 == 0) playInRange(world, center, 400.0, class_3417.field_14958, class_3419.field_15248, 0.6f, (float)(1.2 + 0.6 * w));
                } else {
                    // One-time pulse at 16.88s
                    if (!singularityPulseDone) {
                        singularityPulseDone = true;
                        playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_38830, class_3419.field_15248, 3.0f, 0.7f);
                    }
                }
            } else if (gs >= 17.0 && gs < 30.0) { // 17-30s
                double t4 = gs - 17.0; // 0..13s
                // One-time detonation at T=17.0
                if (t4 < 0.08) {
                    if (!detonationBangDone) {
                        detonationBangDone = true;
                        playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_38830, class_3419.field_15248, 4.0f, 0.6f);
                        playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14981, class_3419.field_15248, 2.6f, 1.05f);
                        playSoundAt(world, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14946, class_3419.field_15248, 1.2f, 1.9f);
                    }
                } else if (t4 < 2.0) {
                    if (age % 2 == 0) playInRange(world, center, 400.0, class_3417.field_14865, class_3419.field_15248, 1.0f, 0.8f);
                    if (age % 3 == 0) playInRange(world, center, 400.0, class_3417.field_15081, class_3419.field_15248, 0.8f, 1.8f);
                    if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_14833, class_3419.field_15248, 0.6f, 0.9f);
                } else if (t4 < 4.0) {
                    if (age % 2 == 0) playInRange(world, center, 400.0, class_3417.field_14993, class_3419.field_15248, 1.0f, 1.1f);
                    if (age % 3 == 0) playInRange(world, center, 400.0, class_3417.field_19198, class_3419.field_15248, 0.7f, 1.6f);
                    if (age % 5 == 0) playInRange(world, center, 400.0, class_3417.field_14970, class_3419.field_15248, 0.6f, 1.3f);
                } else if (t4 < 7.0) {
                    if (age % 4 == 0) playInRange(world, center, 400.0, class_3417.field_14865, class_3419.field_15248, 0.9f, 0.7f);
                    if (age % 3 == 0) playInRange(world, center, 400.0, class_3417.field_14946, class_3419.field_15248, 0.5f, 1.35f);
                    if (age % 6 == 0) playInRange(world, center, 400.0, class_3417.field_15026, class_3419.field_15248, 0.6f, 1.1f);
                } else if (t4 < 10.0) {
                    if (age % 3 == 0) playInRange(world, center, 400.0, class_3417.field_14956, class_3419.field_15248, 0.9f, 1.2f);
                    if (age % 2 == 0) playInRange(world, center, 400.0, class_3417.field_15090, class_3419.field_15248, 0.7f, 1.8f);
                    if (age % 5 == 0) playInRange(world, center, 400.0, class_3417.field_15045, class_3419.field_15248, 0.6f, 0.9f);
                } else if (t4 < 13.0) { // long fade
                    // The volume scale drops from 1.0 to 0.2 over the last 3 s; the first cue in
                    // this block plays on every tick.
                    double u = (t4 - 10.0) / 3.0; float vol = (float)(1.0 - 0.8*u);
                    playInRange(world, center, 400.0, class_3417.field_14946, class_3419.field_15248, 0.3f*vol, 1.1f);
                    if (age % 10 == 0) playInRange(world, center, 400.0, class_3417.field_14865, class_3419.field_15248, 0.5f*vol, 0.9f);
                    if (age % 6 == 0) playSoundAt(world, center.field_1352, center.field_1351 + 20.0, center.field_1350, class_3417.field_15119, class_3419.field_15248, 0.05f*vol, 2.0f);
                }
            }
        }

        /**
         * Spherical shell with about rhoPerM2 points per square block, alternating two particle
         * types by index. A radius of 0.1 or less draws nothing, and a count of 1 puts its single
         * point at the top.
         */
        private void spawnFibonacciShells(class_3218 world, double r, int rhoPerM2) {
            if (r <= 0.1) return;
            int Nbase = (int)Math.ceil(4 * Math.PI * r * r * rhoPerM2);
            double golden = Math.PI * (3.0 - Math.sqrt(5.0));
            for (int i = 0; i < Nbase; i++) {
                double y = 1.0 - (2.0 * i) / Math.max(1.0, Nbase - 1);
                double rad = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double theta = golden * i;
                double x = Math.cos(theta) * rad * r;
                double z = Math.sin(theta) * rad * r;
                double yy = y * r;
                if ((i & 1) == 0) spawnType(world, class_2398.field_28478, center.field_1352 + x, center.field_1351 + yy, center.field_1350 + z, 1, 0, 0, 0, 0);
                else spawnType(world, class_2398.field_11211, center.field_1352 + x, center.field_1351 + yy, center.field_1350 + z, 1, 0, 0, 0, 0);
            }
        }

        /**
         * Same spiral as the shell above, but with a single particle type; phaseImpact calls it
         * with a density chosen from the nearest player's distance.
         */
        private void spawnFibonacciShellNatural(class_3218 world, double r, int rhoPerM2, class_2394 type) {
            if (r <= 0.1) return;
            int Nbase = (int)Math.ceil(4 * Math.PI * r * r * rhoPerM2);
            double golden = Math.PI * (3.0 - Math.sqrt(5.0));
            for (int i = 0; i < Nbase; i++) {
                double y = 1.0 - (2.0 * i) / Math.max(1.0, Nbase - 1);
                double rad = Math.sqrt(Math.max(0.0, 1.0 - y*y));
                double theta = golden * i;
                double x = Math.cos(theta) * rad * r;
                double z = Math.sin(theta) * rad * r;
                double yy = y * r;
                spawnType(world, type, center.field_1352 + x, center.field_1351 + yy, center.field_1350 + z, 1, 0, 0, 0, 0);
            }
        }

        /**
         * Spreads n points evenly over a sphere. The step π(1 + √5) equals 2π minus the golden
         * angle π(3 − √5), plus one full turn, so this spiral winds the opposite way to the shells
         * above. An n of 0 or less draws nothing.
         */
        private void fibonacciLayer(class_3218 world, class_2394 particle, double radius, int n) {
            for (int i = 0; i < n; i++) {
                double u = (i + 0.5) / n;
                double phi = Math.acos(1.0 - 2.0 * u);
                double theta = Math.PI * (1.0 + Math.sqrt(5.0)) * i;
                double nx = Math.sin(phi) * Math.cos(theta);
                double ny = Math.cos(phi);
                double nz = Math.sin(phi) * Math.sin(theta);
                double x = center.field_1352 + radius * nx;
                double y = center.field_1351 + radius * ny;
                double z = center.field_1350 + radius * nz;
                spawnParticlesBudgeted(world, particle, x, y, z, 1, 0, 0, 0, 0);
            }
        }

        private void applyImpactCrater(class_3218 world, class_2338 center) {
            // Passes the center block straight to the static crater routine.
            OrbitalRailgunCataclysmItem.applyImpactCrater(world, center);
        }
    }

    /**
     * Shared by all sequences and the static spark helpers to choose particle types; it is
     * separate from each Sequence's own random.
     */
    private static final Random RAND = new Random();
    /**
     * Stack tag keys for the charge state, read and written by the use, use-tick, release and
     * finish callbacks.
     */
    private static final String CHARGING_KEY = "Charging";
    private static final String CHARGE_TIME_KEY = "ChargeTime";
    private static final String ACTIVE_KEY = "Active";
    /**
     * Returned by method_7881 as the use duration: 72,000 ticks, or one hour at 20 ticks per
     * second.
     */
    private static final int MAX_USE_TIME = 72000;
    public static final int CHARGE_DURATION = 40; // 2 seconds (40 ticks)
    /**
     * Used only in the tooltip text. createOrbitalExplosion uses its own local radius of 30.
     */
    private static final float DESTRUCTION_RADIUS = 30.0f;
    /**
     * Set through the player's cooldown manager after a block hit on the server side; 240 / 20 =
     * 12 s.
     */
    public static final int COOLDOWN_TICKS = 240; // 12 seconds

    /**
     * Spawns count particles of field_11207, each as its own budgeted call with the given spread
     * and speed.
     */
    private static void spawnEndRodOverlay(class_3218 world, double x, double y, double z, int count, double ox, double oy, double oz, double speed) {
        for (int i = 0; i < count; i++) {
            // Respect budget even for small spawns
            spawnParticlesBudgeted(world, class_2398.field_11207, x, y, z, 1, ox, oy, oz, speed);
        }
    }

    // Random mix of three particle types (50% / 35% / 15%)
    private static void spawnGreenSpark(class_3218 world, double x, double y, double z, int count, double ox, double oy, double oz, double speed) {
        // Each spark gets its own roll and its own budgeted call with count 1, so a request of
        // 1,000 makes 1,000 calls, and the budget can stop the run partway through.
        for (int i = 0; i < count; i++) {
            int roll = RAND.nextInt(100);
            if (roll < 50) {
                spawnParticlesBudgeted(world, class_2398.field_11211, x, y, z, 1, ox, oy, oz, speed);
            } else if (roll < 85) {
                spawnParticlesBudgeted(world, class_2398.field_28478, x, y, z, 1, ox, oy, oz, speed);
            } else {
                spawnParticlesBudgeted(world, class_2398.field_23114, x, y, z, 1, ox, oy, oz, speed);
            }
        }
    }

    // Paired particles per count; the second one has no spread or speed
    private static void spawnCyanMix(class_3218 world, double x, double y, double z, int count, double ox, double oy, double oz, double speed) {
        // Each pair costs two units of budget, and the budget can accept the first particle of a
        // pair while refusing the second.
        for (int i = 0; i < count; i++) {
            BudgetedParticles.spawn(world, class_2398.field_11211, x, y, z, 1, ox, oy, oz, speed);
            BudgetedParticles.spawn(world, class_2398.field_28478, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    // Budgeted direct typed spawn
    private static void spawnType(class_3218 world, class_2394 type, double x, double y, double z, int count, double ox, double oy, double oz, double speed) {
        // A negative count becomes 0, which spawn then ignores.
        BudgetedParticles.spawn(world, type, x, y, z, Math.max(0, count), ox, oy, oz, speed);
    }

    // Acoustic helpers: play at the position of each player within range
    private static void playInRange(class_3218 world, class_243 at, double maxRange, class_3414 sound, class_3419 cat, float vol, float pitch) {
        for (class_3222 p : world.method_18456()) {
            double d2 = p.method_19538().method_1025(at);
            if (d2 <= maxRange * maxRange) {
                playSoundAt(world, p.method_23317(), p.method_23318(), p.method_23321(), sound, cat, vol, pitch);
            }
        }
    }

    /**
     * Overload for holder references, unwrapped with comp_349 before taking the shared path.
     */
    private static void playInRange(class_3218 world, class_243 at, double maxRange, class_6880<class_3414> soundRef, class_3419 cat, float vol, float pitch) {
        playInRange(world, at, maxRange, soundRef.comp_349(), cat, vol, pitch);
    }

    private static void playSoundAt(class_1937 world, double x, double y, double z, class_3414 sound, class_3419 cat, float vol, float pitch) {
        // Every sound in this file passes null as the first argument of method_43128.
        world.method_43128(null, x, y, z, sound, cat, vol, pitch);
    }

    private static void playSoundAt(class_1937 world, double x, double y, double z, class_6880<class_3414> soundRef, class_3419 cat, float vol, float pitch) {
        world.method_43128(null, x, y, z, soundRef.comp_349(), cat, vol, pitch);
    }

    /**
     * Plays at the block's integer corner coordinates, not at its center.
     */
    private static void playSoundAt(class_1937 world, class_2338 pos, class_3414 sound, class_3419 cat, float vol, float pitch) {
        world.method_43128(null, pos.method_10263(), pos.method_10264(), pos.method_10260(), sound, cat, vol, pitch);
    }

    private static void playSoundAt(class_1937 world, class_2338 pos, class_6880<class_3414> soundRef, class_3419 cat, float vol, float pitch) {
        world.method_43128(null, pos.method_10263(), pos.method_10264(), pos.method_10260(), soundRef.comp_349(), cat, vol, pitch);
    }

    public OrbitalRailgunCataclysmItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Starts a charge. While the item is on cooldown it returns early and leaves the tags alone;
     * otherwise it marks the stack active and charging with a time of 0 and begins using it.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        // If already active, allow re-charging
        if (isActive(stack)) {
            // Reset any previous active state and start a fresh charge
            setActive(stack, false);
            setCharging(stack, false);
            setChargeTime(stack, 0);
        }
        setActive(stack, true);
        setCharging(stack, true);
        setChargeTime(stack, 0);
        user.method_6019(hand);
        // The sound plays only when world.field_9236 is false.
        if (!world.field_9236) {
            playSoundAt(world, user.method_23317(), user.method_23318(), user.method_23321(),
                class_3417.field_14703, class_3419.field_15248, 0.8f, 0.5f);
        }
        return class_1271.method_22428(stack);
    }

    /**
     * While charging, each call adds one to the charge time and clears the charging flag on
     * reaching 40; on cooldown it counts nothing. At a charge time of 20, progress is 0.5, the
     * smoothstep stays at 0.5, and the second cue plays at pitch 0.75.
     */
    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        if (user instanceof class_1657 player) {
            if (player.method_7357().method_7904(this)) {
                return;
            }
            if (isCharging(stack)) {
                int chargeTime = getChargeTime(stack) + 1;
                setChargeTime(stack, chargeTime);
                float progress = Math.min(1.0f, (float)chargeTime / CHARGE_DURATION);
                // ease-in-out curve
                float smooth = 3f * progress * progress - 2f * progress * progress * progress;
                // Layered charge-up sounds every 10 ticks (server side)
                if (!world.field_9236 && (chargeTime % 10 == 0)) {
                    float basePitch = 0.5f + 0.5f * smooth;
                    playSoundAt(world, player.method_23317(), player.method_23318(), player.method_23321(),
                            class_3417.field_23792, class_3419.field_15248, 0.4f + 0.3f * smooth, 0.55f);
                    playSoundAt(world, player.method_23317(), player.method_23318(), player.method_23321(),
                            class_3417.field_15045, class_3419.field_15248, 0.6f + 0.4f * smooth, basePitch);
                    // The third layer plays only at charge times 20 and 40, where chargeTime / 10
                    // is even.
                    if (((chargeTime / 10) % 2) == 0) {
                        playSoundAt(world, player.method_23317(), player.method_23318(), player.method_23321(),
                                class_3417.field_26980, class_3419.field_15248, 0.5f + 0.3f * smooth, (1.25f + 0.2f * smooth));
                    }
                }
                // Once charging is false this block no longer runs, so the count stops and the
                // stack waits for release or for the use to finish.
                if (chargeTime >= CHARGE_DURATION) {
                    setCharging(stack, false);
                    if (!world.field_9236) {
                        // Fully charged cue
                        playSoundAt(world, player.method_23317(), player.method_23318(), player.method_23321(),
                                class_3417.field_14703, class_3419.field_15248, 0.9f, 1.2f);
                    }
                }
            }
            return;
        }
    }

    /**
     * Fires only for a stack that has finished charging and is still active, and returns the same
     * stack either way.
     */
    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (user instanceof class_1657 player) {
            if (!isCharging(stack) && isActive(stack)) {
                fireOrbitalStrike(world, player, stack);
            }
        }
        return stack;
    }

    /**
     * Releasing before 40 ticks clears all three tags, so the next use starts again from zero.
     */
    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (user instanceof class_1657 player) {
            // Fire on release only when fully charged; otherwise reset
            if (!isCharging(stack) && isActive(stack)) {
                fireOrbitalStrike(world, player, stack);
            } else {
                setActive(stack, false);
                setCharging(stack, false);
                setChargeTime(stack, 0);
            }
        }
    }

    /**
     * A strike needs a block hit on the server side: only then does the sequence start, the
     * cooldown apply and the item take 10 damage. The three tags are cleared on every path,
     * whether the ray hits or misses.
     */
    private void fireOrbitalStrike(class_1937 world, class_1657 player, class_1799 stack) {
        // Raytrace for block target
        class_3965 hitResult = world.method_17742(new class_3959(
            player.method_33571(),
            player.method_33571().method_1019(player.method_5720().method_1021(100)),
            class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348,
            player
        ));

        // A miss, or a call on the client side, only resets the stack.
        if (hitResult.method_17783() == class_239.class_240.field_1332) {
            class_2338 targetPos = hitResult.method_17777();
            if (!world.field_9236) {
                playSoundAt(world, targetPos.method_10263(), targetPos.method_10264(), targetPos.method_10260(),
                        class_3417.field_23116, class_3419.field_15251, 1.3f, 0.6f);
                playSoundAt(world, targetPos.method_10263(), targetPos.method_10264(), targetPos.method_10260(),
                        class_3417.field_14703, class_3419.field_15251, 0.9f, 0.7f);
                spawnOrbitalStrikeSequence((class_3218) world, targetPos);
                player.method_7353(class_2561.method_43470("Orbital strike inbound!").method_27692(class_124.field_1076), true);
                // The cooldown is set after the sequence starts, for 240 ticks.
                player.method_7357().method_7906(this, COOLDOWN_TICKS);
                stack.method_7956(10, player, e -> e.method_20236(player.method_6058())); // Damage item by 10
            }
        }
        setActive(stack, false);
        setCharging(stack, false);
        setChargeTime(stack, 0);
    }

    /**
     * The sequence is centred on the middle of the hit block, offset by 0.5 on each axis. The
     * command then runs with its source at the target, reaching players within 64 blocks.
     */
    private void spawnOrbitalStrikeSequence(class_3218 world, class_2338 targetPos) {
        // Register a sequence at target center
        addSequence(world, new class_243(targetPos.method_10263() + 0.5, targetPos.method_10264() + 0.5, targetPos.method_10260() + 0.5));
        // Grant an advancement via a server command
        world.method_8503().method_3734()
            .method_44252(world.method_8503().method_3739().method_9217().method_9227(world).method_9208(targetPos.method_46558()), "advancement grant @a[distance=..64] only orbital-railgun-cataclysm-vujpcpy5:first_strike");
    }

    /**
     * Plays three loud cues and three spark bursts at center. It then rewrites a vertical cylinder
     * of radius 30 and half-height 45 in bands by horizontal distance, and applies ORBITAL_DAMAGE
     * at Float.MAX_VALUE to each living entity whose position lies in that cylinder.
     */
    private static void createOrbitalExplosion(class_3218 world, class_2338 center) {
        playSoundAt(world, center.method_10263(), center.method_10264(), center.method_10260(), class_3417.field_14981, class_3419.field_15251, 4.6f, 1.05f);
        playSoundAt(world, center.method_10263(), center.method_10264(), center.method_10260(), class_3417.field_23117, class_3419.field_15251, 4.0f, 0.65f);
        playSoundAt(world, center.method_10263(), center.method_10264(), center.method_10260(), class_3417.field_23792, class_3419.field_15251, 3.5f, 0.55f);

        // Particle bursts at the center
        spawnGreenSpark(world, center.method_10263(), center.method_10264(), center.method_10260(), 1000, 5.0, 5.0, 5.0, 0.1);
        spawnGreenSpark(world, center.method_10263(), center.method_10264(), center.method_10260(), 600, 3.5, 3.5, 3.5, 0.15);
        spawnGreenSpark(world, center.method_10263(), center.method_10264(), center.method_10260(), 400, 6.0, 6.0, 6.0, 0.2);

        // Destruction: cylinder of radius 30, ±45 blocks vertically
        int rMax = 30;
        // Roughly 2,800 columns of 91 positions each, about 255,000 positions in all, visited
        // within a single tick.
        int yRange = 45;
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int dx = -rMax; dx <= rMax; dx++) {
            for (int dz = -rMax; dz <= rMax; dz++) {
                int r2 = dx * dx + dz * dz;
                if (r2 > rMax * rMax) continue;
                for (int dy = -yRange; dy <= yRange; dy++) {
                    mutable.method_10103(center.method_10263() + dx,
                            center.method_10264() + dy,
                            center.method_10260() + dz);
                    if (!world.method_24794(mutable)) continue;
                    // The truncated distance picks the band. dx 14, dz 14 gives √392 ≈ 19.8, which
                    // lands in the band up to 20; dx 21, dz 21 gives √882 ≈ 29.7, the outer band.
                    int dist = (int) Math.sqrt(r2);
                    // Inside 10 every position is set regardless of its current state. The outer
                    // bands change only positions for which method_26215 is false.
                    if (dist <= 10) {
                        // Inner core: air
                        world.method_8652(mutable, class_2246.field_10124.method_9564(), 3);
                    } else if (dist <= 20) {
                        if (!world.method_8320(mutable).method_26215()) world.method_8652(mutable, class_2246.field_10092.method_9564(), 3);
                    } else if (dist <= 26) {
                        if (!world.method_8320(mutable).method_26215()) world.method_8652(mutable, class_2246.field_22423.method_9564(), 3);
                    } else if (dist <= 30) {
                        if (!world.method_8320(mutable).method_26215()) world.method_8652(mutable, class_2246.field_10540.method_9564(), 3);
                    }
                }
            }
        }

        // Entities: kill every living entity inside the cylinder
        class_238 aabb = new class_238(
                center.method_10263() - rMax, center.method_10264() - yRange, center.method_10260() - rMax,
                center.method_10263() + rMax + 1, center.method_10264() + yRange + 1, center.method_10260() + rMax + 1);
        // The box extends one past the far edge so entities in the last row of blocks are caught.
        // The exact test then measures from the middle of the center block.
        world.method_18467(class_1309.class, aabb).forEach(e -> {
            double dx = e.method_23317() - (center.method_10263() + 0.5);
            double dz = e.method_23321() - (center.method_10260() + 0.5);
            double r2e = dx * dx + dz * dz;
            if (r2e <= (rMax * rMax) && Math.abs(e.method_23318() - (center.method_10264() + 0.5)) <= yRange) {
                // No source entity is attached; the damage amount is Float.MAX_VALUE for each
                // entity.
                e.method_5643(world.method_48963().method_48797(ORBITAL_DAMAGE, null, null), Float.MAX_VALUE);
            }
        });
    }

    @Override
    public int method_7881(class_1799 stack) {
        return MAX_USE_TIME;
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // Reports the Active tag, so this is true from the start of a charge until the stack is
        // reset.
        return isActive(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // Three translated lines are always shown. The radius and charge lines appear only when
        // context.method_8035() is true, printing 30.0 blocks and 2.0 seconds from the constants.
        tooltip.add(class_2561.method_43471("item.orbital-railgun-cataclysm-vujpcpy5.jalriza.tooltip")
                .method_27692(class_124.field_1064));
        tooltip.add(class_2561.method_43471("item.orbital-railgun-cataclysm-vujpcpy5.jalriza.tooltip.charge")
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.orbital-railgun-cataclysm-vujpcpy5.jalriza.tooltip.warning")
                .method_27692(class_124.field_1061));

        if (context.method_8035()) {
            tooltip.add(class_2561.method_43470("Destruction Radius: " + DESTRUCTION_RADIUS + " blocks")
                    .method_27692(class_124.field_1079));
            tooltip.add(class_2561.method_43470("Charge Time: " + (CHARGE_DURATION/20.0f) + " seconds")
                    .method_27692(class_124.field_1075));
        }
    }

    private boolean isActive(class_1799 stack) {
        // All three tags live in the stack's own tag, so the charge state travels with that stack
        // rather than with the player.
        return stack.method_7948().method_10577(ACTIVE_KEY);
    }

    private void setActive(class_1799 stack, boolean active) {
        stack.method_7948().method_10556(ACTIVE_KEY, active);
    }

    private boolean isCharging(class_1799 stack) {
        return stack.method_7948().method_10577(CHARGING_KEY);
    }

    private void setCharging(class_1799 stack, boolean charging) {
        stack.method_7948().method_10556(CHARGING_KEY, charging);
    }

    private int getChargeTime(class_1799 stack) {
        return stack.method_7948().method_10550(CHARGE_TIME_KEY);
    }

    private void setChargeTime(class_1799 stack, int time) {
        stack.method_7948().method_10569(CHARGE_TIME_KEY, time);
    }

    /**
     * Makes two passes. The first sets every position within distance 20 that passes method_24794
     * to field_10124. The second revisits a shell from 18.5 to 21.5 blocks and changes the
     * non-empty blocks it finds there.
     */
    static void applyImpactCrater(class_3218 world, class_2338 center) {
        // Clear a sphere of radius 20, then rework the blocks along its rim
        int r = 20;
        int r2 = r * r;
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    int d2 = dx * dx + dy * dy + dz * dz;
                    if (d2 <= r2) {
                        m.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                        if (world.method_24794(m)) {
                            world.method_8652(m, class_2246.field_10124.method_9564(), 3);
                        }
                    }
                }
            }
        }
        for (int dx = -r - 1; dx <= r + 1; dx++) {
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                for (int dy = -r - 1; dy <= r + 1; dy++) {
                    int d2 = dx * dx + dy * dy + dz * dz;
                    // Keeps positions within 1.5 of distance 20: (21, 0, 0) at distance 21 passes,
                    // while (22, 0, 0) at distance 22 does not.
                    if (Math.abs(Math.sqrt(d2) - r) > 1.5) continue;
                    m.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    if (!world.method_24794(m)) continue;
                    class_2680 st = world.method_8320(m);
                    if (st.method_26215()) continue;
                    // The four listed block types become field_10416. Any other non-empty block
                    // has a 20% chance, drawn from the world's random, to become field_10092.
                    if (st.method_27852(class_2246.field_10340) || st.method_27852(class_2246.field_28888) || st.method_27852(class_2246.field_23869) || st.method_27852(class_2246.field_22091)) {
                        world.method_8652(m, class_2246.field_10416.method_9564(), 3);
                    } else if (world.method_8409().method_43057() < 0.2f) {
                        world.method_8652(m, class_2246.field_10092.method_9564(), 3);
                    }
                }
            }
        }
    }
}
