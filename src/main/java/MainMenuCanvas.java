/*
 * Full-screen main menu built on a ListMenuScene. Key presses go to the menu first, then FIRE maps
 * the selected label's text to a navigation code for the outer navigator. The canvas is also the
 * menu's Navigator: code 1 repaints and other codes pass upward. The Exit command sends 28, and
 * Select replays a FIRE key press so both input paths share one dispatch.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MainMenuCanvas extends Canvas implements Navigator, CommandListener {

    private Navigator navigator;
    private ListMenuScene menu;
    /**
     * Filled from Texts when this class is initialized, so Texts.loadTexts must run before
     * MainMenuCanvas is first used or the labels are null.
     */
    private static String[] menuLabels = {Texts.newGameLabel, Texts.highScoresLabel, Texts.saveGameLabel, Texts.loadGameLabel, Texts.helpLabel, Texts.aboutLabel};
    private int screenWidth, screenHeight;
    private Command exitCommand, selectCommand;

    public MainMenuCanvas(Navigator navigator, boolean showContinueGame) {
        this.navigator = navigator;
        screenWidth = getWidth();
        // Unless the Testing property or the Nokia property is "true", the height is reduced by
        // the default font height less one; for example, 208 px with a 16 px font gives 193.
        if (!GameUtils.getAppProperty("Testing", Texts.midlet).equals("true")) {
            if (GameUtils.getAppProperty("Nokia", Texts.midlet).equals("true")) {
                screenHeight = getHeight();
            } else {
                screenHeight = getHeight() - Font.getDefaultFont().getHeight() + 1;
            }
        } else {
            screenHeight = getHeight();
        }
        try {
            menu = new ListMenuScene(this,
                                 0x444444,
                                 0xbbbbbb,
                                 true);
            menu.setup(Texts.mainMenuTitle,
                       screenWidth,
                       screenHeight);
            // When shown, Continue Game is added first, so it is the top item.
            if (showContinueGame) {
                menu.addItem(Texts.continueGameLabel, null, Fonts.proportionalFont);
            }
            for (int i = 0; i < menuLabels.length; ++i) {
                menu.addItem(menuLabels[i], null, Fonts.proportionalFont);
            }
            exitCommand = new Command(Texts.exitLabel, Command.EXIT, 2);
            selectCommand = new Command(Texts.selectLabel, Command.OK, 1);
            addCommand(exitCommand);
            addCommand(selectCommand);
            setCommandListener(this);
        } catch (OutOfMemoryError myError) {
            // report the out-of-memory state, and leave the half-built screen to the caller's
            // handler, so the memory alert stays on screen
            this.navigator.navigate(29);
            throw myError;
        }
    }

    public void navigate(int code) {
        if (code == 1) 
            repaint();
        else 
            navigator.navigate(code);
    }

    /**
     * When doubleBuffered is false, the menu is drawn into the shared frame image and that image
     * is copied to the screen.
     */
    protected void paint(Graphics g) {
        if (Texts.doubleBuffered) {
            menu.draw(g);
        } else {
            menu.draw(Texts.frameGraphics);
            g.drawImage(Texts.frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Holding a key repeats it as a press, so held arrows keep scrolling.
     */
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode) {
        // The menu handles the key first, so FIRE acts on the selection after any movement.
        // Exceptions are printed and swallowed.
        try {
            int gameAction = getGameAction(keyCode);
            menu.handleKey(keyCode, gameAction);
            switch (gameAction) {
                case Canvas.FIRE : {
                    // Dispatch compares label text, not index, so the Continue item does not shift
                    // the mapping. If two properties resolve to the same text, the earlier branch
                    // wins.
                    if (menu.getSelectedLabel().equals(Texts.newGameLabel)) {
                        navigator.navigate(3);
                    } else if (menu.getSelectedLabel().equals(Texts.saveGameLabel)) {
                        navigator.navigate(6);
                    } else if (menu.getSelectedLabel().equals(Texts.loadGameLabel)) {
                        navigator.navigate(5);
                    } else if (menu.getSelectedLabel().equals(Texts.highScoresLabel)) {
                        navigator.navigate(12);
                    } else if (menu.getSelectedLabel().equals(Texts.aboutLabel)) {
                        navigator.navigate(19);
                    } else if (menu.getSelectedLabel().equals(Texts.helpLabel)) {
                        navigator.navigate(21);
                    } else if (menu.getSelectedLabel().equals(Texts.continueGameLabel)) {
                        navigator.navigate(26);
                    }
                    break;
                }
                default :
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getKeyCode(FIRE) gives a key whose game action is FIRE, so keyPressed runs the same dispatch
     * as a real key.
     */
    public void commandAction(Command command, Displayable screen) {
        if (command == exitCommand) 
            navigator.navigate(28);
        else if (command == selectCommand)
            keyPressed(getKeyCode(Canvas.FIRE));
    }

}
