/*
 * Asks the registered item for its tooltip, with a null world and a context whose advanced flag is
 * fixed. The lines are compared as plain strings: the basic view gives three lines and the
 * advanced view adds two.
 */
package jalriza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

// The registered item's tooltip, in the words of the mod's language file.
class TooltipTest {
    private static List<String> tooltip(boolean advanced) throws Exception {
        TestMod.load();
        class_1792 item = OrbitalRailgunCataclysm.OrbitalRailgunCataclysm_ITEM;
        List<class_2561> lines = new ArrayList<>();
        // The context type has one method, so a lambda supplies the advanced flag.
        item.method_7851(new class_1799(item), null, lines, () -> advanced);
        return lines.stream().map(class_2561::getString).toList();
    }

    @Test
    void theTooltipHasThreeTranslatedLinesAndTheAdvancedViewAddsRadiusAndChargeTime() throws Exception {
        List<String> basic = List.of("Calls down an orbital strike on the block you aim at", "Hold to charge, release to fire",
                "Erases everything within 30 blocks");
        assertEquals(basic, tooltip(false));
        List<String> advanced = new ArrayList<>(basic);
        advanced.addAll(List.of("Destruction Radius: 30.0 blocks", "Charge Time: 2.0 seconds"));
        assertEquals(advanced, tooltip(true));
    }
}
