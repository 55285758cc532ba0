/*
 * Checks the 50 levels and the movement rules by driving GameBoard directly, with its timer
 * stopped so the board only advances when a test calls tick. The level is chosen through the
 * static Texts.difficulty, so it is shared state that each test sets before loading. turn sends
 * one game action and then ticks a fixed number of times, and Recorder drops the repaint codes so
 * the tests assert only the others. Private pieces are read by reflection through Phone.field.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The 50 levels and the rules of play, through GameBoard as GameScreen joins it. */
public class GameRulesTest {

    /** A winning line for each level: U, D, L and R are the arrows, F is select (wait). */
    static final String[] WINNING_LINES = {
        "DLLLDRRR",
        "DLDRD",
        "LLLU",
        "LULULU",
        "RLLLLLURULURRRRULLLUL",
        "LDRDULURURR",
        "RDFLLLLLURURULLURRRULLL",
        "DDDRRRURDRUUUU",
        "UULURURRDDLDRDLD",
        "RFRRURUURUULLDLLDL",
        "DDUULLLLLDDDRDLDRRRRR",
        "LDDUURUURRRDR",
        "DLDDDRFLUULDD",
        "FRLLLUUUR",
        "DLLULDDUURDRRULULL",
        "FUUULLLURRR",
        "LRRDDDDLDR",
        "LLULDDRRDLLLRRRULLUURDRRULUR",
        "DRDRUUUUUDDDDDLLLULDL",
        "DRRRULUURULLDLULRDRURRDLDDRDLLLL",
        "DDRRRRRUUUULULLLL",
        "DLDDUURUURDRURRDLDRD",
        "RUFRRRDRDDLDDLL",
        "DDFUDRDLDURULURRRDRRDD",
        "DUUDDDDRUULUURDRURRDRDDD",
        "LURRDDRFRDDDRUU",
        "UDLLLURUURULUFDFULLL",
        "LDRRURULUURULL",
        "LLRRRRDDDLDDLLLLU",
        "LUDUUUULDLULU",
        "LFLLDDDRDULUUURRFLLDDDRDLLUUUULURRRRR",
        "ULFRDDDRURDDD",
        "ULLULURRRRRLLLLLDRDRURRDRDDFDL",
        "LDLFLRURRDRUUUU",
        "DRDRDUURFLDDLLLLU",
        "LDRDDUULURULLLDD",
        "FFLUFRUUUULLLDRDDDDLLLFRRRUUUULULFLDD",
        "UDUFRURDRUULLUR",
        "RURUUDDLDLLUULUURU",
        "LDDLULDDLDURUURDRUURDDDRUU",
        "LRRLLRRRRUUURUULLLLLD",
        "ULUURRRDDLDRRDDLULLD",
        "DRRURRUUDDLLRRUUUUR",
        "LUUDURRDRUURDRDLDLULULLDDRRD",
        "LDDRDLDRDRRURLDLRURRUUUU",
        "ULLLDRDLDLDRDRRRLLLULURURULURRRLLLDRDLDLDRDRRRUR",
        "DLLLDRDRRRLLLULURRRULULDLU",
        "ULUDRDFULUUULULLDDDRDDRR",
        "RURDDDDDLLLFRRRUUUUULDDLLDDLDRRRRUUUUULDDLLDLUU",
        "LUULDLUUUDDDRURRDRRULUUL",
    };

    /** Keeps the codes the board sends, less the repaints (1 and 27). */
    static class Recorder implements Navigator {
        /**
         * Non-repaint codes in the order they arrive; the level test needs this to stay empty
         * until the last move and then hold a single 2.
         */
        final List<Integer> codes = new ArrayList<Integer>();

        public void navigate(int code) {
            if (code != 1 && code != 27) {
                codes.add(code);
            }
        }
    }

    static GameBoard board(int level, Navigator navigator) {
        // The level comes from this static rather than from a parameter, so it must be set before
        // loadLevel, and it is left set afterwards.
        Texts.difficulty = level;
        GameBoard board = new GameBoard(navigator, 19, 176, 201, 20);
        board.stopTimer();
        board.loadLevel();
        return board;
    }

