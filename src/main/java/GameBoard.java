import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 6x6 puzzle board. Each tile value uses bit 1 for a north wall, 2 south, 4 west and 8 east; a
 * timer-driven state machine animates piece moves.
 */
public class GameBoard implements Scene, Navigator {
    //The tile contents
    public short[][] tiles = new short[6][6];
    //Board dimensions
    private static int screenWidth, screenHeight, tilesLeft, tilesTop, 
    boardLeft, topMargin;  
    private Navigator navigator; //Parent UI element
    private boolean inputEnabled = true; //Input (from the keypad) enabled ?
    private boolean idle = true; //Checks if anything moves in the game
    private int goalCol, goalRow; //Exit coordinates
    public Cursor player; //The first player
    private Walker firstPiece; //The second player
    private Walker secondPiece; //The third player
    private CursorMover thirdPiece; //The fourth player
    private boolean animating; //Animating the puzzle ?
    private BoardTickTask ticker; //Animation timer task
    private Timer timer; //Animation timer
    private int animFrame; //Current animation frame
    private int fireCol; //Column of the fire animation
    private int fireRow; //Row of the fire animation
    private boolean removeSecond;  //Flag to remove the second piece from the board
    private boolean removeThird; //Flag to remove the third piece from the board
    private boolean playerCaught;
    private int tileSize;
    private Vector moveHistory; //The moves made so far
    private int state;  //The game state
    private int delay;  //Animation wait counter
    private int countdown = 25; //Countdown counter

    public GameBoard(Navigator navigator, int boardTileSize, int screenWidth, int screenHeight, int topMargin) {
        this.navigator = navigator;  
        tileSize = boardTileSize;
        GameBoard.screenWidth = screenWidth;
        GameBoard.screenHeight = screenHeight;
        //Calculate the horizontal margin for the board
        boardLeft = (screenWidth - (6 * (tileSize + 4)) - 4) / 2;
        GameBoard.topMargin = topMargin;
        //Calculate the tile area origin
        tilesLeft = boardLeft + 1;
        tilesTop = GameBoard.topMargin + 5;
        try {
            //Initialize the moveHistory
            moveHistory = new Vector(3, 3);
            //Initialize the background animation ticker
            ticker = new BoardTickTask(this);
            //Initialize the background animation timer
            timer = new Timer();
            //Schedule the ticker
            timer.schedule(ticker, 0, 10);
        } catch (OutOfMemoryError ex) {
            this.navigator.navigate(29);  
        }
    }

