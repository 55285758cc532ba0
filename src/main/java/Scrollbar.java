/*
 * Draws a vertical scroll bar as an outlined box with a filled thumb, whose height is the track
 * height divided by the page count and whose top follows the 1-based current page.
 */
import javax.microedition.lcdui.Graphics;

public class Scrollbar {
    protected int width;
    protected int height;
    private int pageCount;
    private int current;
    protected int barWidth;
    protected int barHeight;
    protected int barY;

    public Scrollbar(int width) {
        this.width = width;  
    }

    public void setup(int height, int pageCount, int current) {
        this.height = height;
        if (pageCount < 1) {
            this.pageCount = 1;        
        } else {
            this.pageCount = pageCount;        
        }
        this.current = current;
        barWidth = width;
        // With height 100 and 3 pages the bar is 33 pixels high, and page 2 puts its top at
        // (2-1)*100/3 = 33; more pages than pixels would give 0, so the bar is kept at least 1
        // pixel high.
        barHeight = this.height / this.pageCount;
        if (barHeight == 0) {
            barHeight = 1;        
        }
        updateBar();
    }

    public int getWidth() {
        return width;
    }

    private void updateBar() {
        barY = (current - 1) * height / pageCount;
    }

    public void setCurrent(int current) {
        this.current = current;
        updateBar();
    }

    public void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.drawRect(0, 0, width - 1, height - 1);
        graphics.setColor(0);
        graphics.fillRect(0, barY, barWidth, barHeight);
    }
}