    static int action(char move) {
        // Looks up the move letter in "UDLRF" and uses that position in the parallel array, e.g.
        // 'L' is at 2 and gives Canvas.LEFT; any other letter gives -1 and throws
        // ArrayIndexOutOfBoundsException.
        return new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE}["UDLRF".indexOf(move)];
    }

    /** One turn: the move, then ticks until every piece has stopped. */
    static void turn(GameBoard board, char move) {
        // Key code 0 with a game action, so the board acts on the action; the undo test uses the
        // opposite pairing, a key code with action 0.
        board.handleKey(0, action(move));
        // A fixed count rather than a check that the pieces are at rest, so every animation of one
        // turn must finish within 3000 ticks.
        for (int i = 0; i < 3000; i++) {
            board.tick();
        }
    }

    /** The player's and the first walker's tiles, as "column,row column,row". */
    static String where(GameBoard board) {
        // firstPiece is private, so it is read by reflection; the walker names its fields col and
        // row, while the player cursor uses column and row.
        Walker walker = Phone.field(board, "firstPiece");
        return board.player.column + "," + board.player.row + " " + walker.col + "," + walker.row;
    }

    @Test
    public void everyLevelIsWalledAndWonByItsLine() {
        for (int level = 1; level <= 50; level++) {
            Recorder recorder = new Recorder();
            GameBoard board = board(level, recorder);
            // Each tile is a set of wall bits, 1 up, 2 down, 4 left and 8 right, matching the bits
            // wallsBarEveryPieceInEachDirection uses; the row is the first index.
            short[][] t = board.tiles;
            int gaps = 0;
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 6; x++) {
                    String where = "level " + level + " at " + x + "," + y;
                    if (x < 5) {
                        // A wall must show from both sides: the right bit of a tile must equal the
                        // left bit of its east neighbour, and the down bit must equal the up bit
                        // of the tile below.
                        assertEquals(where, (t[y][x] & 8) != 0, (t[y][x + 1] & 4) != 0);
                    }
                    if (y < 5) {
                        assertEquals(where, (t[y][x] & 2) != 0, (t[y + 1][x] & 1) != 0);
                    }
                    // Counts open sides on the border only, so a corner tile can add two; a total
                    // of exactly one means the maze has a single exit.
                    gaps += (x == 0 && (t[y][x] & 4) == 0 ? 1 : 0) + (x == 5 && (t[y][x] & 8) == 0 ? 1 : 0)
                            + (y == 0 && (t[y][x] & 1) == 0 ? 1 : 0) + (y == 5 && (t[y][x] & 2) == 0 ? 1 : 0);
                }
            }
            assertEquals("level " + level + " exits", 1, gaps);
            String line = WINNING_LINES[level - 1];
            for (int i = 0; i < line.length(); i++) {
                // Checked before every move, so a code sent partway through the line fails at the
                // move that caused it.
                assertTrue("level " + level + " still on", recorder.codes.isEmpty());
                turn(board, line.charAt(i));
            }
            assertEquals("level " + level + " won", "[2]", recorder.codes.toString());
        }
    }

    @Test
    public void wallsBarEveryPieceInEachDirection() {
        GameBoard board = board(1, new Recorder());
        // Each row holds a game action, its column and row offsets, and the wall bit for that
        // side.
        int[][] ways = {{Canvas.UP, 0, -1, 1}, {Canvas.DOWN, 0, 1, 2}, {Canvas.LEFT, -1, 0, 4}, {Canvas.RIGHT, 1, 0, 8}};
        for (int[] way : ways) {
            // Runs twice for each direction, first with only that wall on the tile and then with
            // no walls; subtracting the bit from 0 ends the loop.
            for (int wall = way[3]; wall >= 0; wall -= way[3]) {
                board.tiles[2][2] = (short) wall;
                Cursor target = new Cursor(board);
                // The target sits three tiles away in the tested direction so that the walker and
                // chaser want to go that way, e.g. 5,2 for RIGHT and 2,-1 for UP.
                target.column = 2 + 3 * way[1];
                target.row = 2 + 3 * way[2];
                Cursor player = new Cursor(board);
                player.column = 2;
                player.row = 2;
                Walker walker = new Walker(board, target);
                walker.col = 2;
                walker.row = 2;
                walker.active = true;
                CursorMover chaser = new CursorMover(board, target);
                chaser.col = 2;
                chaser.row = 2;
                chaser.moving = true;
                // All three pieces must agree: each moves exactly one tile when the side is open
                // and stays on 2,2 when it is walled.
                boolean open = wall == 0;
                assertEquals(open, player.tryMove(way[0]));
                assertEquals(open, walker.step());
                assertEquals(open, chaser.advance());
                int[] expected = open ? new int[] {2 + way[1], 2 + way[2]} : new int[] {2, 2};
                assertArrayEquals(expected, new int[] {player.column, player.row});
                assertArrayEquals(expected, new int[] {walker.col, walker.row});
                assertArrayEquals(expected, new int[] {chaser.col, chaser.row});
            }
        }
    }

    @Test
    public void aWalkerTakesTwoStepsATurnAndTheChaserOne() {
        GameBoard board = board(1, new Recorder());
        // An all-zero grid has no walls, so only the pursuit rules decide the path.
        board.tiles = new short[6][6];
        Cursor target = new Cursor(board);
        target.column = 5;
        target.row = 5;
        Walker walker = new Walker(board, target);
        walker.active = true;
        assertTrue(walker.step());
        assertTrue(walker.step());
        // A third step in the same turn is refused, so a walker gets two steps; ending on 2,0
        // shows that both went along the row toward the target at 5,5.
        assertFalse(walker.step());
        assertEquals("2,0", walker.col + "," + walker.row);
        CursorMover chaser = new CursorMover(board, target);
        chaser.moving = true;
        assertTrue(chaser.advance());
        assertFalse(chaser.advance());
        assertEquals("1,0", chaser.col + "," + chaser.row);
    }

    @Test
    public void thePolicyByteDecidesWhichGapClosesFirst() {
        // Only levels 1 and 3 are checked, since their walkers should differ: level 1 closes the
        // column gap first and level 3 the row gap.
        for (int level = 1; level <= 3; level += 2) {
            GameBoard board = board(level, new Recorder());
            Walker walker = Phone.field(board, "firstPiece");
            boolean columnsFirst = walker.horizontalFirst;
            assertEquals("level " + level, level == 1, columnsFirst);
            board.tiles = new short[6][6];
            // The player goes to the far side on both axes, so both gaps are nonzero and the first
            // step shows which one the walker picked.
            board.player.column = walker.col == 0 ? 5 : 0;
            board.player.row = walker.row == 0 ? 5 : 0;
            int col = walker.col, row = walker.row;
            walker.active = true;
            walker.step();
            assertEquals("level " + level, columnsFirst, walker.col != col);
            assertEquals("level " + level, !columnsFirst, walker.row != row);
        }
    }

    @Test
    public void selectWaitsATurnWhileThePiecesMove() {
        GameBoard board = board(1, new Recorder());
        turn(board, 'F');
        // Select leaves the player on 3,3 while the walker still takes its two steps, from 2,1
        // down to 2,3.
        assertEquals("3,3 2,3", where(board));
    }

    @Test
    public void undoReplaysAllMovesButTheLast() {
        GameBoard board = board(1, new Recorder());
        turn(board, 'D');
        turn(board, 'L');
        assertEquals("2,4 2,3", where(board));
        // Each press of 1 takes back one move: the first returns to the position after D, the
        // second to the start.
        board.handleKey(Canvas.KEY_NUM1, 0);
        assertEquals("3,4 2,3", where(board));
        board.handleKey(Canvas.KEY_NUM1, 0);
        assertEquals("3,3 2,1", where(board));
    }
}