    public void loadLevel() {
        try {
            byte[] buffer = new byte[1];
            byte[] tileDigits = new byte[2];
            firstPiece = null; //Reset the second player character
            secondPiece = null; //Reset the third player character
            player = null; //Reset the first player character
            thirdPiece = null; //Reset the fourth player character
            //Open the level file for reading
            InputStream input = getClass().getResourceAsStream("/Levels.txt");
            //Skip to the current level
            input.skip((Texts.difficulty - 1) * 132);
            //Create the first player character
            player = new Cursor(this);
            input.read(buffer);
            //Read player x coordinate
            player.column = readInt(input, buffer);
            //Skip the separator
            input.read(buffer);
            //Read player y coordinate
            player.row = readInt(input, buffer);
            //Skip the end separator
            input.read(buffer);
            //Read the default move policy
            input.read(buffer);
            // A 'W' policy keeps horizontal-first movement for every piece; any other byte turns
            // it off.
            int defaultMode = buffer[0]; //Create the 2nd player character
            firstPiece = new Walker(this, player);
            //Skip the begin separator
            input.read(buffer);
            //Read second player x coordinate
            firstPiece.col = readInt(input, buffer);
            //Skip the separator
            input.read(buffer);
            //Read second player y coordinate
            firstPiece.row = readInt(input, buffer);
            //Skip the end separator
            input.read(buffer);
            if (defaultMode != 'W') {
                firstPiece.horizontalFirst = false;
            }
            //Read the third player x coordinate
            input.read(buffer);
            int secondCol = readInt(input, buffer);
            //Skip the separator
            input.read(buffer);
            //Read the third player y coordinate
            int secondRow = readInt(input, buffer);
            //Skip the end separator
            input.read(buffer);
            // A coordinate of -1, or any unparseable one, means the piece is absent from this
            // level.
            if (secondCol != -1 && secondRow != -1) { //Create the 3rd player character
                secondPiece = new Walker(this, player);
                secondPiece.col = secondCol;
                secondPiece.row = secondRow;
                if (defaultMode != 'W') {
                    secondPiece.horizontalFirst = false;
                }
            }
            //Read the fourth player x coordinate
            input.read(buffer);
            int thirdCol = readInt(input, buffer);
            //Skip the separator
            input.read(buffer);
            //Read the fourth player y coordinate
            int thirdRow = readInt(input, buffer);
            //Skip the end separator
            input.read(buffer);
            if (thirdCol != -1 && thirdRow != -1) { //Create the 4th player character
                thirdPiece = new CursorMover(this, player);
                thirdPiece.col = thirdCol;
                thirdPiece.row = thirdRow;
                if (defaultMode != 'W') {
                    thirdPiece.horizontalFirst = false;
                }
            }
            input.read(buffer);
            //Read the board data
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 6; x++) {
                    // Each tile value is two ASCII digits followed by one separator byte.
                    int r = readInt(input, tileDigits);
                    tiles[y][x] = (short)r; //A gap in the outer wall is the exit
                    // A missing wall on the outer edge marks the exit; if several edges are open,
                    // the last one scanned wins.
                    if ((x == 5 && (r & 8) == 0) ||  //East side
                        (x == 0 && (r & 4) == 0) ||  //West side
                         (y == 5 && (r & 2) == 0) || //South side
                          (y == 0 && (r & 1) == 0)) {//North side
                        goalCol = x;
                        goalRow = y;
                    }
                    //Skip separator
                    input.read(buffer);
                }
            }
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();         
        } catch (OutOfMemoryError ex1) {
            navigator.navigate(29);  
        }
    }

    /**
     * Parses the buffer as a decimal string; a read failure or non-numeric text gives -1, which is
     * why -1 can mark absent pieces.
     */
    public static int readInt(InputStream input, byte[] buffer) {
        try {
            //Read the entire buffer
            input.read(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
        String numString = new String(buffer);
        try {
            //Convert buffer to int
            return Integer.parseInt(numString);
        } catch (NumberFormatException ex1) {
            return -1;
        }
    }

    public void draw(Graphics graphics) {
        if (!animating) {
            // Floors first, then pieces, then walls, so walls overlap the sprites standing below
            // them.
            for (int y = 0; y < 6; y++) //Draw the floor matrix
            {
                for (int x = 0; x < 6; x++) {
                    drawCell(x, y, graphics, Images.floorLight, Images.floorDark, false);
                }
            }
            //Draw the first player character
            player.draw(graphics);
            //Draw the second player character
            firstPiece.draw(graphics);
            //Draw the third player character
            if (secondPiece != null) {
                secondPiece.draw(graphics);
            } //Draw the fourth player character
            if (thirdPiece != null) {
                thirdPiece.draw(graphics);
            } //Draw the top side walls
            for (int x = 0; x < 6; x++) {
                if ((tiles[0][x] & 1) != 0) {
                    int dx = boardLeft + x * (tileSize + 4);
                    // The top walls are anchored at their bottom edge on tilesTop, so they are
                    // drawn into the top margin.
                    graphics.drawImage(Images.horizontalWall, dx, tilesTop, Graphics.LEFT | Graphics.BOTTOM);
                }
            } //Draw the inner walls
            for (int y = 0; y < 6; y++) {
                if ((tiles[y][0] & 4) != 0) {
                    int dy = tilesTop + (y + 1) * (tileSize + 2);
                    graphics.drawImage(Images.verticalWall, boardLeft, dy, Graphics.LEFT | Graphics.BOTTOM);
                }
                for (int x = 0; x < 6; x++) {
                    if ((tiles[y][x] & 8) != 0) {
                        int dx = boardLeft + (x + 1) * (tileSize + 4);
                        int dy = tilesTop + (y + 1) * (tileSize + 2);
                        graphics.drawImage(Images.verticalWall, dx, dy, Graphics.LEFT | Graphics.BOTTOM);
                    }
                    if ((tiles[y][x] & 2) != 0) {
                        int dx = boardLeft + (x) * (tileSize + 4);
                        int dy = tilesTop + (y + 1) * (tileSize + 2);
                        graphics.drawImage(Images.horizontalWall, dx, dy, Graphics.LEFT | Graphics.BOTTOM);
                    }
                }
            }
        } else {
            //Draw the fire animation frame
            drawFire(graphics);
            // A fire frame is drawn over the existing screen in place of a full redraw, and a
            // single call clears the flag.
            animating = false;
        }
    }

    public void drawFire(Graphics graphics) {
        // The fire strip has 19-pixel frames; this centres a frame on the tile, e.g. tile 15 gives
        // an inset of 2.
        int fireInset = (19 - tileSize) / 2;
        //Position of the tile under the fire
        int ltX = tilesLeft + fireCol * (tileSize + 4) + 3;
        int ltY = tilesTop + fireRow * (tileSize + 2) + 1;
        //Set the clipping region
        graphics.setClip(ltX, ltY, tileSize, tileSize);
        if ((fireCol + fireRow) % 2 == 0) {
            graphics.drawImage(Images.brightFire, ltX - animFrame * 19 - fireInset, ltY - fireInset, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(Images.darkFire, ltX - animFrame * 19 - fireInset, ltY - fireInset, Graphics.TOP | Graphics.LEFT);
        } //Check for South wall
        if ((tiles[fireRow][fireCol] & 2) != 0) {
            int ltWallX = boardLeft + fireCol * (tileSize + 4);
            int ltWallY = tilesTop + (fireRow + 1) * (tileSize + 2);
            // The south wall is redrawn inside a clip so the fire does not cover it.
            graphics.setClip(ltWallX + 4, ltWallY - 5, tileSize, 6);
            graphics.drawImage(Images.horizontalWall, ltWallX, ltWallY, Graphics.LEFT | Graphics.BOTTOM);
        }//Reset the clipping region
        // The clip is reset to the full screen so later drawing is not cut off.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public void drawTile(int x, int y, Graphics graphics, int frame) {
        int ltX, ltY;
        //The position on screen comes from the place in the matrix
        //left border and the first tile
        ltX = x * (tileSize + 4) + 3 + tilesLeft;
        ltY = y * (tileSize + 2) + 1 + tilesTop;
        //Translate the origin of the graphics
        graphics.translate(ltX, ltY);
        //Set the clipping region
        graphics.setClip(0, 0, tileSize, tileSize);
        if ((x + y) % 2 == 0) {
            graphics.drawImage(Images.pieces, -(frame * tileSize), 0, Graphics.TOP | Graphics.LEFT);
        } else {
            // Odd squares use frames 5 onwards of the same strip.
            graphics.drawImage(Images.pieces, -(frame + 5) * tileSize, 0, Graphics.TOP | Graphics.LEFT);
        } //Restore the origin
        graphics.translate(-ltX, -ltY);
        //Reset the clipping region
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public void drawCell(int x, int y, Graphics graphics, Image blue, Image brown, boolean selected) {
        int dx = x * (tileSize + 4);
        int dy = y * (tileSize + 2); //Are we selected ?
        if (selected) {
            //Add selection margins
            dx += 3;
            dy++;
        }

        if ((x + y) % 2 == 0) {
            //Blue floor 
            graphics.drawImage(blue, tilesLeft + dx, tilesTop + dy, Graphics.TOP | Graphics.LEFT);
        } else {
            //Brown floor
            graphics.drawImage(brown, tilesLeft + dx, tilesTop + dy, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void reset() {
        //Initialize the background animation timer on reset
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            ticker = new BoardTickTask(this);
            timer.schedule(ticker, 0, 10);
            animating = false;
        } catch (OutOfMemoryError ex) {
            navigator.navigate(29);  
        }
    }

    public void handleKey(int key, int gameAction) {
        boolean hasMoved;
        if (inputEnabled) {
            // A move starts the piece sequence only when the player actually moves; FIRE below
            // starts it without moving.
            hasMoved = player.tryMove(gameAction);
            if (hasMoved) {
                inputEnabled = false;
                //Add the move
                moveHistory.addElement(new Integer(gameAction));
                if (firstPiece != null) {
                    firstPiece.active = true;
                }
                if (secondPiece != null) {
                    secondPiece.active = true;
                }
                if (thirdPiece != null) {
                    thirdPiece.moving = true;
                }
                idle = false;
                state = 1;
                delay = 0;
            }
            switch (gameAction) {
                case Canvas.FIRE: //Add the move
                    inputEnabled = false;
                    moveHistory.addElement(new Integer(gameAction));
                    if (firstPiece != null) {
                        firstPiece.active = true;
                    }
                    if (secondPiece != null) {
                        secondPiece.active = true;
                    }
                    if (thirdPiece != null) {
                        thirdPiece.moving = true;
                    }
                    idle = false;
                    state = 1;
                    delay = 0;
                // FIRE falls through to default on purpose; this has no effect because default
                // only breaks.
                default:
                    break;
            }
            // Key actions are checked only while input is enabled, so reset and undo are ignored
            // during animation.
            switch (key) {
                case Canvas.KEY_STAR: //Reset the board
                    loadLevel();
                    moveHistory.removeAllElements();
                    navigator.navigate(1);
                    break;
                case Canvas.KEY_NUM1: //Undo the last move
                    replayMoves();
                    break;
                default:
                    break;
            }
        }
    }

    public void tick() {
        boolean hasMoved = false;
        if (idle) {
            return;
        }
        // Delay counts 10 ms ticks, so 24 is about a quarter of a second between steps.
        if (delay != 0) { //Wait for the next tick
            delay--;
            return;
        }
        switch (state) {
            case 1: //Initialize the move
                navigator.navigate(1);
                navigator.navigate(27);
                // A piece already standing on the player ends the turn with the catch animation in
                // state 4.
                if (playerOnPiece()) { //Player was caught
                    fireCol = player.column;
                    fireRow = player.row;
                    playerCaught = true;
                    //Schedule the next tick
                    delay = 0;
                    state = 4;
                } else {
                    if (firstPiece != null) {
                        // Each piece is stepped before the results are combined, so a piece still
                        // moves even if an earlier one already did.
                        hasMoved = firstPiece.step();
                    }
                    if (secondPiece != null) {
                        hasMoved = secondPiece.step() || hasMoved;
                    }
                    if (thirdPiece != null) {
                        hasMoved = thirdPiece.advance() || hasMoved;
                    }
                    if (hasMoved) { //Schedule the next tick
                        delay = 24;
                        state = 2;
                    } else {
                        // The exit only counts once every piece has stopped moving.
                        if (atExit()) {
                            navigator.navigate(2);
                        }
                        idle = true;
                        inputEnabled = true;
                    }
                }
                break;
            case 2: //Something has moved
                navigator.navigate(1);
                navigator.navigate(27);
                if (checkMove()) {
                    // Pieces are removed only after checkMove has recorded where the collision
                    // happened.
                    if (removeSecond) {
                        secondPiece = null;
                    }
                    if (removeThird) {
                        thirdPiece = null;
                    }
                    //Schedule the next tick
                    delay = 0;
                    animFrame = 0;
                    state = 3;
                } else {
                    delay = 0;
                    state = 1;
                }
                break;
            case 3: //Animate the puzzle
                // 25 frames with a delay of 2 each is about 0.75 s of fire; countdown is reset on
                // exit so the next animation has its full length.
                if (countdown != 0) {
                    countdown--;
                    animating = true;
                    navigator.navigate(1);
                    navigator.navigate(27);
                    // The frame cycles through 0 to 4.
                    animFrame = (animFrame < 4) ? (animFrame + 1) : 0;
                    //Schedule the next tick
                    delay = 2;
                } else {
                    countdown = 25;
                    delay = 0;
                    if (playerOnPiece()) {
                        navigator.navigate(1);
                        navigator.navigate(27);
                        navigator.navigate(25);
                        idle = true;
                        inputEnabled = true;
                    } else {
                        //Continue moving the pieces
                        state = 1;
                    }
                }
                break;
            case 4:
                if (countdown != 0) {
                    countdown--;
                    animating = true;
                    navigator.navigate(1);
                    navigator.navigate(27);
                    animFrame = (animFrame < 4) ? (animFrame + 1) : 0;
                    //Schedule the next tick
                    delay = 2;
                } else {
                    navigator.navigate(1);
                    navigator.navigate(27);
                    countdown = 25;
                    delay = 0;
                    navigator.navigate(25);
                    idle = true;
                    inputEnabled = true;
                }
                break;
        }
    }

    /**
     * Priority order: a catch of the player first, then the fourth piece merging, then the second
     * and third merging. It also clears the removal flags on each call.
     */
    private boolean checkMove() {
        removeThird = false;
        removeSecond = false;
        playerCaught = false;
        //A piece caught the first player character
        if (playerOnPiece())
        {
            fireCol = player.column;
            fireRow = player.row;
            playerCaught = true;
            return true;
        }
        //The fourth player met another piece
        if (thirdOnOther()) { //Update the collision position
            fireCol = thirdPiece.col;
            fireRow = thirdPiece.row;
            //Remove the fourth player character
            removeThird = true;
            // When three pieces share a square, both extra pieces are removed together.
            if (secondOnFirst()) {
                //Remove the third player character too
                removeSecond = true;
            }
            return true;
        }
        //The second and third player met
        if (secondOnFirst()) {
            //Update the collision position
            fireCol = firstPiece.col;
            fireRow = firstPiece.row; //Remove the third player character
            removeSecond = true;
            return true;
        }
        return false;
    }

    private boolean playerOnPiece() {
        boolean atPiece = false;
        //player meets second player
        if (firstPiece != null) {
            atPiece = (player.column == firstPiece.col &&
                    player.row == firstPiece.row);
        }
        //player meets third player
        if (secondPiece != null) {
            atPiece = atPiece ||
                    (player.column == secondPiece.col &&
                    player.row == secondPiece.row);
        } //player meets fourth player
        if (thirdPiece != null) {
            atPiece = atPiece ||
                    (player.column == thirdPiece.col &&
                    player.row == thirdPiece.row);
        }
        if (atPiece) {
            return true;  
        }
        return false;
    }

    private boolean thirdOnOther() {
        boolean atPiece = false;
        //fourth player meets second player
        if (firstPiece != null && thirdPiece != null) {
            atPiece = (thirdPiece.col == firstPiece.col &&
                    thirdPiece.row == firstPiece.row);
        }
        //fourth player meets third player
        if (secondPiece != null && thirdPiece != null) {
            atPiece = atPiece ||
                    (thirdPiece.col == secondPiece.col &&
                    thirdPiece.row == secondPiece.row);
        }
        if (atPiece) {
            return true;
        }
        return false;
    }

    private boolean secondOnFirst() {
        boolean atPiece = false;
        //third player meets second player
        if (firstPiece != null && secondPiece != null) {
            atPiece = (secondPiece.col == firstPiece.col &&
                    secondPiece.row == firstPiece.row);
        }
        if (atPiece) {
            return true;
        }
        return false;
    }

    private boolean atExit() {
        boolean onExit = ((player.column == goalCol));
        onExit = onExit && (player.row == goalRow);
        if (onExit) {
            return true;  
        }
        return false;
    }

    /**
     * Undo replays every move except the last from a fresh load, running each piece phase until
     * nothing moves.
     */
    public void replayMoves() { //Reset the board
        loadLevel();
        //Execute all moves but the last one
        for (int i = 0; i < moveHistory.size() - 1; i++) {
            player.tryMove(((Integer)moveHistory.elementAt(i)).intValue());
            if (firstPiece != null) {
                firstPiece.active = true;
            }
            if (secondPiece != null) {
                secondPiece.active = true;
            }
            if (thirdPiece != null) {
                thirdPiece.moving = true;  
            }
            boolean hasMoved = true; //The other pieces start moving
            // This loop ends only once no piece reports a move.
            while (hasMoved) {
                if (firstPiece != null) {
                    hasMoved = firstPiece.step();
                }
                if (secondPiece != null) {
                    hasMoved = secondPiece.step() || hasMoved;
                }
                if (thirdPiece != null) {
                    hasMoved = thirdPiece.advance() || hasMoved; //Check the collision
                }
                if (checkMove()) {
                    //Remove the fourth player character
                    if (removeThird) {
                        thirdPiece = null;
                    } //Remove the third player character
                    if (removeSecond) {
                        secondPiece = null;  
                    }
                }
            }
        }
        if (moveHistory.size() > 0) {
            // The last move is dropped after the replay so that the next undo goes back one
            // further move.
            moveHistory.removeElementAt(moveHistory.size() - 1);
        }
        navigator.navigate(1);
        navigator.navigate(27);
    }

    public void navigate(int selection) {
        navigator.navigate(selection);
    }

    /**
     * A cancelled Timer cannot be reused; clearing it to null lets startTimer build a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        ticker = null;
    }

    public void pauseTimer() {
        stopTimer();
    }

    public void startTimer() {
        try {
            // Starts a timer only if none is running, so repeated calls never schedule two
            // tickers.
            if (timer == null) {
                ticker = new BoardTickTask(this);
                timer = new Timer();
                timer.schedule(ticker, 0, 10);
            }
        } catch (OutOfMemoryError ex) {
            navigator.navigate(29);  
        }
    }
}
