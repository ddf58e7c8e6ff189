// Stand-in for Minecraft 1.20.1: TextRenderer (class_327), a 9-pixel monospaced font.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    final Font font = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    public final int field_2000 = 9; // fontHeight

    public int method_1727(String text) {
        return (int) Math.ceil(font.getStringBounds(text, new FontRenderContext(null, false, false)).getWidth());
    }
}
