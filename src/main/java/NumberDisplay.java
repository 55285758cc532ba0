/*
 * Draws a non-negative integer as zero-padded digits cut from the Images.font strip. Each digit is
 * one 11x14 slice.
 */
import javax.microedition.lcdui.Graphics;

public class NumberDisplay {
    private int digitCount = 5;
    private int value;
    private int x;
    private int y;
    private Navigator listener;
    private int align;
    private int clipWidth;
    private int clipHeight;
  
    public NumberDisplay(int digitCount,Navigator listener,int clipWidth,int clipHeight){
        this.digitCount = digitCount;
        this.listener = listener;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }
    
    public void setValue(int val) {
        value = val;
    }

    public void setPosition(int x, int y, int align) {
        this.x = x;
        this.y = y;
        this.align = align;
    }

    public void draw(Graphics g) {
        int k = 0;
        // Example: centred with 5 digits, k is -55/2 = -27, so the digits start 27px left of x.
        // Any other alignment draws from x.
        if (align == (Graphics.HCENTER | Graphics.TOP)) {
            k = -digitCount * 11 / 2;
        }
        String val = formatValue();
        for (int i = 0; i < val.length(); i++) {
            // each digit is an 11px wide slice of the digit strip
            g.setClip(k + x + i * 11, y, 11, 14);
            // The strip is shifted left by the digit's value times 11, so that digit's slice falls
            // inside the clip. For '4' the shift is 44px.
            g.drawImage(Images.font, k + x + i * 11 - (val.charAt(i) - 48) * 11, y, Graphics.TOP|Graphics.LEFT);
        }
        g.setClip(0, 0, clipWidth, clipHeight);
    }
    private String formatValue(){
       String val = Integer.toString(value);
       String pref ="";
    
       // Example: value 42 with 5 digits gives "00042". A value with more digits than digitCount
       // gets no padding, and all of its digits are drawn.
       for(int i = 0;i<  digitCount-val.length();i++){
        pref = pref+"0";
       }
       return pref+val;
    }
}
