// The host for Orbital Railgun Cataclysm: does Fabric Loader's part (read fabric.mod.json, create and call
// the entrypoints) and the game's (a flat world, a player using the railgun, ticks and HUD frames) on the
// stand-in in stubs/, and prints what came back.
package example;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jalriza.OrbitalRailgunCataclysm;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * loadMod has to run first, since the HUD, tick, item-group and network events fired later reach
 * only what the entrypoints registered.
 */
public final class Example {
    // Eyes at y=65.62 and the ground's top at y=64: this pitch aims at the ground about 40 blocks ahead.
    public static final float AIM_40_AHEAD = (float) Math.toDegrees(Math.atan2(1.62, 40));

    // Fabric Loader's part: read fabric.mod.json, then create and call its main and client entrypoints.
    public static void loadMod() throws Exception {
        JsonObject mod;
        // If fabric.mod.json is not on the class path, the stream is null and the reader's
        // constructor throws NullPointerException.
        try (Reader in = new InputStreamReader(Example.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // All main entrypoints run before any client one. Each entry must be a plain class-name
        // string, since getAsString throws on an object entry, and a missing "main" or "client"
        // array gives a NullPointerException.
        for (JsonElement e : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
        for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        class_5250.loadLanguage(mod.get("id").getAsString()); // the game's: the mod's language file
    }

    private static Object create(JsonElement entrypoint) throws Exception {
        // The class needs a no-argument constructor that this code can reach; a private one makes
        // newInstance throw IllegalAccessException.
        return Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
    }

    // The game's part: a flat world, stone up to y=62 and grass at y=63, within `radius` of x=0, z=0.
    public static class_3218 flatWorld(int radius) {
        // Radius 64 gives 129 by 129 columns of four blocks each, 66,564 blocks in all.
        class_3218 world = new class_3218(new MinecraftServer());
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 60; y <= 63; y++) world.method_8652(new class_2338(x, y, z), (y == 63 ? class_2246.field_10219 : class_2246.field_10340).method_9564(), 3);
            }
        }
        return world;
    }

    // A player at x, z on the ground, facing +z and looking down by `pitch` degrees, with the railgun selected.
    public static class_3222 player(class_3218 world, double x, double z, float pitch) {
        class_3222 player = new class_3222(world);
        // Feet at y=64 stand on the grass block at y=63, so the eyes are at 65.62. AIM_40_AHEAD is
        // atan2(1.62, 40), about 2.32 degrees, which brings the sight line down to y=64 near
        // z=40.5.
        player.setPos(x, 64, z);
        player.method_36457(pitch);
        player.method_31548().setStack(0, new class_1799(OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM));
        return player;
    }

    public static class_332 hudFrame() {
        // Each call builds a fresh image, so its texts list holds only this frame's strings.
        class_332 frame = new class_332(427, 240);
        HudRenderCallback.EVENT.invoker().onHudRender(frame, 0f);
        return frame;
    }

