/*
 * Holds a row and column on a GameBoard's tile grid. It moves one cell per Canvas direction unless
 * a wall bit in the current cell forbids it, and draws itself through the board's tile drawing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Cursor {

    public int column;
    public int row;
    private GameBoard board;
    private short[][] walls;

    public Cursor(GameBoard board) {
        this.board = board;
        // This is the same array object as board.tiles, so walls changed through the board are
        // seen here.
        walls = this.board.tiles;
    }

    // each wall bit blocks movement in one direction
    public boolean tryMove(int direction) {
        // Bit 1 blocks up, 2 down, 4 left and 8 right, so a cell value of 5 blocks up and left.
        // Any other direction returns false and leaves the position unchanged.
        switch (direction) {
            case Canvas.UP : {
                if ((walls[row][column] & 1) == 0) {
                    row--;
                    return true;
                } else return false;
            }
            case Canvas.DOWN : {
                if ((walls[row][column] & 2) == 0) {
                    row++;
                    return true;
                } else return false;
            }
            case Canvas.LEFT : {
                if ((walls[row][column] & 4) == 0) {
                    column--;
                    return true;
                } else return false;
            }
            case Canvas.RIGHT : {
                if ((walls[row][column] & 8) == 0) {
                    column++;
                    return true;
                } else return false;
            }
        }
        return false;
    }

    public void draw(Graphics g) {
        board.drawTile(column, row, g, 0);
    }

}
