// Stand-in for Minecraft 1.20.1: CommandManager (class_2170). It keeps each command and runs
// `advancement grant ... only <namespace>:<path>` against the advancements in the data files.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2170 {
    private static final Pattern GRANT = Pattern.compile("advancement grant \\S+ only ([a-z0-9_.-]+):([a-z0-9_./-]+)");
    public final List<String> commands = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();

    public int method_44252(class_2168 source, String command) {
        commands.add(command);
        Matcher m = GRANT.matcher(command);
        if (!m.matches()) {
            feedback.add("Unknown or incomplete command: " + command);
            return 0;
        }
        String id = m.group(1) + ":" + m.group(2);
        if (class_2170.class.getClassLoader().getResource("data/" + m.group(1) + "/advancements/" + m.group(2) + ".json") == null) {
            feedback.add("No advancement was found by the name '" + id + "'");
            return 0;
        }
        feedback.add("Granted the advancement [" + id + "]");
        return 1;
    }
}
