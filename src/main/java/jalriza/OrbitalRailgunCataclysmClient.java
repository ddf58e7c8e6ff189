/*
 * Runs the client side of strikes: sequence_start packets become timed effects in a list. Each
 * client tick ages those effects and jitters the player's yaw and pitch, adding a smaller
 * charge-driven jitter while the railgun is in use. A HUD callback draws a scope overlay while the
 * item is used, with a frame, crosshair, charge bar and raycast target readout, plus a cooldown
 * strip over the selected hotbar slot. The tick and HUD hooks share the static charge counter, the
 * last selected slot and the applied offsets, and each clears the charge when the hotbar slot
 * changes. Geometry helpers map indices to points on a sphere or a square grid and test a point's
 * position relative to the camera.
 */
package jalriza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import jalriza.item.OrbitalRailgunCataclysmItem;

@Environment(EnvType.CLIENT)
public class OrbitalRailgunCataclysmClient implements ClientModInitializer {
    /**
     * Written only on the client thread, because the packet handler defers its add through
     * client.execute; the tick hook ages and removes entries.
     */
    private static final List<ClientEffect> ACTIVE = new ArrayList<>();

    /**
     * Yaw and pitch added this tick; the next tick subtracts them first so the jitter never builds
     * up into a lasting turn of the view.
     */
    private static float prevYawOffset = 0f;
    private static float prevPitchOffset = 0f;

    // Client-side charge (ticks) when holding/scoping the railgun
    private static int chargeTicksClient = 0;

    // Track last selected hotbar slot to avoid artifacts when selection changes
    private static int lastSelectedSlot = -1;

    @Override
    public void onInitializeClient() {
        // The payload is read in order as three doubles for the centre and a VarInt duration in
        // ticks; this order must match whatever writes the packet.
        ClientPlayNetworking.registerGlobalReceiver(new class_2960(OrbitalRailgunCataclysm.MOD_ID, "sequence_start"), (client, handler, buf, sender) -> {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            int dur = buf.method_10816();
            // Buffer reads happen on the network thread, while the add to ACTIVE is deferred to
            // the client thread that iterates the list.
            client.execute(() -> ACTIVE.add(new ClientEffect(new class_243(x,y,z), dur)));
        });

        // Clear charge when hotbar selection changes, and compute charge animation client-side
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) return;
            int sel = client.field_1724.method_31548().field_7545;
            // The first tick with a player only records the slot, so no reset fires at startup.
            if (lastSelectedSlot == -1) lastSelectedSlot = sel;
            if (sel != lastSelectedSlot) {
                chargeTicksClient = 0;
                lastSelectedSlot = sel;
            }

            // Client-side particle hook
            try { clientParticlesTick(client); } catch (Throwable t) { /* swallow */ }

            // First remove previous frame's offsets to avoid double-applying
            client.field_1724.method_36456(client.field_1724.method_36454() - prevYawOffset);
            client.field_1724.method_36457(client.field_1724.method_36455() - prevPitchOffset);
            // Zeroing here means that if neither shake nor charge runs this tick, nothing is
            // subtracted on the next tick.
            prevYawOffset = 0f;
            prevPitchOffset = 0f;

            // Update ACTIVE ages and decay
            Iterator<ClientEffect> it = ACTIVE.iterator();
            while (it.hasNext()) {
                ClientEffect e = it.next();
                e.age++;
                // An effect lives duration ticks; one with a duration of 0 or less is dropped on
                // its first tick, so the shake loop below never divides by zero.
                if (e.age >= e.duration) it.remove();
            }

            // Camera shake from active effects
            if (!ACTIVE.isEmpty()) {
                float total = 0f;
                for (ClientEffect e : ACTIVE) {
                    float t = Math.min(1f, e.age / (float)e.duration);
                    // Intensity swings between 0 and 0.20 ten times over the effect's life; at
                    // t=0.025, sin(π/2)=1 gives the 0.20 peak.
                    float intensity = 0.10f * (1f + (float)Math.sin(Math.PI * 20f * t));
                    total += intensity;
                }
                // Caps the summed shake at 0.8, which is reached when four effects peak together.
                total = Math.min(0.8f, total);
                // nextFloat minus 0.5 is centred on zero, so each axis moves by up to ±total/2,
                // for example ±0.4 degrees at the cap.
                prevYawOffset = (client.field_1687.field_9229.method_43057() - 0.5f) * total;
                prevPitchOffset = (client.field_1687.field_9229.method_43057() - 0.5f) * total;
                client.field_1724.method_36456(client.field_1724.method_36454() + prevYawOffset);
                client.field_1724.method_36457(client.field_1724.method_36455() + prevPitchOffset);
            }

