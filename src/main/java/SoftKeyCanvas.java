/*
 * Draws a full-screen canvas with its own soft-key bar and command labels, and turns the two soft
 * keys into command callbacks. setSoftKey fills the left and right slots that paint labels and
 * keyPressed dispatches. A CommandHandler set through setMenuListener receives the command for the
 * pressed key. paint draws only the bar and the labels.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class SoftKeyCanvas extends FullCanvas {
    /**
     * Taken from the small font when the canvas is constructed. Every bar measurement below is
     * derived from it.
     */
    private int softKeyHeight = Fonts.smallFont.getHeight();
    private Command leftCommand;
    private Command rightCommand;
    private CommandHandler menuListener;

    public void paint(Graphics g) {
        int labelY;
        int w = super.getWidth();
        int h = super.getHeight();
        labelY = h - softKeyHeight;

        // The bar starts 4px above the label line, which is the same position getBarY reports.
        drawSoftKeyBar(g, labelY - 4, w);
        g.setColor(0x000000);
        if (leftCommand != null) {
            g.drawString(leftCommand.getLabel(), 2, labelY - 2, Graphics.TOP | Graphics.LEFT);
        }

        if (rightCommand != null) {
            g.drawString(rightCommand.getLabel(), w - 2, labelY - 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    public void setSoftKey(Command cmd, boolean left) {
        if (left) {
            leftCommand = cmd;
        } else {
            rightCommand = cmd;
        }
    }

    private final void drawSoftKeyBar(Graphics g, int barY, int w) {

        // Three fills layered from black to white to the gold face, each inset by 2px, give the
        // bar a bevelled edge.
        g.setColor(0);
        g.fillRect(0, barY, w, softKeyHeight + 4);
        g.setColor(0xFFFFFF);
        g.fillRect(0, barY, w - 2, softKeyHeight + 2);
        g.setColor(0xB0910E);
        g.fillRect(2, barY + 2, w - 4, softKeyHeight);
    }

    public int getBarY() {
        return super.getHeight() - softKeyHeight - 4;
    }

    public int getScreenHeight() {
        return super.getHeight();
    }

    public void setMenuListener(CommandHandler listener) {
        menuListener = listener;
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            // Key code -6 sends the left slot's command and -7 the right's. A slot that was never
            // set is passed on as null.
            case -6:
                if (menuListener != null) {
                    menuListener.onCommand(leftCommand);
                }
                break;
            case -7:
                if (menuListener != null) {
                    menuListener.onCommand(rightCommand);
                }
                break;
            default:
                break;
        }
    }

}
