import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A label made of a text, an icon and a font.
 */
public class Label {
    /**
     * All fields are public and set only by the constructor.
     */
    public String text;
    public Image icon;
    public Font font;

    public Label(String text, Image icon, Font font) {
        this.text = text;
        this.icon = icon;
        this.font = font;
    }
}
