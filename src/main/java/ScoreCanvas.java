/*
 * Lists the 8 saved-game slots from GameUtils.readPositions by name, titled for saving or loading
 * according to saveMode. In save mode, FIRE stores the chosen index in Texts.savedSlot and
 * navigates with 10. In load mode, it rereads the slots, copies that slot's difficulty and score
 * into Texts, and navigates with 11. The Menu command sends 8, Select replays FIRE, and code 1
 * from the list repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScoreCanvas extends Canvas implements Navigator, CommandListener {

    private Navigator navigator;
    public boolean saveMode;
    private ListMenuScene positionList;
    private int width, height;
    private ScoreEntry[] positions = new ScoreEntry[8];
    private Command menuCommand, selectCommand;

    public ScoreCanvas(Navigator navigator, boolean saveMode) {
        this.navigator = navigator;
        this.saveMode = saveMode;
        try {
            positions = new ScoreEntry[8];
            positionList = new ListMenuScene(this, 0x444444, 0xbbbbbb, true);
            width = getWidth();
            // Same height rule as the main menu: the height is reduced by the default font height
            // less one unless the Testing or Nokia property is "true".
            if (!GameUtils.getAppProperty("Testing", Texts.midlet).equals("true")) {
                if (GameUtils.getAppProperty("Nokia", Texts.midlet).equals("true")) {
                    height = getHeight();
                } else {
                    height = getHeight() - Font.getDefaultFont().getHeight() + 1;
                }
            } else {
                height = getHeight();
            }
            if (saveMode) {
                positionList.setup(Texts.saveGameLabel, width, height);
            } else {
                positionList.setup(Texts.loadGameLabel, width, height);
            }
            // A missing store yields default entries, so all 8 items still get a label.
            GameUtils.readPositions(positions);
            for (int i = 0; i < positions.length; ++i) {
                positionList.addItem(positions[i].name, null, Fonts.proportionalFont);
            }
            menuCommand = new Command(Texts.menuLabel, Command.BACK, 2);
            selectCommand = new Command(Texts.selectLabel, Command.OK, 1);
            addCommand(menuCommand);
            addCommand(selectCommand);
            setCommandListener(this);
        } catch (OutOfMemoryError myError) {
            // report the out-of-memory state, and leave the half-built screen to the caller's
            // handler, so the memory alert stays on screen
            this.navigator.navigate(29);
            throw myError;
        }
    }

    protected void paint(Graphics g) {
        if (Texts.doubleBuffered) {
            positionList.draw(g);
        } else {
            // Drawn off-screen into the frame buffer, then copied to the screen as one image.
            positionList.draw(Texts.frameGraphics);
            g.drawImage(Texts.frameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Holding a key repeats it as a press, including FIRE.
     */
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // The list moves the selection first, so FIRE acts on the updated index.
        positionList.handleKey(keyCode, gameAction);
        switch (gameAction) {
            case Canvas.FIRE : {
                // Items were added in slot order 0 to 7, so the list index is the slot number.
                int selected = positionList.getSelectedIndex();
                if (saveMode) {
                    Texts.savedSlot = selected;
                    navigator.navigate(10);
                } else {
                    // The slots are reread at selection time rather than taken from the list built
                    // in the constructor, so the values match the store as it is now.
                    ScoreEntry[] positions = new ScoreEntry[8];
                    GameUtils.readPositions(positions);
                    Texts.difficulty = positions[selected].difficulty;
                    Texts.score = positions[selected].score;
                    navigator.navigate(11);
                }
                break;
            }
            default :
        }
    }

    public void navigate(int code) {
        if (code == 1) 
            repaint();
        else 
            navigator.navigate(code);
    }

    /**
     * getKeyCode(FIRE) yields a key whose game action is FIRE, so the command takes the same path
     * as the key.
     */
    public void commandAction(Command command, Displayable screen) {
        if (command == menuCommand) 
            navigator.navigate(8);
        else if (command == selectCommand)
            keyPressed(getKeyCode(Canvas.FIRE));
    }

}
