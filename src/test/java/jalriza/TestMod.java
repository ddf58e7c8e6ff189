package jalriza;

import example.Example;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

final class TestMod {
    /**
     * Set after the first load so later calls skip it. synchronized keeps parallel test classes
     * from loading twice.
     */
    private static boolean loaded;

    // Loads the mod once for all tests, as the example's loader does.
    static synchronized void load() throws Exception {
        if (!loaded) Example.loadMod();
        loaded = true;
    }

    // A player with the railgun in a flat world, aiming at the ground 40 blocks ahead; the client's own when asClient.
    static class_3222 playerAimingAtGround(boolean asClient) throws Exception {
        load();
        class_3218 world = Example.flatWorld(48);
        class_3222 player = Example.player(world, 0.5, 0.5, Example.AIM_40_AHEAD);
        // Clears the client player unless asked, so client handlers only see a player when a test
        // wants them to.
        class_310.method_1551().field_1724 = asClient ? player : null;
        class_310.method_1551().field_1687 = world;
        return player;
    }
}
