import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Holds the board, the level menu and the score display; it handles codes 1, 2, 25 and 27 and
 * passes all other codes on to the navigator.
 */
public class GameScreen extends SoftKeyCanvas implements Navigator, CommandHandler {
    private Navigator navigator;
    private GameBoard board;
    private MessagePanel pauseMenu;
    private NumberDisplay overlay;
    private Scene activeScreen;
    public boolean needsBackground = true;
    public boolean needsOverlay = true;
    private Timer timer;
    private TickTask tickTask;
    private int width;
    private int height;
    public int rows;
    public boolean hasTopPanel;
    public boolean hasBigPanel;
    public int panelY;
    public int boardY;
    public int statusY;
    public int elapsed;
    private Command helpCommand;
    private Command menuCommand;

    public GameScreen(Navigator navigator) {
        this.navigator = navigator;
        this.width = getWidth();
        // The height stops at the soft key bar, so the layout never uses the bar.
        this.height = getBarY();

        layout();
        try {
            board = new GameBoard(this, rows, width, height, boardY);
            if (hasTopPanel) {
                overlay = new NumberDisplay(5, this, width, height);
                overlay.setPosition(width / 2, statusY, Graphics.TOP | Graphics.HCENTER);
                overlay.setValue(Texts.score);
            }
            activeScreen = board;
            timer = new Timer();
            tickTask = new TickTask(this);
            tickTask.running = true;
            // Ticks once a second after a one second delay; elapsed feeds the time bonus.
            timer.schedule(tickTask, 1000, 1000);
            board.loadLevel();

            helpCommand = new Command(Texts.menuLabel, Command.BACK, 2);
            menuCommand = new Command(Texts.restartLabel, Command.SCREEN, 1);

            setSoftKey(helpCommand, true);
            setSoftKey(menuCommand, false);
            setMenuListener(this);
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
            throw e;
        }
    }

    /**
     * Chooses the number of tile rows from the screen size, computes the
     * positions of the panels and the board, and loads the matching tiles.
     */
    public void layout() {
        // Each board row is 6 pixels high, plus 6 more: 19 rows need 120, which leaves space for
        // the panels on a 132 pixel height.
        if (width >= 142 && height >= 132) {
            rows = 19;
        } else if (width >= 130 && height >= 120) {
            rows = 17;
        } else if (width >= 112 && height >= 102) {
            rows = 14;
        } else {
            // Screens too small for 14 rows end the MIDlet. rows stays 0 and the layout below
            // still runs.
            navigator.navigate(4);
        }
        // check if there is space for the score panel
        if (height - (rows * 6 + 6) > 14) {
            hasTopPanel = true;
            // check if there is also space for the title panel
            if (height - (rows * 6 + 6) > 29) {
                hasBigPanel = true;
            }
        }
        if (hasTopPanel || hasBigPanel) {
            // Two extra rows of height are kept as margin. Example: height 160 and 19 rows give
            // 160 - 132 = 28, minus 29 = -1 for the big panel.
            int spacer = height - ((rows + 2) * 6 + 6);
            if (hasBigPanel) {
                spacer -= 29;
                if (spacer >= 10) {
                    panelY = (spacer - 10) / 2;
                    boardY = panelY + 15 + 5;
                } else {
                    panelY = spacer / 4;
                    // With little space, a quarter of the spacer goes above the panel and the same
                    // above the board.
                    boardY = panelY * 2 + 15;
                }
                // The score panel is 14 pixels high and keeps the same margin from the bottom as
                // the title panel has from the top.
                statusY = height - panelY - 14;
            } else {
                spacer -= 14;
                if (spacer >= 5) {
                    boardY = (spacer - 5) / 2;
                } else {
                    boardY = spacer / 3;
                }
                statusY = height - boardY - 14;
            }
        } else {
            boardY = (height - (rows * 6 + 6)) / 2;
        }

        try {
            Images.loadTiles(rows);
        } catch (IOException e) {
            navigator.navigate(4);
        } catch (OutOfMemoryError e) {
            navigator.navigate(29);
        }
    }

    private final int advanceLevel() {
        // The difficulty stops at 50, the last level checked in navigate code 2.
        if (Texts.difficulty < 50) {
            Texts.difficulty++;
        }
        return Texts.difficulty;
    }

