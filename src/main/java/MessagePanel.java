/*
 * Centres a ListMenuScene inside a frame and passes key presses and navigation through to it.
 * layout fixes the frame size from the screen size and the font, and it sizes the menu to fit
 * inside a 6px border. draw repaints the border only when dirty is set, which reset does. The menu
 * is drawn on every call in its own translated, clipped area. The panel is the menu's Navigator
 * and forwards every navigate to its own listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Centred framed menu drawn through a ListMenuScene, with its border tiled from 6px
 * images.
 */
public class MessagePanel implements Scene, Navigator {

    private Vector items;
    private int width;
    private int height;
    private Navigator listener;
    private int innerWidth;
    private int innerHeight;
    private Font font;
    private int lineHeight;
    public boolean dirty = true;
    private int offsetX;
    private int offsetY;
    private int pageIndex;
    private ListMenuScene menu;

    public MessagePanel(Navigator listener, Font font, int width, int height) {
        this.listener = listener;
        this.font = font;
        items = new Vector(5, 5);
        this.width = width;
        this.height = height;
        lineHeight = this.font.getHeight();
        try {
            menu = new ListMenuScene(this, 0x3D3204, 0xB0910E, false);
            // layout must run after the menu exists, because it calls menu.setup.
            layout();

        } catch (OutOfMemoryError ex) {
            // Unlike InputTextBox, the error is swallowed here, so construction completes without
            // a menu.
            this.listener.navigate(29);
        }

    }

    public void layout() {
        items.removeAllElements();
        // Example: width 176 and lineHeight 13 give innerWidth 140 and innerHeight 52, which is
        // rounded up to 54. offsetX is then 18.
        innerWidth = width * 8 / 10;
        innerHeight = 4 * lineHeight;
        // round the height up to a multiple of the 6px border tile
        if (innerHeight % 6 != 0) {
            innerHeight = (innerHeight / 6) * 6 + 6;
        }
        offsetX = (width - innerWidth) / 2;
        offsetY = (height - innerHeight) / 2;
        pageIndex = 0;
        // Subtracting 12 leaves room for a 6px border on each side.
        menu.setup(null, innerWidth - 12, innerHeight - 12);

    }

    public String getSelectedLabel() {
        return menu.getSelectedLabel();
    }

    public void addItem(String text) {
        try {
            menu.addItem(text, null, font);
        } catch (OutOfMemoryError ex) {
            listener.navigate(29);
        }

    }

    public void draw(Graphics g) {
        if (dirty) {
            drawBorder(g);
            dirty = false;
        }
        // Drawing at offset plus 6 places the menu just inside the border, and the clip keeps menu
        // drawing within its own area.
        g.translate(offsetX + 6, offsetY + 6);
        g.setClip(0, 0, menu.getWidth(), menu.getHeight());
        menu.draw(g);
        // Undoing the translation and widening the clip back to the full panel leaves the Graphics
        // as the caller passed it.
        g.translate(-offsetX - 6, -offsetY - 6);
        g.setClip(0, 0, width, height);
    }

    private void drawBorder(Graphics g) {
        for (int i = 0; i < innerWidth / 6; i++) {
            g.drawImage(Images.baseMenu, offsetX + i * 6, offsetY, Graphics.TOP | Graphics.LEFT);
            // BOTTOM anchoring puts the bottom row of tiles inside the frame's lower edge, just as
            // RIGHT anchoring does for the right column below.
            g.drawImage(Images.baseMenu, offsetX + i * 6, offsetY + innerHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        for (int i = 0; i < innerHeight / 6; i++) {
            g.drawImage(Images.baseMenu, offsetX, offsetY + i * 6, Graphics.TOP | Graphics.LEFT);
            g.drawImage(Images.baseMenu, offsetX + innerWidth, offsetY + i * 6, Graphics.TOP | Graphics.RIGHT);
        }

    }

    public void reset() {
        dirty = true;
    }

    public void handleKey(int keyCode, int gameAction) {
        menu.handleKey(keyCode, gameAction);
    }

    public void navigate(int to) {
        listener.navigate(to);
    }
}
