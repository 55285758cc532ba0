/*
 * Runs one level of play on a canvas: it sizes tiles and panels to the screen, builds a GameBoard
 * for the current difficulty, and shows either that board or a small MessagePanel menu as the
 * active Scene. The active scene receives draw and key calls. A java.util.Timer runs a TickTask
 * each second that adds to elapsed while the board is in play, and those seconds set the bonus
 * added when a level ends. Painting redraws the backdrop, board and score panel only when
 * needsBackground or needsOverlay is set, and redraws the active scene on every paint. Navigation
 * codes it does not handle go to the Navigator it was built with, and pause and resume drop and
 * rebuild the timer as the screen is hidden and shown.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends SoftKeyCanvas implements Navigator, CommandHandler {
    private Navigator navigator;
    private GameBoard board;
    private MessagePanel pauseMenu;
    private NumberDisplay scoreDisplay;
    /**
     * Gets every draw after the panels and every key press; it is either board or pauseMenu.
     */
    private Scene activeScreen;
    /**
     * Set whenever the backdrop and board must be drawn again, such as on showing again or on a
     * new board; drawFrame clears it after drawing.
     */
    public boolean needsBackground = true;
    /**
     * Same rule for the score panel; drawFrame clears it once the panel is drawn.
     */
    public boolean needsOverlay = true;
    private Timer timer;
    private TickTask tickTask;
    private int width;
    private int height;
    public int tileSize;
    public boolean hasScorePanel;
    public boolean hasTitlePanel;
    public int panelY;
    public int boardY;
    public int statusY;
    /**
     * Seconds counted by TickTask on the timer thread; collectBonus reads this value and sets it
     * back to 0.
     */
    public int elapsed;
    private Command menuCommand;
    private Command restartCommand;

    public GameScreen(Navigator navigator) {
        this.navigator = navigator;
        this.width = getWidth();
        // The height used for layout is getBarY(), not the full canvas height; only the backdrop
        // uses getScreenHeight().
        this.height = getBarY();

        // layout must run first, because it sets the tileSize and boardY the board is built with
        // and the hasScorePanel flag tested next.
        layout();
        try {
            board = new GameBoard(this, tileSize, width, height, boardY);
            if (hasScorePanel) {
                scoreDisplay = new NumberDisplay(5, this, width, height);
                scoreDisplay.setPosition(width / 2, statusY, Graphics.TOP | Graphics.HCENTER);
                scoreDisplay.setValue(Texts.score);
            }
            activeScreen = board;
            timer = new Timer();
            tickTask = new TickTask(this);
            tickTask.running = true;
            // The first tick comes after one second and then one each second; running is already
            // true, so seconds count from here.
            timer.schedule(tickTask, 1000, 1000);
            board.loadLevel();

            menuCommand = new Command(Texts.menuLabel, Command.BACK, 2);
            restartCommand = new Command(Texts.restartLabel, Command.SCREEN, 1);

            setSoftKey(menuCommand, true);
            setSoftKey(restartCommand, false);
            setMenuListener(this);
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
            throw e;
        }
    }

    /**
     * Chooses the tile size from the screen size, computes the
     * positions of the panels and the board, and loads the matching tiles.
     */
    public void layout() {
        // The board is six tiles plus 6 pixels high: tiles of 19 need 120, which leaves space for
        // the panels on a 132 pixel height.
        if (width >= 142 && height >= 132) {
            tileSize = 19;
        } else if (width >= 130 && height >= 120) {
            // Each threshold leaves 12 pixels beyond the six-tile board: 17 * 6 + 6 = 108 against
            // 120, and 14 * 6 + 6 = 90 against 102.
            tileSize = 17;
        } else if (width >= 112 && height >= 102) {
            tileSize = 14;
        } else {
            // Screens too small for tiles of 14 end the MIDlet. tileSize stays 0, and the layout
            // below still runs.
            navigator.navigate(4);
        }
        // check if there is space for the score panel
        if (height - (tileSize * 6 + 6) > 14) {
            hasScorePanel = true;
            // check if there is also space for the title panel
            if (height - (tileSize * 6 + 6) > 29) {
                hasTitlePanel = true;
            }
        }
        if (hasScorePanel || hasTitlePanel) {
            // Two extra pixels per tile are kept as margin. Example: height 160, tiles of 19 give
            // 160 - 132 = 28, minus 29 = -1 for the title panel.
            int spacer = height - ((tileSize + 2) * 6 + 6);
            if (hasTitlePanel) {
                spacer -= 29;
                if (spacer >= 10) {
                    // With room to spare the gap is split: height 180 with tiles of 19 gives
                    // spacer 180 - 132 - 29 = 19, so panelY is 4, boardY 24 and statusY 162.
                    panelY = (spacer - 10) / 2;
                    boardY = panelY + 15 + 5;
                } else {
                    // Continuing the example above, spacer -1 lands here: -1 / 4 truncates to 0,
                    // so panelY is 0, boardY 15 and statusY 146.
                    panelY = spacer / 4;
                    boardY = panelY * 2 + 15;
                }
                statusY = height - panelY - 14;
            } else {
                spacer -= 14;
                // Example: height 119 with tiles of 14 leaves 29 pixels, enough only for the score
                // panel; spacer is 119 - 102 - 14 = 3, below 5, so boardY is 1 and statusY 104.
                if (spacer >= 5) {
                    boardY = (spacer - 5) / 2;
                } else {
                    boardY = spacer / 3;
                }
                statusY = height - boardY - 14;
            }
        } else {
            // With no panels the board is centred: height 132 and tiles of 19 give (132 - 120) / 2
            // = 6.
            boardY = (height - (tileSize * 6 + 6)) / 2;
        }

        try {
            // Tiles are loaded for the size just chosen; a read failure ends the MIDlet through
            // code 4, and a memory failure goes to code 29.
            Images.loadTiles(tileSize);
        } catch (IOException e) {
            navigator.navigate(4);
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
        }
    }

    /**
     * Raises the difficulty by one up to 50 and returns it; navigate treats a level finished at 50
     * as the end of the game.
     */
    private final int advanceLevel() {
        if (Texts.difficulty < 50) {
            Texts.difficulty++;
        }
        return Texts.difficulty;
    }

    /**
     * Paints the screen. When <code>Texts.doubleBuffered</code> is
     * <code>false</code> the screen is painted into the off-screen buffer,
     * which is then drawn to the screen.
     *
     * @param graphics Graphics context.
     */
    public void paint(Graphics graphics) {
        if (Texts.doubleBuffered) {
            drawFrame(graphics);
        } else {
            drawFrame(Texts.frameGraphics);
            graphics.drawImage(Texts.frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The backdrop and board are drawn only when needsBackground is set, and the score panel only
     * when needsOverlay is set; otherwise just the active scene is drawn over what the target
     * already holds.
     */
    private void drawFrame(Graphics graphics) {
        if (needsBackground) {
            drawBackground(graphics);
            board.draw(graphics);
            needsBackground = false;
        }
        if (needsOverlay) {
            if (hasScorePanel) {
                scoreDisplay.draw(graphics);
            }
            needsOverlay = false;
        }
        activeScreen.draw(graphics);
    }

    private void drawBackground(Graphics graphics) {
        // The loops run to <= so one extra row and column of 8-pixel images covers any remainder:
        // width 130 gives 16, and drawing 17 columns reaches 136.
        int hTiles = width / 8;
        int vTiles = (getScreenHeight() / 8);
        for (int x = 0; x <= hTiles; x++) {
            for (int y = 0; y <= vTiles; y++) {
                graphics.drawImage(Images.background,
                    x * 8,
                    y * 8,
                    Graphics.TOP | Graphics.LEFT);
            }
        }

        if (hasTitlePanel) {
            graphics.drawImage(Images.nameImage, width / 2,
                panelY, Graphics.TOP | Graphics.HCENTER);
        }

        // The superclass paint runs last here, after the backdrop and title image.
        super.paint(graphics);
    }

    /**
     * When shown again, every layer is marked for redraw, the active scene is reset and the timer
     * restarts; hideNotify stops it.
     */
    protected void showNotify() {
        needsOverlay = true;
        needsBackground = true;
        activeScreen.reset();
        resume();
    }

    protected void hideNotify() {
        pause();
    }

    /**
     * Handles a navigation request. Codes not handled by this screen are
     * passed on to the navigator.
     *
     * @param navigation The destination code.
     */
    public void navigate(int navigation) {
        try {
            switch (navigation) {
                case 1:
                    repaint();
                    break;
                // Code 2 marks a finished level: at the last difficulty the bonus is added and the
                // game ends through code 14; otherwise a menu offers to continue, repeat or leave.
                case 2:
                    if (Texts.difficulty == 50) {
                        this.collectBonus();
                        // The tick is stopped here so elapsed stays at the value used for the
                        // bonus, before the score alert hides this screen and drops the tick.
                        tickTask.running = false;
                        navigator.navigate(14);
                    } else {
                        // level finished, show the level menu
                        tickTask.running = false;
                        // A fresh menu is built each time, and keyPressed tells its items apart by
                        // comparing the selected label text.
                        pauseMenu = new MessagePanel(this, Fonts.proportionalFont, width, height);
                        pauseMenu.addItem(Texts.continueGameLabel);
                        pauseMenu.addItem(Texts.repeatLabel);
                        pauseMenu.addItem(Texts.menuSmallLabel);
                        activeScreen = pauseMenu;
                        repaint();
                        serviceRepaints();
                    }
                    break;
                // Code 25 opens a menu without continue, offering to repeat the level, undo
                // through replayMoves, or return to the main menu; seconds stop while it shows.
                case 25:
                    tickTask.running = false;
                    pauseMenu = new MessagePanel(this, Fonts.proportionalFont, width, height);
                    pauseMenu.addItem(Texts.repeatLabel);
                    pauseMenu.addItem(Texts.undoLabel);
                    pauseMenu.addItem(Texts.menuSmallLabel);
                    activeScreen = pauseMenu;
                    repaint();
                    serviceRepaints();
                    break;
                case 27:
                    // Code 27 only flushes pending repaints.
                    serviceRepaints();
                    break;
                default:
                    navigator.navigate(navigation);
            }
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
        }
    }

    public void collectBonus() {
        // The bonus is 150 plus one point for each second under 300: elapsed 120 gives 150 + 180 =
        // 330, and any time over 300 gives 150.
        int bonus = 150 + (elapsed > 300 ? 0 : (300 - elapsed));
        Texts.score += bonus;
        if (scoreDisplay != null) {
            scoreDisplay.setValue(Texts.score);
        }
        // Resetting elapsed makes the next level count its seconds from zero.
        elapsed = 0;
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * Key press event handler.
     *
     * @param keyCode The pressed key.
     */
    public void keyPressed(int keyCode) {
        try {
            // The superclass sees the key first, then the active scene, and the menu label is read
            // only after the scene has handled the key.
            super.keyPressed(keyCode);
            int action = getGameAction(keyCode);
            activeScreen.handleKey(keyCode, action);

            if (activeScreen == pauseMenu) {
                String text = pauseMenu.getSelectedLabel();
                switch (action) {
                    case Canvas.FIRE: {
                        // Continue adds the bonus, retires the old board's timer and builds a new
                        // board, raising the difficulty before the board's level is loaded.
                        if (text.equals(Texts.continueGameLabel)) {
                            this.collectBonus();
                            needsOverlay = true;
                            board.stopTimer();
                            board = new GameBoard(this, tileSize, width, height, boardY);
                            Texts.difficulty = advanceLevel();
                            board.loadLevel();
                            needsBackground = true;
                            activeScreen = board;
                            tickTask.running = true;
                            repaint();
                        } else if (text.equals(Texts.repeatLabel)) {
                            board.stopTimer();
                            board = new GameBoard(this, tileSize, width, height, boardY);
                            needsBackground = true;
                            needsOverlay = true;
                            activeScreen = board;
                            board.loadLevel();
                            tickTask.running = true;
                            repaint();
                            serviceRepaints();
                        } else if (text.equals(Texts.undoLabel)) {
                            // Undo returns to the same board and has it replay its moves.
                            activeScreen = board;
                            tickTask.running = true;
                            board.replayMoves();
                        } else if (text.equals(Texts.menuSmallLabel)) {
                            // Code 7 opens the main menu and leaves this game in place, so the
                            // navigator can show it again.
                            navigator.navigate(7);
                        }
                        break;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
        }
    }

    /**
     * Cancelling a java.util.Timer stops it for good, so the timer and its task are dropped and
     * resume builds new ones; the null check makes a second pause do nothing.
     */
    public void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            tickTask = null;
        }
        if (board != null) {
            board.pauseTimer();
        }
    }

    public void resume() {
        try {
            // Only a timer dropped by pause is replaced, so calling resume while the timer runs
            // changes nothing.
            if (timer == null) {
                tickTask = new TickTask(this);
                // The seconds count again only while the board, not a menu over it, is in play.
                tickTask.running = activeScreen == board;
                timer = new Timer();
                timer.schedule(tickTask, 1000, 1000);
                board.startTimer();
            }
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
        }
    }

    public void onCommand(Command command) {
        if (command == menuCommand) {
            // Menu stops the board's timer before leaving for the main menu.
            board.stopTimer();
            navigator.navigate(7);
        } else if (command == restartCommand) {
            // Restart begins the current level again on a fresh board at the same difficulty.
            board.stopTimer();
            board = new GameBoard(this, tileSize, width, height, boardY);
            needsBackground = true;
            needsOverlay = true;
            activeScreen = board;
            board.loadLevel();
            repaint();
            serviceRepaints();
        }
    }
}