    private static void tick(class_3218 world, class_310 client) {
        // The world ticks before the client's end-of-tick handlers run, so those handlers see the
        // state this tick produced.
        world.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    public static void main(String[] args) throws Exception {
        loadMod();
        FabricItemGroupEntries combat = new FabricItemGroupEntries();
        // The collector starts empty, so the printout lists only what the handlers added; each
        // entry is cast to an item to look up its registry id.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoker().modifyEntries(combat);
        for (class_1935 item : combat.items) System.out.println("Combat tab: " + class_7923.field_41178.getId((class_1792) item));

        class_3218 world = flatWorld(64);
        class_3222 player = player(world, 0.5, 0.5, AIM_40_AHEAD);
        // Both mobs join the world when created. The first stands about 7.07 blocks from where the
        // sight line meets the ground (5 across and 5 further); the second is 61 blocks from it,
        // behind the player.
        class_1309 inside = new class_1309(world), outside = new class_1309(world);
        inside.setPos(5.5, 64, 45.5);
        outside.setPos(0.5, 64, -20.5);
        class_310 client = class_310.method_1551();
        // The networking stubs read the client's player to route fire_request and to deliver
        // server packets, so these fields must be set before anything is sent.
        client.field_1724 = player;
        client.field_1687 = world;
        class_1799 railgun = player.method_6047();

        List<class_2561> tooltip = new ArrayList<>();
        railgun.getItem().method_7851(railgun, world, tooltip, () -> true);
        for (class_2561 line : tooltip) System.out.println("Tooltip: " + line.getString());

        // ImageIO.write fails when the folder is missing, so it is made before the first frame is
        // saved.
        new File("target").mkdirs();
        railgun.getItem().method_7836(world, player, class_1268.field_5808);
        for (int t = 1; t <= 45; t++) {
            tick(world, client);
            if (t == 30) ImageIO.write(hudFrame().image, "png", new File("target/hud-scoping.png"));
            if (t % 10 == 0) System.out.println("Charging, tick " + t + ": sounds " + world.sounds + ", glint " + railgun.getItem().method_7886(railgun));
        }
        // If the use time ran out during those 45 ticks, the living entity's tick already finished
        // the use and this call does nothing. Otherwise the item gets the remaining use time.
        player.stopUsingItem();
        System.out.println("Let go: action bar " + player.actionBar.stream().map(class_2561::getString).toList()
                + ", cooling down " + player.method_7357().method_7904(railgun.getItem()) + ", durability used " + railgun.damage + " of " + railgun.getItem().maxDamage);
        System.out.println("Commands: " + world.method_8503().method_3734().commands + " -> " + world.method_8503().method_3734().feedback);

        // This copy is taken before the strike so block changes can be compared position by
        // position afterwards.
        Map<Long, class_2680> before = new HashMap<>(world.blocks);
        float yaw = player.method_36454(), pitch = player.method_36455();
        int shook = 0, lastShake = 0;
        for (int t = 1; t <= 620; t++) {
            // This count is read before the tick, so the difference after it is the number of
            // particles from that one tick.
            long particles = world.particles;
            tick(world, client);
            class_332 frame = hudFrame();
            if (t == 60) ImageIO.write(frame.image, "png", new File("target/hud-cooldown.png"));
            // A tick counts when yaw or pitch differs from the previous tick's. The baseline moves
            // each time, so a camera held at a new angle counts once.
            if (player.method_36454() != yaw || player.method_36455() != pitch) { shook++; lastShake = t; yaw = player.method_36454(); pitch = player.method_36455(); }
            if (t % 100 == 0 || t == 341 || t == 610) System.out.println("Strike, tick " + t + ": particles this tick " + (world.particles - particles) + ", sounds so far " + world.sounds);
        }
        System.out.println("Camera (yaw, pitch): shook on " + shook + " client ticks, the last at tick " + lastShake);
        // The TreeMap keeps transitions in name order. Positions from both maps are joined, so
        // removed, added and swapped blocks all show up; a block removed by the strike counts
        // under its name followed by "-> air".
        Map<String, Integer> changed = new TreeMap<>();
        Set<Long> positions = new HashSet<>(before.keySet());
        positions.addAll(world.blocks.keySet());
        for (Long pos : positions) {
            String was = name(before.get(pos)), now = name(world.blocks.get(pos));
            if (!was.equals(now)) changed.merge(was + " -> " + now, 1, Integer::sum);
        }
        System.out.println("Blocks changed: " + changed);
        // deathSource is set only when health reaches 0, so null means the mob survived.
        System.out.println("Mob inside the blast: health " + inside.health + ", killed by " + (inside.deathSource == null ? "nothing" : inside.deathSource.type().messageId()));
        System.out.println("Mob outside the blast: health " + outside.health + ", in the world " + world.entities.contains(outside));
        System.out.println("Particles " + world.particles + ", sounds " + world.sounds + ", cooling down " + player.method_7357().method_7904(railgun.getItem()));

        // This sends an empty packet, which the networking stub hands straight to the server's
        // receiver with the client's player. The next line shows whether the packet changed the
        // cooldown or the action bar.
        ClientPlayNetworking.send(new class_2960(OrbitalRailgunCataclysm.MOD_ID, "fire_request"), PacketByteBufs.create());
        System.out.println("fire_request: cooling down " + player.method_7357().method_7904(railgun.getItem()) + ", action bar " + player.actionBar.size() + " messages");
        System.out.println("HUD frames: target/hud-scoping.png, target/hud-cooldown.png");
    }

    /**
     * A position missing from the map is air, so null gives "air" rather than a block name.
     */
    private static String name(class_2680 state) { return state == null ? "air" : state.block().name; }
}
