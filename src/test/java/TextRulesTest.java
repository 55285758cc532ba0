/*
 * Checks GameUtils.wrapText and fitChars against the small font of the headless device. wrap runs
 * wrapText on a buffer, rebuilds the lines from the offsets it returns, checks that each line fits
 * the width, and joins them with |.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameUtils.wrapText and fitChars, which the alerts and the lists rest on. */
public class TextRulesTest {
    private static Font font;

    @BeforeClass
    public static void startHost() {
        // Fonts come from the host's device.
        Phone.start();
        font = Fonts.smallFont;
    }

    private static String wrap(String text, int width, int maxLines) {
        StringBuffer sb = new StringBuffer(text);
        // breaks[0] holds the line count, and line j runs from breaks[j] to breaks[j + 1]; the
        // buffer is read afterwards because the hyphens and dots wrapText adds appear in it.
        int[] breaks = GameUtils.wrapText(sb, width, font, maxLines);
        StringBuffer lines = new StringBuffer();
        for (int j = 1; j <= breaks[0]; j++) {
            String line = sb.toString().substring(breaks[j], breaks[j + 1]);
            assertTrue(line + " fits " + width, font.stringWidth(line) <= width);
            lines.append(j > 1 ? "|" : "").append(line);
        }
        return lines.toString();
    }

    @Test
    public void wrapTextBreaksLines() {
        // A maxLines of 0 puts no limit on the number of lines.
        assertEquals("whole text", wrap("whole text", 1000, 0));
        assertEquals("ab|cd", wrap("ab\ncd", 1000, 0));
        assertEquals("one|two", wrap("one two", font.stringWidth("one tw"), 0));
        String word = "abcdefghijklmnop";
        String first = wrap(word, font.stringWidth("abcdefgh"), 0);
        // A word wider than the line is cut with a hyphen that must also fit, so the first line
        // holds six or seven letters; removing the breaks gives back every letter.
        assertTrue(first, first.startsWith("abcdefg-|") || first.startsWith("abcdef-|"));
        assertEquals(word, first.replace("-|", ""));
    }

    @Test
    public void wrapTextEndsWithDotsPastMaxLines() {
        // With two lines allowed, the second line ends in dots and the rest of the text is
        // dropped.
        String shown = wrap("aaaa bbbb cccc dddd eeee", font.stringWidth("aaaa bbbb c"), 2);
        assertEquals(2, shown.split("\\|").length);
        assertTrue(shown, shown.startsWith("aaaa bbbb|"));
        assertTrue(shown, shown.endsWith("..."));
        assertTrue(shown, shown.indexOf("dddd") < 0);
        // Here the second line is nothing but the dots, standing in place of ab and cd.
        assertEquals("first line|...", wrap("first line\nab\ncd", 1000, 2));
    }

    @Test
    public void fitCharsGivesTheLongestPrefixThatFits() {
        String text = "The quick brown fox jumps over the lazy dog";
        assertEquals(text.length(), GameUtils.fitChars(text, font, font.stringWidth(text)));
        // Widths go up in steps of 13 pixels from 20 to just under the full width; n must be the
        // longest prefix that fits, so one more character has to overflow.
        for (int pixels = 20; pixels < font.stringWidth(text); pixels += 13) {
            int n = GameUtils.fitChars(text, font, pixels);
            assertTrue(pixels + ": " + n, font.stringWidth(text.substring(0, n)) <= pixels);
            assertTrue(pixels + ": " + n, font.stringWidth(text.substring(0, n + 1)) > pixels);
        }
    }
}
