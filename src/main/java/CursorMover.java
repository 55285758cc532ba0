/*
 * Moves a board position one tile at a time toward a Cursor's cell, checking the wall bits of the
 * board tile it stands on. The caller sets moving to true, then calls advance repeatedly. Each
 * move phase allows one step; the call after a successful step ends the phase. horizontalFirst
 * chooses which axis is tried first, and it also chooses how draw renders the position.
 */
import javax.microedition.lcdui.Graphics;

public class CursorMover {
    public boolean horizontalFirst = true;
    public boolean moving;
    private int stepsLeft = 1;
    private Cursor target;
    private GameBoard board;
    public int col;
    public int row;
   
    
    public CursorMover(GameBoard board,Cursor cursor){      
        this.board = board;
        this.target =  cursor;
    }
    
    /**
     * Returns true only when a step was taken. With stepsLeft at 1, a successful step leaves it at
     * 0, so the next call clears moving, restores stepsLeft to 1 and returns false. If the
     * preferred axis is already aligned with the target or walled off, the other axis is tried. If
     * neither axis can move, the phase ends at once.
     */
    public boolean advance() {
        if (!moving) {
            return false;
        }
        if (stepsLeft > 0) {
            if (horizontalFirst) {
                if (tryMoveCol()) {
                    return true;
                }
                if (tryMoveRow()) {
                    return true;
                }

            } else {
                if (tryMoveRow()) {
                    return true;
                }
                if (tryMoveCol()) {
                    return true;
                }
            }
            moving = false;
            stepsLeft = 1;
            return false;
        } else {
            moving = false;
            stepsLeft = 1;
            return false;
        }
    }

    private boolean tryMoveCol() {

        boolean towardsLeft = false;
        boolean towardsRight = false;
        boolean leftFree = false;
        boolean rightFree = false;
        
        // When col already equals target.column, both direction flags stay false and this axis
        // reports no move.
        if (target.column < col) {
            towardsLeft = true;
        }
        if (target.column > col) {
           towardsRight = true;
        }
        // wall flags of the current tile
        leftFree = ((board.tiles[row][col] & 0x4) == 0);
        rightFree = ((board.tiles[row][col] & 0x8) == 0);
        // Example: col 3, target column 1 and bit 0x4 clear in tiles[row][3] gives col 2 and uses
        // up the step.
        if (towardsLeft && leftFree) {
            col--;
            stepsLeft--;
            return true;
        }
        if (towardsRight && rightFree) {
             col++;
             stepsLeft--;
             return true;
        }
        return false;
    }

    private boolean tryMoveRow() {
        boolean up = false;
        boolean down = false;
        boolean upFree = false;
        boolean downFree = false;
        if (target.row < row) {
            up= true;
        }
        if (target.row > row) {
           down = true;
        }
        // tiles is indexed as [row][col]. Bit 0x1 blocks a decreasing row and bit 0x2 blocks an
        // increasing row.
        upFree = ((board.tiles[row][col] & 0x1) == 0);
        downFree = ((board.tiles[row][col] & 0x2) == 0);
        if (up && upFree) {
            row--;
            stepsLeft--;
            return true;
        }
        if (down && downFree) {
            row++;
            stepsLeft--;
            return true;
        }
        return false;
    }
    
    public void draw(Graphics g) {
        if (horizontalFirst) {
            board.drawTile(col, row, g, 0x02);
        } else {
            board.drawTile(col, row, g, 0x04);
        }

    }

}
