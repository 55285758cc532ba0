/*
 * Tests GameUtils' two record stores directly, each test on the empty store of a fresh host. table
 * flattens the high scores into name:score pairs and slots flattens the eight save slots into
 * name:level:score, so whole orderings can be compared as one string.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** GameUtils' record stores: the high-score table and the save slots. */
public class StoresTest {

    @Before
    public void freshHost() {
        // Each start of the headless host brings an empty record store.
        Phone.start();
    }

    static String table() {
        StringBuffer rows = new StringBuffer();
        ScoreEntry[] list = GameUtils.loadHighScores();
        for (int i = 0; i < list.length; i++) {
            rows.append(i > 0 ? " " : "").append(list[i].name).append(':').append(list[i].score);
        }
        return rows.toString();
    }

    static String slots() {
        ScoreEntry[] slots = new ScoreEntry[8];
        GameUtils.readPositions(slots);
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < slots.length; i++) {
            rows.append(i > 0 ? " " : "").append(slots[i].name).append(':').append(slots[i].difficulty).append(':').append(slots[i].score);
        }
        return rows.toString();
    }

    @Test
    public void highScoresGoBeforeTheFirstLowerAndTheLowestFallsOff() {
        // An empty store reads back as fifteen rows of Anonymous:0.
        assertTrue(table(), table().matches("(Anonymous:0 ){14}Anonymous:0"));
        GameUtils.addHighScore("a", 50);
        GameUtils.addHighScore("b", 70);
        GameUtils.addHighScore("c", 50);
        // A tie goes after the equal score already there, so c follows a.
        assertTrue(table(), table().startsWith("b:70 a:50 c:50 Anonymous:0"));
        for (int i = 0; i < 12; i++) {
            // Twelve more scores, 40 down to 29, fill all fifteen rows and push every Anonymous
            // row out.
            GameUtils.addHighScore("n" + i, 40 - i);
        }
        assertTrue(table(), table().endsWith("n10:30 n11:29"));
        // A score equal to the lowest is not new; one point above it is.
        assertFalse(GameUtils.isNewHighScore(29));
        assertTrue(GameUtils.isNewHighScore(30));
        GameUtils.addHighScore("low", 29);
        assertTrue(table(), table().endsWith("n10:30 n11:29"));
        GameUtils.addHighScore("top", 90);
        // A new top score shifts every row down, and the lowest, n11:29, falls off.
        assertTrue(table(), table().startsWith("top:90 b:70"));
        assertTrue(table(), table().endsWith("n9:31 n10:30"));
    }

    @Test
    public void savePositionKeepsTheOtherSlotsAndIgnoresOthers() {
        String empty = "Anonymous:1:0 Anonymous:1:0 Anonymous:1:0 Anonymous:1:0 Anonymous:1:0 Anonymous:1:0 Anonymous:1:0 Anonymous:1:0";
        assertEquals(empty, slots());
        GameUtils.savePosition(-1, "x", 9, 9);
        // Indices -1 and 8 lie outside the eight slots and change nothing.
        GameUtils.savePosition(8, "x", 9, 9);
        assertEquals(empty, slots());
        GameUtils.savePosition(2, "A", 3, 30);
        GameUtils.savePosition(5, "B", 4, 40);
        // Writing slot 2 again replaces it and leaves slot 5 as it was written.
        GameUtils.savePosition(2, "C", 6, 60);
        assertEquals("Anonymous:1:0 Anonymous:1:0 C:6:60 Anonymous:1:0 Anonymous:1:0 B:4:40 Anonymous:1:0 Anonymous:1:0", slots());
    }
}
