/*
 * Global static state shared by the screens: the running MIDlet, values passed between screens
 * such as difficulty, score and the chosen save slot, the off-screen frame used when
 * doubleBuffered is false, and UI labels. loadTexts fills the labels from application properties.
 * So midlet must be set before it runs, and screens that read labels must be built after it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Texts {

    /**
     * Every property lookup goes through this MIDlet, so it must be assigned before loadTexts runs
     * or any screen is built.
     */
    public static MIDlet midlet;

    // game options
    public static int difficulty = 1;
    /**
     * Along with difficulty, this is set by the load screen from the chosen slot.
     */
    public static int score = 0;
    public static String playerName;
    /**
     * Slot index chosen on the save screen, from 0 to 7.
     */
    public static int savedSlot;
    /**
     * When false, screens draw into frameGraphics and copy frameImage to the screen in one call;
     * when true, they draw on the paint Graphics directly.
     */
    public static boolean doubleBuffered;

    // graphics
    public static Image frameImage;
    public static Graphics frameGraphics;

    // Main menu
    public static String mainMenuTitle;
    public static String continueGameLabel;
    public static String newGameLabel;
    public static String highScoresLabel;
    public static String helpLabel;
    public static String aboutLabel;

    // misc
    public static String pressAnyKeyLabel;
    public static String okLabel;
    public static String cancelLabel;
    public static String exitLabel;
    public static String insertDataLabel;
    public static String nameLabel;
    public static String scoreLabel;
    public static String yourScoreLabel;
    public static String congratulationLabel;
    public static String memoryLabel;
    public static String memoryMessage;
    public static String menuLabel;
    public static String menuSmallLabel;

    public static String restartLabel;

    public static String warningLabel;
    public static String warningMessage;
    public static String repeatLabel;

    public static String quitLabel;

    public static String saveGameLabel;

    public static String loadGameLabel;

    public static String gameSavedLabel;
    public static String gameLoadedLabel;
    public static String undoLabel;
    public static String selectLabel;

    /**
     * Each label comes from one property key; a missing key leaves "" and a logged message, not
     * null.
     */
    public static void loadTexts() {
        Texts.mainMenuTitle = GameUtils.getAppProperty("MainMenu", midlet);
        Texts.continueGameLabel = GameUtils.getAppProperty("ContinueGame", midlet);
        Texts.newGameLabel = GameUtils.getAppProperty("NewGame", midlet);
        Texts.highScoresLabel = GameUtils.getAppProperty("HighScores", midlet);
        Texts.helpLabel = GameUtils.getAppProperty("Help", midlet);
        Texts.aboutLabel = GameUtils.getAppProperty("About", midlet);
        Texts.pressAnyKeyLabel = GameUtils.getAppProperty("PressAnyKey", midlet);
        Texts.okLabel = GameUtils.getAppProperty("OK", midlet);
        Texts.cancelLabel = GameUtils.getAppProperty("Cancel", midlet);
        Texts.exitLabel = GameUtils.getAppProperty("Exit", midlet);
        Texts.insertDataLabel = GameUtils.getAppProperty("InsertData", midlet);
        Texts.nameLabel = GameUtils.getAppProperty("Name", midlet);
        Texts.scoreLabel = GameUtils.getAppProperty("Score", midlet);
        Texts.yourScoreLabel = GameUtils.getAppProperty("YourScore", midlet);
        Texts.congratulationLabel = GameUtils.getAppProperty("Congratulation", midlet);
        Texts.memoryLabel = GameUtils.getAppProperty("Memory", midlet);
        Texts.memoryMessage = GameUtils.getAppProperty("MemoryMessage", midlet);
        Texts.menuLabel = GameUtils.getAppProperty("Menu", midlet);
        Texts.menuSmallLabel = GameUtils.getAppProperty("MenuSmall", midlet);
        Texts.restartLabel = GameUtils.getAppProperty("Restart", midlet);
        Texts.warningLabel = GameUtils.getAppProperty("Warning", midlet);
        Texts.warningMessage = GameUtils.getAppProperty("WarningMessage", midlet);
        Texts.repeatLabel = GameUtils.getAppProperty("Repeat", midlet);
        Texts.quitLabel = GameUtils.getAppProperty("Quit", midlet);
        Texts.saveGameLabel = GameUtils.getAppProperty("SaveGame", midlet);
        Texts.loadGameLabel = GameUtils.getAppProperty("LoadGame", midlet);
        Texts.gameSavedLabel = GameUtils.getAppProperty("GameSaved", midlet);
        Texts.gameLoadedLabel = GameUtils.getAppProperty("GameLoaded", midlet);
        Texts.undoLabel = GameUtils.getAppProperty("Undo", midlet);
        Texts.selectLabel = GameUtils.getAppProperty("Select", midlet);
    }

}