            // Charge handling (client smooth): use charge to drive screen effects locally
            class_1799 main = client.field_1724.method_5998(class_1268.field_5808);
            // Only the main hand counts here, unlike the server's fire check, which also accepts
            // the offhand.
            boolean using = client.field_1724.method_6115() && main.method_31574(OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM);
            if (using) {
                chargeTicksClient++;
                // stop counting if cooldown/fire blocks the item
                if (client.field_1724.method_7357().method_7904(OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM)) {
                    // During a cooldown the counter is forced back to 0 every tick, so the charge
                    // bar stays empty until the cooldown ends.
                    chargeTicksClient = 0;
                }
            } else {
                chargeTicksClient = 0;
            }

            if (using) {
                // Progress saturates at 1 after CHARGE_DURATION ticks, and squaring keeps early
                // jitter small: half charge gives 0.25 × 0.10 = 0.025, and full charge gives 0.10.
                float progress = Math.min(1f, (float) chargeTicksClient / OrbitalRailgunCataclysmItem.CHARGE_DURATION);
                float intensity = progress * progress * 0.10f; // quadratic scale
                float addYaw = (client.field_1687.field_9229.method_43057() - 0.5f) * intensity;
                float addPitch = (client.field_1687.field_9229.method_43057() - 0.5f) * intensity;
                // apply additively to the already applied global offsets
                prevYawOffset += addYaw;
                prevPitchOffset += addPitch;
                client.field_1724.method_36456(client.field_1724.method_36454() + addYaw);
                client.field_1724.method_36457(client.field_1724.method_36455() + addPitch);
            }
        });

        // HUD: scope monitor while scoping, cooldown bar for the selected railgun
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            // The render callback does not receive the client, so it fetches the singleton
            // instance.
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null) return;

            // Reset charge when hotbar selection changes (manual selection)
            int sel = client.field_1724.method_31548().field_7545;
            // Same slot check as the tick hook; whichever hook runs first after a switch resets
            // the charge, and the other then sees a matching slot.
            if (lastSelectedSlot == -1) lastSelectedSlot = sel;
            if (sel != lastSelectedSlot) {
                chargeTicksClient = 0;
                lastSelectedSlot = sel;
            }

            int w = drawContext.method_51421();
            int h = drawContext.method_51443();
            // Only show when scoping; do NOT show persistent reticle when just holding
            class_1799 main = client.field_1724.method_5998(class_1268.field_5808);
            boolean scoping = client.field_1724.method_6115() && main.method_31574(OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM);

            if (scoping) {
                // Only render full monitor while scoping (right-click/using)
                int frame = 0xB4000000;
                // Frame bars are an eighth of the shorter screen side; for example, a scaled
                // height of 480 gives 60-pixel borders on all four edges.
                int bar = Math.min(w, h) / 8;
                drawContext.method_25294(0, 0, w, bar, frame);
                drawContext.method_25294(0, h - bar, w, h, frame);
                drawContext.method_25294(0, 0, bar, h, frame);
                drawContext.method_25294(w - bar, 0, w, h, frame);

                int cx = w / 2;
                int cy = h / 2;
                int len = Math.min(w, h) / 10;
                int green = 0xDC00FF47;
                // Two strokes, each 2 pixels thick and 2×len long, form the crosshair at the
                // screen centre.
                drawContext.method_25294(cx - len, cy - 1, cx + len, cy + 1, green);
                drawContext.method_25294(cx - 1, cy - len, cx + 1, cy + len, green);

                // A translucent green tint covers the whole screen and is drawn after the frame
                // and crosshair.
                drawContext.method_25294(0, 0, w, h, 0x2200FF00);

                // Charge ring/progress (simple horizontal bar under crosshair) - client-side only
                float pwr = Math.min(1.0f, (float) chargeTicksClient / OrbitalRailgunCataclysmItem.CHARGE_DURATION);
                int pw = Math.min(w, h) / 6;
                int ph = 3;
                int px = cx - pw / 2;
                int py = cy + len + 6;
                int pc = 0xC800FF00;
                // The bar sits 6 pixels below the crosshair and fills pw × pwr pixels; for
                // example, pw of 80 at 50% charge draws 40.
                drawContext.method_25294(px, py, px + (int)(pw * pwr), py + ph, pc);

                // Targeting info using RaycastContext
                class_3965 bhr = client.field_1687.method_17742(new class_3959(client.field_1724.method_33571(),
                    client.field_1724.method_33571().method_1019(client.field_1724.method_5720().method_1021(100.0)),
                    class_3959.class_3960.field_17559, class_3959.class_242.field_1348, client.field_1724));
                // The zero defaults for coordinates and distance are what gets shown when the
                // 100-block ray hits no block.
                double dist = 0.0; int tx=0, ty=0, tz=0;
                if (bhr.method_17783() == class_239.class_240.field_1332) {
                    // Distance is measured from the eyes to the hit block's centre.
                    class_2338 bp = bhr.method_17777(); tx = bp.method_10263(); ty = bp.method_10264(); tz = bp.method_10260(); dist = bp.method_46558().method_1022(client.field_1724.method_33571());
                }
                class_327 tr = client.field_1772;
                int textC = 0x00FF47;
                // The coordinate and distance lines stack inside the bottom-left frame bar, one
                // font height plus 2 pixels apart; the radius label is right-aligned inside the
                // bottom-right bar by subtracting its measured width.
                drawContext.method_51439(tr, class_2561.method_43470(String.format("X:%d Y:%d Z:%d", tx, ty, tz)), bar + 6, h - bar + 6, textC, true);
                drawContext.method_51439(tr, class_2561.method_43470(String.format("D:%.1f", dist)), bar + 6, h - bar + 6 + tr.field_2000 + 2, textC, true);
                String radius = "R:30";
                drawContext.method_51439(tr, class_2561.method_43470(radius), w - bar - 6 - tr.method_1727(radius), h - bar + 6, textC, true);
            }

            // Hotbar cooldown bar: replicate vanilla-like bar above a held/selected Railgun item.
            int selIdx = client.field_1724.method_31548().field_7545;
            class_1799 selStack = client.field_1724.method_31548().method_5438(selIdx);
            if (!selStack.method_7960() && selStack.method_31574(OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM)) {
                float prog = client.field_1724.method_7357().method_7905(OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM, 0f);
                // prog 0.0 == done (no bar or decaying), 1.0 == full cooldown. We'll draw when prog > 0
                if (prog > 0f) {
                    int baseX = w / 2 - 91; // approximate hotbar start X
                    int baseY = h - 22; // approximate y of hotbar
                    int sx = baseX + selIdx * 20; // approximate slot x
                    int bw = 20;
                    int th = 2;
                    // color gradient from green (low progress) through yellow to red (full cooldown)
                    int r,g;
                    // The gradient is built from two linear halves: prog 0.25 gives t 0.5, r 127
                    // and g 255, while prog 0.75 gives r 255 and g 127.
                    if (prog < 0.5f) {
                        float t = prog * 2f; // 0..1
                        r = (int)(255 * t);
                        g = 255;
                    } else {
                        float t = (prog - 0.5f) * 2f;
                        r = 255;
                        g = (int)(255 * (1f - t));
                    }
                    // Alpha is 0xC8, red sits in bits 16–23, green in bits 8–15, and blue is left
                    // at 0.
                    int barColor = 0xC8000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8;
                    // Bar width proportional to remaining cooldown fraction
                    int lenPx = (int)(bw * prog);
                    // The 2-pixel strip ends at baseY; for example, prog 0.5 on slot 3 spans from
                    // w/2-31 to w/2-21.
                    drawContext.method_25294(sx, baseY - th, sx + lenPx, baseY, barColor);
                }
            }
        });
    }

    private static void clientParticlesTick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) return;
        return;
    }

    /**
     * Places point i of n on the unit sphere: y steps evenly from just under 1 to just over -1,
     * and the ring radius follows from x²+y²+z²=1. The angle advances by 2π/phi per index. For
     * example, i 0 with n 4 gives y 0.75 and a radius of about 0.661; Math.max(1, n) avoids
     * dividing by zero when n is 0.
     */
    private static class_243 fibPoint(int i, int n, double phi) {
        double yi = 1 - (2 * (double)i + 1) / Math.max(1, n);
        double r = Math.sqrt(Math.max(0, 1 - yi*yi));
        double theta = 2 * Math.PI * i / phi;
        double x = Math.cos(theta) * r;
        double z = Math.sin(theta) * r;
        return new class_243(x, yi, z);
    }

    /**
     * Converts distance d along a Hilbert curve into cell (x, y) on an n×n grid, with n = 2^order,
     * by taking two bits of d per level and rotating or reflecting the partial coordinates when ry
     * is 0. The cell centre is then mapped into [-1, 1] on X and Z with Y set to 0; for order 1, d
     * 0 gives (-0.5, 0, -0.5), d 1 gives (-0.5, 0, 0.5) and d 2 gives (0.5, 0, 0.5).
     */
    private static class_243 hilbert2DPoint(int d, int order) {
        int n = 1 << order;
        int x = 0, y = 0;
        int t = d;
        for (int s = 1; s < n; s <<= 1) {
            int rx = 1 & (t / 2);
            int ry = 1 & (t ^ rx);
            if (ry == 0) {
                if (rx == 1) {
                    x = s - 1 - x;
                    y = s - 1 - y;
                }
                int tmp = x; x = y; y = tmp;
            }
            x += s * rx;
            y += s * ry;
            t >>= 2;
        }
        double fx = (x + 0.5) / n * 2.0 - 1.0;
        double fz = (y + 0.5) / n * 2.0 - 1.0;
        return new class_243(fx, 0.0, fz);
    }

    // Helper: determine if world point is visible in front of camera and not occluded by nearer geometry.
    private static boolean inFrontOfCamera(class_243 p, class_243 eye, class_243 view) {
        class_243 to = p.method_1020(eye);
        // Only the sign of the dot product is tested: p counts as in front when its offset from
        // the eye lies within 90 degrees of the view vector.
        double dot = to.method_1026(view);
        return dot > 0.0;
    }

    private static boolean isVisibleToPlayer(class_310 client, class_243 p) {
        if (client.field_1687 == null || client.field_1724 == null) return false;
        // Only apply heavier occlusion checks on a deterministic subset of ticks to reduce CPU
        // (p uses world coordinates so this distributes work across distant particles).
        long gt = client.field_1687.method_8510();
        // Mixes world time with the truncated weighted sum of p's coordinates; for example, time
        // 100 and p (1,2,3) give 100 + 36 = 136, and 136 % 3 = 1 skips the raycast. Any non-zero
        // remainder, including negative ones from negative coordinates, returns true without a
        // raycast.
        long hash = gt + (long)(p.field_1352 * 13 + p.field_1351 * 7 + p.field_1350 * 3);
        if ((hash % 3L) != 0L) return true; // only perform raycast for ~1/3 of particles each tick

        class_243 eye = client.field_1724.method_33571();
        // Uses the collider shape, ignores fluids, and runs from the eye to p itself.
        class_3959 ctx = new class_3959(eye, p, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, client.field_1724);
        class_3965 hit = client.field_1687.method_17742(ctx);
        if (hit == null) return true;
        if (hit.method_17783() == class_239.class_240.field_1333) return true;
        // Both distances are squared, so the 0.25 margin applies to squared distance: p at 10
        // blocks (100) still counts as visible behind a hit whose squared distance is 99.75 or
        // more.
        double hitDist = hit.method_17784().method_1025(eye);
        double pDist = p.method_1025(eye);
        // Allow particles slightly after/beyond first occluding surface to avoid popping
        return hitDist >= pDist - 0.25;
    }

    // Client-side effect instance
    @Environment(EnvType.CLIENT)
    private static class ClientEffect {
        final class_243 center;
        final int duration;
        /**
         * Starts at 0 and is incremented once per client tick; the effect is removed when age
         * reaches duration.
         */
        int age;
        ClientEffect(class_243 c, int d) { center = c; duration = d; age = 0; }
    }
}
