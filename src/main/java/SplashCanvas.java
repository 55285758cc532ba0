import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
    private Image splashImage;  //The splash logo
    private int height, width;  //Screen width and height
    private Navigator navigator;

    /**
     * Screen size is captured once here and reused by every later paint.
     */
    public SplashCanvas(Navigator navigator) throws OutOfMemoryError {
        this.navigator = navigator;
        //Get screen dimensions
        width = getWidth();
        height = getHeight();        
        try {
            //Load the splash logo
            splashImage = Image.createImage("/AdriaBEAST.png");
            // On a canvas without double buffering, frames are drawn into a shared off-screen
            // image first and then copied in one step to avoid flicker.
            Texts.doubleBuffered = isDoubleBuffered();
            if (!Texts.doubleBuffered) {
                try {
                    //Off-screen buffer for devices without double buffering
                    Texts.frameImage = Image.createImage(getWidth(), getHeight());
                    Texts.frameGraphics = Texts.frameImage.getGraphics();
                } catch (IllegalArgumentException ex) {
                    // If the off-screen buffer cannot be created, navigation target 28 is taken;
                    // the same target is used when the logo fails to load.
                    this.navigator.navigate(28);    
                }
            } 
        } catch (IOException ex) {
            this.navigator.navigate(28);
        }
    }

    protected void paint(Graphics graphics) {
        if (Texts.doubleBuffered) {
            drawSplash(graphics);
        } else {
            // Text state is shared, so the buffer must exist whenever doubleBuffered is false.
            drawSplash(Texts.frameGraphics);
            graphics.drawImage(Texts.frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawSplash(Graphics graphics) {
        int fontHeight = Fonts.proportionalFont.getHeight();
        graphics.setFont(Fonts.proportionalFont);
        //Fill the background with black
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        //Draw the splash image
        graphics.drawImage(splashImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        //Draw "press any key" message
        graphics.setColor(0xFFFFFF);
        // The baseline is placed one font height above the bottom edge plus the baseline offset,
        // which keeps the whole line on screen.
        graphics.drawString(Texts.pressAnyKeyLabel, width / 2, height - fontHeight + Fonts.proportionalFont.getBaselinePosition(), Graphics.HCENTER | Graphics.BASELINE);
    }

    protected void keyPressed(int keyCode) {
        // Any key leaves the splash through navigation target 30.
        navigator.navigate(30);    
    }
}
