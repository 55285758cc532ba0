/*
 * Contract for a view that GameScreen draws, feeds keys to and resets on showing.
 */
import javax.microedition.lcdui.Graphics;

public interface Scene {
    void draw(Graphics g);

    void handleKey(int keyCode, int action);

    void reset();
}
