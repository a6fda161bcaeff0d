/*
 * Checks colorize on & codes, a hex tag, a lone & and a gradient whose bold code follows each
 * colour.
 */
package eu.fenvilix.mrBlockDecay.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorSystemTest {

    @Test
    public void colourCodesHexAndPlainText() {
        assertEquals("§8[§aMrBlockDecay§8] §lx", ColorSystem.colorize("&8[&aMrBlockDecay&8] &lx"));
        assertEquals("§x§F§B§0§0§0§0red", ColorSystem.colorize("{#FB0000}red"));
        assertEquals("no codes & here", ColorSystem.colorize("no codes & here"));
    }

    @Test
    public void gradientKeepsFormatOnEveryCharacter() {
        // Hex from ChatColor.of(Color) comes out in lower case; B's 80 is round(127.5).
        assertEquals("§x§f§f§0§0§0§0§lA§x§8§0§0§0§8§0§lB§x§0§0§0§0§f§f§lC §8|",
                ColorSystem.colorize("{#FF0000>}&lABC{#0000FF<} &8|"));
    }
}
