/*
 * Plays whole games through the headless host: moving, being caught, walkers colliding, the star,
 * 1 and soft keys, moving to the next level, finishing the last level and pausing. Phone.play
 * sends one key per letter and waits until the move is recorded and the board is idle and taking
 * input, so positions can be asserted right after it returns. Later levels are reached with
 * Phone.loadGame, which writes a save slot and loads it through the menus. The tests reuse
 * GameRulesTest's winning lines and its where helper.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2 to 7 and 14: playing, caught, collisions, keys, next level, game end, pause. */
public class PlayJobsTest {

    @Test
    public void playLevelOneToTheExit() {
        Phone.newGame();
        assertEquals(1, Texts.difficulty);
        assertEquals(0, Texts.score);
        assertEquals("3,3 2,1", GameRulesTest.where(Phone.board()));
        // A wall east of the start bars the move, so no turn is taken.
        Phone.key(Phone.RIGHT);
        Phone.play("D");
        // Only the D counts, because a barred move adds nothing to moveHistory.
        assertEquals(1, ((Vector) Phone.field(Phone.board(), "moveHistory")).size());
        assertEquals("3,4 2,3", GameRulesTest.where(Phone.board()));
        Phone.play("LLLDRRR");
        // After the exit the menu offers Continue, which the menu shown after being caught lacks.
        assertEquals("[Continue, Repeat, Main menu]", Phone.gameMenu().toString());
    }

    @Test
    public void caughtShowsFireThenRepeatOrUndo() {
        GameScreen game = Phone.newGame();
        GameBoard board = Phone.board();
        Phone.play("L");
        // Left from 3,3 puts the player on 2,3, where the walker's two steps down from 2,1 also
        // end, so the menu offers Undo instead of Continue.
        assertEquals("[Repeat, Undo, Main menu]", Phone.gameMenu().toString());
        assertEquals("2,3", Phone.field(board, "fireCol") + "," + Phone.field(board, "fireRow"));
        assertEquals("2,3 2,3", GameRulesTest.where(board));
        Phone.chooseInGame("Undo");
        Phone.await("the move taken back", () -> GameRulesTest.where(board).equals("3,3 2,1")
                && ((Vector) Phone.field(board, "moveHistory")).isEmpty());
        // The seconds must grow again, so the clock has to run after Undo, and after Repeat below.
        int seconds = game.elapsed;
        Phone.await("the seconds counting again after Undo", () -> game.elapsed > seconds);
        Phone.play("L");
        Phone.chooseInGame("Repeat");
        Phone.await("a fresh board", () -> Phone.board() != board
                && GameRulesTest.where(Phone.board()).equals("3,3 2,1"));
        int later = game.elapsed;
        Phone.await("the seconds counting again after Repeat", () -> game.elapsed > later);
    }

    @Test
    public void collidingWalkersLeaveOneOnTheBoard() {
        Phone.loadGame(9, 0);
        GameBoard board = Phone.board();
        String line = GameRulesTest.WINNING_LINES[8];
        int i = 0;
        // Plays one letter at a time until the second walker is gone; substring(i, ++i) takes the
        // letter at i and moves i on.
        while (Phone.field(board, "secondPiece") != null) {
            Phone.play(line.substring(i, ++i));
        }
        Walker first = Phone.field(board, "firstPiece");
        // The fire is shown on the tile where the surviving walker stands.
        assertEquals(first.col + "," + first.row, Phone.field(board, "fireCol") + "," + Phone.field(board, "fireRow"));
        Phone.play(line.substring(i));
        assertEquals("[Continue, Repeat, Main menu]", Phone.gameMenu().toString());
    }

