/*
 * Lays out and paints a titled box of wrapped text. show must run before draw: it wraps a copy of
 * the text to the box width and to as many lines as fit under the title, then sizes the box from
 * the line count. draw paints each line from the offsets wrapText returned.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageBox implements Scene {

    private Updatable listener;
    private String   title;
    private StringBuffer text;
    protected int    width;
    private int      totalHeight, height, titleHeight, textWidth,
                     boxHeight, lineHeight;
    private Font     titleFont, textFont;
    private int[]    lineOffsets;
    private int      lineCount, linesPerPage, titleColor;

    public MessageBox(int width, int height) {
        this.width  = width;
        this.height = height;
        titleFont   = Fonts.boldSmallFont;
        textFont    = Fonts.smallFont;
        lineHeight  = textFont.getHeight();
        // Two pixels are left on each side of the text.
        textWidth   = this.width  - 4;
        titleColor  = 0xaa;
    }

    public void show(Updatable listener, String title, String text) {
        this.listener  = listener;
        this.title     = title; 
        this.text      = new StringBuffer(text);
        if (GameUtils.isNotEmpty(this.title)) {
            titleHeight = titleFont.getHeight() + 2;
        } else {
            titleHeight = 0;
        }
        // A null or empty title gives titleHeight 0. For example, height 160, a 13 px title font
        // (titleHeight 15) and 13 px lines give 11 lines; longer text is cut with "..." by
        // wrapText.
        linesPerPage   = (height - titleHeight) / lineHeight;
        lineOffsets    = GameUtils.wrapText(this.text, textWidth, textFont, linesPerPage);
        lineCount      = lineOffsets[0];
        // The box fits the lines actually used, plus 2 px, rather than the full height.
        boxHeight      = lineCount * lineHeight + 2;
        totalHeight    = titleHeight + boxHeight;
    }

    public void draw(Graphics g) {
        g.setColor(0x444444);
        // A dark fill offset by 2 px sits behind the box and shows along its right and bottom
        // edges.
        g.fillRect(2, 2, width, totalHeight);
        if (titleHeight != 0) {
            g.setColor(0x000000);
            g.drawRect(0, 0, width - 1, titleHeight - 1);
            g.setColor(titleColor);
            g.fillRect(1, 1, width - 2, titleHeight - 1);
            g.setColor(0xffffff);
            int tpos = titleFont.getBaselinePosition() + 1;
            g.setFont(titleFont);
            g.drawString(title, width / 2, tpos, Graphics.BASELINE | Graphics.HCENTER);
        }
        g.setColor(0xffffff);
        g.fillRect(0, titleHeight, width - 1, boxHeight - 1);
        g.setColor(0x000000);
        g.drawRect(0, titleHeight, width - 1, boxHeight - 1);
        g.setColor(0x000000);
        int tpos = titleHeight + textFont.getBaselinePosition() + 1;
        g.setFont(textFont);
        // Line j runs from lineOffsets[j] up to lineOffsets[j+1], and each line moves the baseline
        // down by lineHeight.
        for (int j = 1; j <= lineCount; ++j) {
            int bpos   = lineOffsets[j];
            int len    = lineOffsets[j + 1] - bpos;
            char[] buf = new char[len];
            text.getChars(bpos, lineOffsets[j + 1], buf, 0);
            g.drawString(new String(buf), 2, tpos, Graphics.BASELINE | Graphics.LEFT);
            tpos += lineHeight;
        }
    }
    public void reset() {

    }

    /**
     * Any key closes the box by notifying the listener.
     */
    public void handleKey(int code, int gameAction)    {
        if (listener != null) {
            listener.update();
        }
    }

}
