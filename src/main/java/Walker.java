/*
 * Moves a piece one tile at a time toward a Cursor on the board, using the wall bits in
 * board.tiles to decide which way is open. Each activation allows at most two moves: step returns
 * true after each move. The first call that cannot move, or that finds both moves used, returns
 * false, clears active and refills the count. horizontalFirst decides whether a column or a row
 * move is tried first, and which tile is drawn.
 */
import javax.microedition.lcdui.Graphics;

public class Walker {
    public boolean horizontalFirst = true;
    public boolean active;
    /**
     * Moves left in the current activation.
     */
    private int stepsLeft = 2;
    private Cursor target;
    private GameBoard board;
    public int col;
    public int row;

    public Walker(GameBoard board, Cursor target) {
        this.board = board;
        this.target = target;
    }

    public boolean step() {
        if (!active) {
            return false;
        }
        if (stepsLeft > 0) {
            if (horizontalFirst) {
                if (moveColumn()) {
                    return true;
                }
                if (moveRow()) {
                    return true;
                }
            } else {
                if (moveRow()) {
                    return true;
                }
                if (moveColumn()) {
                    return true;
                }
            }
            // Neither axis has an open step toward the target here, for example once the target is
            // reached.
            active = false;
            stepsLeft = 2;
            return false;
        } else {
            active = false;
            stepsLeft = 2;
            return false;
        }
    }

    private boolean moveColumn() {
        // At most one column is crossed per call, and only when the wall bit on that side is
        // clear.
        boolean towardsLeft = target.column < col;
        boolean towardsRight = target.column > col;
        // bit 4: wall on the left, bit 8: wall on the right
        boolean freeLeft = (board.tiles[row][col] & 4) == 0;
        boolean freeRight = (board.tiles[row][col] & 8) == 0;
        if (towardsLeft && freeLeft) {
            col--;
            stepsLeft--;
            return true;
        }
        if (towardsRight && freeRight) {
            col++;
            stepsLeft--;
            return true;
        }
        return false;
    }

    private boolean moveRow() {
        boolean towardsUp = target.row < row;
        boolean towardsDown = target.row > row;
        // bit 1: wall above, bit 2: wall below
        boolean freeUp = (board.tiles[row][col] & 1) == 0;
        boolean freeDown = (board.tiles[row][col] & 2) == 0;
        if (towardsUp && freeUp) {
            row--;
            stepsLeft--;
            return true;
        }
        if (towardsDown && freeDown) {
            row++;
            stepsLeft--;
            return true;
        }
        return false;
    }

    public void draw(Graphics g) {
        if (horizontalFirst) {
            board.drawTile(col, row, g, 1);
        } else {
            board.drawTile(col, row, g, 3);
        }
    }
}
