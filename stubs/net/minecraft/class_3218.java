// Stand-in for Minecraft 1.20.1: ServerWorld (class_3218): particles counted, players, and the host's tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_638 {
    private final MinecraftServer server;
    public long particles;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
        if (server.overworld == null) server.overworld = this;
    }

    public MinecraftServer method_8503() { return server; }

    /**
     * Only adds count to particles and returns count, sending nothing; Minecraft returns how many
     * players the particles were sent to.
     */
    public int method_14199(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles += count;
        return count;
    }

    public List<class_3222> method_18456() { return method_18766(p -> true); }

    public List<class_3222> method_18766(Predicate<? super class_3222> test) {
        List<class_3222> found = new ArrayList<>();
        for (class_1309 e : entities) if (e instanceof class_3222 p && test.test(p)) found.add(p);
        return found;
    }

    // Host: one server tick of this world (Fabric's START_WORLD_TICK, then the entities).
    public void tick() {
        ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(this);
        for (class_1309 e : new ArrayList<>(entities)) e.tick();
        time++;
    }
}
