// Stand-in for Minecraft 1.20.1: CommandManager (class_2170). It keeps each command and runs
// `advancement grant @a[distance=..N] only <namespace>:<path>` against the advancements in the data files,
// for the players of the source's world within N blocks of the source's position.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2170 {
    private static final Pattern GRANT = Pattern.compile("advancement grant @a\\[distance=\\.\\.(\\d+)] only ([a-z0-9_.-]+):([a-z0-9_./-]+)");
    public final List<String> commands = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();

    public int method_44252(class_2168 source, String command) {
        commands.add(command);
        Matcher m = GRANT.matcher(command);
        if (!m.matches()) {
            feedback.add("Unknown or incomplete command: " + command);
            return 0;
        }
        String id = m.group(2) + ":" + m.group(3);
        if (class_2170.class.getClassLoader().getResource("data/" + m.group(2) + "/advancements/" + m.group(3) + ".json") == null) {
            feedback.add("No advancement was found by the name '" + id + "'");
            return 0;
        }
        double range = Double.parseDouble(m.group(1));
        int players = source.world.method_18766(p -> p.method_5707(source.position) <= range * range).size();
        if (players == 0) {
            feedback.add("No player was found");
            return 0;
        }
        // For one player the game names that player, but this stub always states a count.
        feedback.add("Granted the advancement [" + id + "] to " + players + " players");
        return players;
    }
}
