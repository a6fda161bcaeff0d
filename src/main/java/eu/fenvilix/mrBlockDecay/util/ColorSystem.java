/*
 * Converts chat markup to Minecraft colour codes in three passes: gradient spans are coloured
 * character by character, single hex tags become hex colour codes, then & codes become § codes.
 * The & pass runs last because gradient reads the & format codes inside a span itself, and a §
 * code translated earlier would be coloured as two visible characters.
 */
package eu.fenvilix.mrBlockDecay.util;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class ColorSystem {

    /**
     * The lazy group ends a span at the nearest closing tag, and . skips line breaks, so a span
     * must sit on one line.
     */
    private static final Pattern GRADIENT = Pattern.compile("\\{#([0-9A-Fa-f]{6})>}(.*?)\\{#([0-9A-Fa-f]{6})<}");
    private static final Pattern HEX = Pattern.compile("\\{#([0-9A-Fa-f]{6})}");

    public static String colorize(String message) {
        Matcher matcher = GRADIENT.matcher(message);
        StringBuilder buffer = new StringBuilder();
        while (matcher.find()) {
            String gradient = gradient(matcher.group(2), Color.decode("#" + matcher.group(1)), Color.decode("#" + matcher.group(3)));
            // quoteReplacement keeps a $ or \ in the span text from being read as a group
            // reference.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(gradient));
        }
        matcher.appendTail(buffer);

        matcher = HEX.matcher(buffer.toString());
        buffer = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(ChatColor.of("#" + matcher.group(1)).toString()));
        }
        matcher.appendTail(buffer);
        return ChatColor.translateAlternateColorCodes('&', buffer.toString());
    }

    // Colours each visible character along the gradient; format codes such as &l are repeated after each colour
    private static String gradient(String text, Color from, Color to) {
        int length = text.replaceAll("&[k-orK-OR]", "").length();
        StringBuilder result = new StringBuilder();
        String formats = "";
        int index = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length() && "klmnorKLMNOR".indexOf(text.charAt(i + 1)) >= 0) {
                char code = Character.toLowerCase(text.charAt(++i));
                formats = code == 'r' ? "" : formats + ChatColor.COLOR_CHAR + code;
                continue;
            }
            // Example: ABC from FF0000 to 0000FF gives ratios 0, 0.5 and 1, so B gets red and blue
            // of round(127.5) = 128, colour 800080; a one-character span keeps the start colour.
            double ratio = length > 1 ? (double) index++ / (length - 1) : 0;
            Color color = new Color(mix(from.getRed(), to.getRed(), ratio), mix(from.getGreen(), to.getGreen(), ratio), mix(from.getBlue(), to.getBlue(), ratio));
            result.append(ChatColor.of(color)).append(formats).append(c);
        }
        return result.toString();
    }

    private static int mix(int from, int to, double ratio) {
        return (int) Math.round(from + (to - from) * ratio);
    }
}