    @Test
    public void starOneAndSoftKeys() {
        GameScreen game = Phone.newGame();
        GameBoard board = Phone.board();
        Phone.play("D");
        Phone.key('*');
        // The star reloads the level on the same board object, whereas SOFT_RIGHT below replaces
        // the board.
        Phone.await("the level reloaded", () -> GameRulesTest.where(board).equals("3,3 2,1")
                && ((Vector) Phone.field(board, "moveHistory")).isEmpty());
        Phone.play("DL");
        Phone.key('1');
        Phone.await("the last move taken back", () -> GameRulesTest.where(board).equals("3,4 2,3"));
        // SOFT_LEFT opens the main menu, and Continue returns to the same screen and board with
        // the position kept.
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Continue");
        assertSame(game, Phone.await(GameScreen.class));
        assertSame(board, Phone.board());
        assertEquals("3,4 2,3", GameRulesTest.where(board));
        Phone.key(Phone.SOFT_RIGHT);
        Phone.await("a fresh board", () -> Phone.board() != board
                && GameRulesTest.where(Phone.board()).equals("3,3 2,1"));
    }

    @Test
    public void continueAddsTheBonusAndLoadsTheNextLevel() {
        GameScreen game = Phone.newGame();
        Phone.play(GameRulesTest.WINNING_LINES[0]);
        // Read after the win; the equality below holds only if elapsed no longer changes once the
        // level is won.
        int seconds = game.elapsed;
        Phone.chooseInGame("Continue");
        Phone.await("level 2", () -> GameRulesTest.where(Phone.board()).equals("5,0 3,0"));
        assertEquals(2, Texts.difficulty);
        // The bonus is 150 plus one point for each second under 300, e.g. 40 seconds gives 150 +
        // 260 = 410, and 300 seconds or more gives just 150.
        assertEquals(150 + Math.max(0, 300 - seconds), Texts.score);
        assertEquals(Texts.score, ((Integer) Phone.field(Phone.field(game, "scoreDisplay"), "value")).intValue());
    }

    @Test
    public void finishingLevelFiftyEndsTheGame() {
        // Round 0 enters a name and round 1 cancels it; loadGame starts a fresh host for each
        // round.
        for (int round = 0; round < 2; round++) {
            GameScreen game = Phone.loadGame(50, 1000);
            String line = GameRulesTest.WINNING_LINES[49];
            Phone.play(line.substring(0, line.length() - 1));
            // Upper bound taken before the last move: elapsed can only grow, so the bonus is at
            // most 150 + 300 minus this reading, e.g. a limit of 1430 at 20 seconds.
            int most = 1000 + 150 + 300 - game.elapsed;
            Phone.play(line.substring(line.length() - 1));
            Phone.await("the score alert", () -> Phone.alertText().equals("Your score: " + Texts.score));
            // The lower bound, 1150, is the loaded 1000 plus the smallest bonus of 150.
            assertTrue(Texts.score + " of at most " + most, Texts.score >= 1150 && Texts.score <= most);
            Phone.key(Phone.FIRE);
            // Only the first ten characters are compared, since the alert may wrap the
            // congratulation over several lines.
            Phone.await("the congratulation", () -> Phone.alertText().startsWith(Texts.congratulationLabel.substring(0, 10)));
            Phone.key(Phone.FIRE);
            TextBox name = Phone.await(InputTextBox.class);
            if (round == 1) {
                Phone.command("Cancel");
                Phone.await(MainMenuCanvas.class);
                break;
            }
            name.setString("Ada");
            Phone.command("OK");
            ScoreEntry[] rows = Phone.field(Phone.await(ListScreen.class), "items");
            // The fresh table holds only zero scores, so a score of at least 1150 takes the top
            // row.
            assertEquals("Ada " + Texts.score, rows[0].name + " " + rows[0].score);
        }
    }

    @Test
    public void pauseStopsTheTimersAndResumeGoesOn() throws Exception {
        GameScreen game = Phone.newGame();
        GameBoard board = Phone.board();
        MIDletBridge.getMIDletAccess().pauseApp();
        // pauseApp must drop both timers and startApp must create new ones before the clock and
        // moves work again.
        assertNull(Phone.field(game, "timer"));
        assertNull(Phone.field(board, "timer"));
        MIDletBridge.getMIDletAccess().startApp();
        assertNotNull(Phone.field(game, "timer"));
        assertNotNull(Phone.field(board, "timer"));
        int seconds = game.elapsed;
        Phone.await("the seconds counting again", () -> game.elapsed > seconds);
        Phone.play("D");
        assertEquals("3,4 2,3", GameRulesTest.where(board));
        assertSame(game, Phone.current());
    }
}
