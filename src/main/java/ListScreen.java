/*
 * Paints the high score table, read once through GameUtils.loadHighScores when constructed, as a
 * title line followed by numbered rows of name and three-digit score. The drawing height h depends
 * on two application properties, and the row spacing, page size and padding all come from the
 * chosen font. Up and down move the first shown entry by a page, and the back command returns
 * through code 13.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the list of high scores.
 * Keys: up and down scroll the list by pages.
 */

public class ListScreen extends Canvas implements CommandListener {
    
    protected Navigator navigator;

    
    /**
     * Static, so every instance shares them and each new one overwrites them.
     */
    protected static int w;
    protected static int h;
    
    protected Font font;
    private int fontHeight;
    private int offset;
    protected int pageSize;
    protected int spacing;
    protected int yOffset;
    protected int padding;

    private Command backCommand;

    private ScoreEntry[] items;

    public ListScreen(Font font, Navigator navigator) {
        this.navigator = navigator;
        this.font = font;
        fontHeight = this.font.getHeight();
        w = getWidth();
        // When the Testing or Nokia property is true the full height is used; otherwise one
        // default-font line, less one pixel, is left undrawn at the bottom.
        if (GameUtils.getAppProperty("Testing", Texts.midlet).equals("true")) {
            h = getHeight();
        } else {
            if (GameUtils.getAppProperty("Nokia", Texts.midlet).equals("true")) {
                h = getHeight();
            } else {
                h = getHeight() - Font.getDefaultFont().getHeight() + 1;
            }
        }
        yOffset = font.getBaselinePosition();
        spacing = fontHeight + 5;
        // Example: h 160 and a font 15 pixels high give spacing 20 and eight rows, one of them
        // kept for the title, so pageSize 7 and padding 2.
        pageSize = (h / spacing) - 1;
        padding = (spacing - fontHeight) / 2;
        try {
            backCommand = new Command(Texts.menuLabel, Command.BACK, 2);

            addCommand(backCommand);
            setCommandListener(this);

            items = GameUtils.loadHighScores();
        } catch (OutOfMemoryError e) {
            this.navigator.navigate(29);
            throw e;
        }
    }

    protected void paint(Graphics g) {
        if (Texts.doubleBuffered) {
            drawList(g);
        } else {
            drawList(Texts.frameGraphics);
            g.drawImage(Texts.frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawList(Graphics g) {
        g.setClip(0, 0, w, h);
        g.setFont(font);
        g.setColor(0x9ccfff);
        g.fillRect(0, 0, w, h);
        g.setColor(0);

        int x = w / 2;
        int y = yOffset + padding;
        g.drawString(Texts.highScoresLabel, x, y, Graphics.BASELINE | Graphics.HCENTER);
        if (items == null) {
            return;
        }

        // Drawing stops at the first empty entry; rows past the bottom fall outside the clip set
        // above.
        for (int i = offset; i < items.length; i++) {
            if (items[i] == null) {
                break;
            }
            String name = String.valueOf(i + 1);
            name += ". ";
            if (items[i].name != null) {
                name += items[i].name;
            }
            String score = String.valueOf(items[i].score);
            // Scores are padded to three digits, so 7 shows as 007.
            if (score.length() == 1) {
                score = "00" + score;
            } else if (score.length() == 2) {
                score = "0" + score;
            }
            y = (i - offset + 1) * spacing + padding + yOffset;
            g.drawString(name, 0, y, Graphics.BASELINE | Graphics.LEFT);
            g.drawString(score, w, y, Graphics.BASELINE | Graphics.RIGHT);
        }
    }

    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        switch (action) {
            case Canvas.UP:
                // Up moves back only while offset is positive, one page at a time.
                if (offset > 0) {
                    offset -= pageSize;
                }
                repaint();
                break;
            case Canvas.DOWN:
                // With pageSize 7, down moves offset from 0 to 7 and then to 14, where 14 + 6 is
                // no longer below 15.
                if (offset + pageSize - 1 < 15) {
                    offset += pageSize;
                }
                repaint();
                break;
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            navigator.navigate(13);
        }
    }
}
