/*
 * Canvas showing a MessageBox at 80% of its size, centred by translating the graphics by 10%. show
 * stores the navigation code to return to. A key press reaches the box, the box calls update, and
 * update navigates there.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageScreen extends Canvas implements Updatable {

    private MessageBox box;
    private int width, height, returnState;
    private Navigator navigator;

    public MessageScreen(Navigator navigator) {
        this.navigator = navigator;
        width = getWidth();
        if (GameUtils.getAppProperty("Testing", Texts.midlet).compareTo("true") != 0) {
            if (GameUtils.getAppProperty("Nokia", Texts.midlet).compareTo("true") == 0) {
                height = getHeight();
            } else {
                height = getHeight() - Font.getDefaultFont().getHeight() + 1;
            }
        } else {
            height = getHeight();
        }
        // For example, a 240 px wide screen gives a 192 px box offset by 24 px.
        box = new MessageBox(width * 8 / 10, height * 8 / 10);
    }

    public void show(String title, String text, int returnState) {
        this.returnState = returnState;
        box.show(this, title, text);
    }
   
    protected void paint(Graphics g) {
        g.translate(width / 10, height / 10);
        box.draw(g);
        // Translating back restores the origin for whatever draws on g next.
        g.translate(-width / 10, -height / 10);
    }

    protected void keyPressed(int keyCode) {
        int code = getGameAction(keyCode);
        box.handleKey(keyCode, code);
    }

    public void update() {
        navigator.navigate(returnState);
    }

    public void refresh() {
        repaint();
    }

}
