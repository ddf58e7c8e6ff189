package jalriza;

import example.Example;

// Loads the mod once for all tests, as the example's loader does.
final class TestMod {
    private static boolean loaded;

    static synchronized void load() throws Exception {
        if (!loaded) Example.loadMod();
        loaded = true;
    }
}
