/*
 * Starts the program and routes every integer destination code to a screen, replacing the current
 * Displayable and mostly dropping references to screens no longer shown. The first startApp loads
 * texts and menu images, builds the shared MessageScreen alert and shows the splash; later calls
 * only resume a running game, and pauseApp pauses it. alert.show and InputTextBox take codes that
 * are cases here again, so game end, high score entry and saving run as chains of cases. An
 * OutOfMemoryError ends in handleFailure, which clears the screens and shows a memory alert
 * carrying code 28, the exit case.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mainlet extends MIDlet implements Navigator {
    private MainMenuCanvas menu;
    private GameScreen game;
    private ScoreCanvas slotScreen;
    private InputTextBox inputScreen;
    private ListScreen listScreen;
    private MessageScreen alert;
    private SplashCanvas splash;
    private HelpForm helpScreen;
    /**
     * Passed to every MainMenuCanvas; a new or loaded game sets it, and showing the final score
     * clears it.
     */
    private boolean gameActive;
    /**
     * Keeps the first-start setup from running again when the platform calls startApp after a
     * pause.
     */
    private boolean started;
    /**
     * Set once the alert exists, which handleFailure needs before it can show the memory message.
     */
    private boolean initialized;

    protected void startApp() {
        if (!started) {
            try {
                // Texts.midlet is set before anything else, because later code such as ListScreen
                // reads application properties through it.
                Texts.midlet = this;
                Texts.loadTexts();
                alert = new MessageScreen(this);
                initialized = true;
                Images.loadMenuImages();
                splash = new SplashCanvas(this);
                Display.getDisplay(this).setCurrent(splash);
                started = true;
            } catch (OutOfMemoryError e) {
                handleFailure();
            }
        } else {
            if (game != null) {
                game.resume();
            }
        }
    }

    protected void pauseApp() {
        if (game != null) {
            game.pause();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void navigate(int destination) {
        try {
            switch (destination) {
                // A new game begins at difficulty 1 with no score.
                case 3:
                    menu = null;
                    gameActive = true;
                    Texts.difficulty = 1;
                    Texts.score = 0;
                    game = new GameScreen(this);
                    Display.getDisplay(this).setCurrent(game);
                    break;
                // Code 4 exits at once; GameScreen.layout sends it when the screen is too small or
                // the tiles cannot be read.
                case 4:
                    notifyDestroyed();
                    break;
                case 5: {
                    menu = null;
                    slotScreen = new ScoreCanvas(this, false);
                    Display.getDisplay(this).setCurrent(slotScreen);
                    break;
                }
                case 6: {
                    menu = null;
                    game = null;
                    slotScreen = new ScoreCanvas(this, true);
                    Display.getDisplay(this).setCurrent(slotScreen);
                    break;
                }
                case 7: {
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 8: {
                    slotScreen = null;
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 9: {
                    inputScreen = null;
                    // Saves slot, player name, difficulty and score, then confirms with an alert
                    // carrying code 23, the case that opens the slot screen.
                    GameUtils.savePosition(Texts.savedSlot, Texts.playerName, Texts.difficulty, Texts.score);
                    alert.show(Texts.warningLabel, Texts.gameSavedLabel, 23);
                    Display.getDisplay(this).setCurrent(alert);
                    break;
                }
                case 10: {
                    slotScreen = null;
                    inputScreen = new InputTextBox(this, Texts.insertDataLabel, Texts.nameLabel, Texts.playerName, 9, 9);
                    Display.getDisplay(this).setCurrent(inputScreen);
                    break;
                }
                case 11: {
                    slotScreen = null;
                    gameActive = true;
                    // A game built from the current Texts values waits behind the loaded alert;
                    // its code 24 returns to the main menu, and case 26 later shows this game
                    // rather than building another.
                    game = new GameScreen(this);
                    alert.show(Texts.warningLabel, Texts.gameLoadedLabel, 24);
                    Display.getDisplay(this).setCurrent(alert);
                    break;
                }
                case 12: {
                    menu = null;
                    listScreen = new ListScreen(Fonts.proportionalFont, this);
                    Display.getDisplay(this).setCurrent(listScreen);
                    break;
                }
                case 13: {
                    listScreen = null;
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 14: {
                    // Reaching the final score drops the game and clears gameActive, then the
                    // score alert carries code 16.
                    game = null;
                    gameActive = false;
                    alert.show(Texts.scoreLabel, Texts.yourScoreLabel + " " + Texts.score, 16);
                    Display.getDisplay(this).setCurrent(alert);
                    break;
                }
                case 15: {
                    inputScreen = null;
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 16: {
                    // Only a new high score leads on to name entry through code 17; otherwise the
                    // main menu returns.
                    if (GameUtils.isNewHighScore(Texts.score)) {
                        alert.show(Texts.scoreLabel, Texts.congratulationLabel, 17);
                        Display.getDisplay(this).setCurrent(alert);
                        alert.refresh();
                    } else {
                        menu = new MainMenuCanvas(this, gameActive);
                        Display.getDisplay(this).setCurrent(menu);
                    }
                    break;
                }
                case 17: {
                    // Name entry starts empty and carries code 18, which stores the score under
                    // Texts.playerName and shows the table.
                    inputScreen = new InputTextBox(this, Texts.insertDataLabel, Texts.nameLabel, "", 9, 18);
                    Display.getDisplay(this).setCurrent(inputScreen);
                    break;
                }
                case 18: {
                    inputScreen = null;
                    GameUtils.addHighScore(Texts.playerName, Texts.score);
                    listScreen = new ListScreen(Fonts.proportionalFont, this);
                    Display.getDisplay(this).setCurrent(listScreen);
                    break;
                }
                case 19: {
                    menu = null;
                    alert.show(Texts.aboutLabel, "Labyrinth v1.0" + "\n" + "studio.example", 20);
                    Display.getDisplay(this).setCurrent(alert);
                    break;
                }
                case 20: {
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 21: {
                    menu = null;
                    helpScreen = new HelpForm(this);
                    Display.getDisplay(this).setCurrent(helpScreen);
                    break;
                }
                case 22: {
                    helpScreen = null;
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 23: {
                    slotScreen = new ScoreCanvas(this, true);
                    Display.getDisplay(this).setCurrent(slotScreen);
                    break;
                }
                case 24: {
                    slotScreen = null;
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
                case 26: {
                    // An existing game is reused so play continues where it was left; a new one is
                    // built only when none is held.
                    if (game == null) {
                        game = new GameScreen(this);
                    }
                    Display.getDisplay(this).setCurrent(game);
                    break;
                }
                case 28: {
                    // The game's timers are stopped before the MIDlet reports itself destroyed.
                    if (game != null) {
                        game.pause();
                    }
                    notifyDestroyed();
                    break;
                }
                case 29: {
                    // Code 29 reports a memory failure from any screen.
                    if (game != null) {
                        game.pause();
                    }
                    handleFailure();
                    break;
                }
                case 30: {
                    splash = null;
                    menu = new MainMenuCanvas(this, gameActive);
                    Display.getDisplay(this).setCurrent(menu);
                    break;
                }
            }
        } catch (OutOfMemoryError e) {
            handleFailure();
        }

    }

    /**
     * Screen references are cleared before the alert is built; if the alert cannot be shown, or
     * was never created, the MIDlet exits.
     */
    private void handleFailure() {
        if (initialized) {
            menu = null;
            game = null;
            slotScreen = null;
            inputScreen = null;
            listScreen = null;
            splash = null;
            helpScreen = null;
            try {
                alert.show(Texts.memoryLabel, Texts.memoryMessage, 28);
                Display.getDisplay(this).setCurrent(alert);
            } catch (OutOfMemoryError e) {
                notifyDestroyed();
            }
        } else {
            notifyDestroyed();
        }
    }
}