    /**
     * Paints the screen. When <code>Texts.customRender</code> is
     * <code>false</code> the screen is painted into the off-screen buffer,
     * which is then drawn to the screen.
     *
     * @param graphics Graphics context.
     */
    public void paint(Graphics graphics) {
        if (Texts.customRender) {
            drawFrame(graphics);
        } else {
            // Draws into the off-screen buffer and copies it to the screen in one step.
            drawFrame(Texts.frameGraphics);
            graphics.drawImage(Texts.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawFrame(Graphics graphics) {
        // The tiled background and the board are drawn only when a flag asks for it; the active
        // scene is redrawn every time.
        if (needsBackground) {
            drawBackground(graphics);
            board.draw(graphics);
            needsBackground = false;
        }
        if (needsOverlay) {
            if (hasTopPanel) {
                overlay.draw(graphics);
            }
            needsOverlay = false;
        }
        activeScreen.draw(graphics);
    }

    private void drawBackground(Graphics graphics) {
        int hTiles = width / 8;
        int vTiles = (getScreenHeight() / 8);
        // The loops use <= so one extra tile covers any leftover width or height that is not a
        // multiple of 8.
        for (int x = 0; x <= hTiles; x++) {
            for (int y = 0; y <= vTiles; y++) {
                graphics.drawImage(Images.background,
                    x * 8,
                    y * 8,
                    Graphics.TOP | Graphics.LEFT);
            }
        }

        if (hasBigPanel) {
            int panelHeight = 5;
            // panelHeight is computed but not used by the drawing below.
            int spacer = height - ((rows + 2) * 6 + 6);
            if (spacer < panelHeight) {
                panelHeight = spacer;
            }

            graphics.drawImage(Images.nameImage, width / 2,
                panelY, Graphics.TOP | Graphics.HCENTER);
        }

        super.paint(graphics);
    }

    protected void showNotify() {
        // After the screen has been hidden, everything has to be drawn again and the timers
        // restarted.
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
                case 2:
                    // Level 50 is the last level: the bonus is added and the game ends with the
                    // score alert.
                    if (Texts.difficulty == 50) {
                        this.collectBonus();
                        // The tick is stopped here so elapsed stays at the value used for the
                        // bonus, before the score alert hides this screen and drops the tick.
                        tickTask.running = false;
                        navigator.navigate(14);
                    } else {
                        // level finished, show the level menu
                        tickTask.running = false;
                        pauseMenu = new MessagePanel(this, Fonts.proportionalFont, width, height);
                        // The menu items are added in order; keyPressed tells them apart by
                        // comparing the selected text.
                        pauseMenu.addItem(Texts.continueGameLabel);
                        pauseMenu.addItem(Texts.repeatLabel);
                        pauseMenu.addItem(Texts.menuSmallLabel);
                        activeScreen = pauseMenu;
                        repaint();
                        serviceRepaints();
                    }
                    break;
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
        // 150 points plus one point for each second under 300. Example: 120 s gives 150 + 180 =
        // 330; 300 s or more gives only 150.
        int bonus = 150 + (elapsed > 300 ? 0 : (300 - elapsed));
        Texts.score += bonus;
        if (overlay != null) {
            overlay.setValue(Texts.score);
        }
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
            super.keyPressed(keyCode);
            int action = getGameAction(keyCode);
            // The active scene gets every key first, so the menu selection is updated before its
            // text is read.
            activeScreen.handleKey(keyCode, action);

            if (activeScreen == pauseMenu) {
                String text = pauseMenu.getSelectedLabel();
                switch (action) {
                    case Canvas.FIRE: {
                        if (text.equals(Texts.continueGameLabel)) {
                            this.collectBonus();
                            needsOverlay = true;
                            // The bonus is collected before the new level, so elapsed starts at 0
                            // for it.
                            board.stopTimer();
                            board = new GameBoard(this, rows, width, height, boardY);
                            Texts.difficulty = advanceLevel();
                            board.loadLevel();
                            needsBackground = true;
                            activeScreen = board;
                            tickTask.running = true;
                            repaint();
                        } else if (text.equals(Texts.repeatLabel)) {
                            board.stopTimer();
                            board = new GameBoard(this, rows, width, height, boardY);
                            needsBackground = true;
                            needsOverlay = true;
                            activeScreen = board;
                            board.loadLevel();
                            tickTask.running = true;
                            repaint();
                            serviceRepaints();
                        } else if (text.equals(Texts.undoLabel)) {
                            activeScreen = board;
                            tickTask.running = true;
                            // Returns to the same board and replays its moves.
                            board.replayMoves();
                        } else if (text.equals(Texts.menuSmallLabel)) {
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

    public void pause() {
        // java.util.Timer cannot be scheduled again after cancel, so it is dropped and resume
        // builds a new one.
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
            // resume is called from startApp and from showNotify; the null check keeps a second
            // timer from starting.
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
        if (command == helpCommand) {
            board.stopTimer();
            navigator.navigate(7);
        } else if (command == menuCommand) {
            // The menu command restarts the current level on a fresh board at the same difficulty.
            board.stopTimer();
            board = new GameBoard(this, rows, width, height, boardY);
            needsBackground = true;
            needsOverlay = true;
            activeScreen = board;
            board.loadLevel();
            repaint();
            serviceRepaints();
        }
    }
}
