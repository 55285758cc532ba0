import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu scene that tracks items in a visible window and shows a 5-pixel scrollbar only when the
 * items do not all fit.
 */
public class ListMenuScene extends ListMenu implements Scene {
    private Navigator navigator;
    protected int itemWidth;
    protected int itemHeight;
    private int iconOffsetY;
    protected int scrollX;
    private int itemGap;
    private String title;
    private Font titleFont;
    private int titleHeight;
    private int listHeight;
    private int textColor;
    private int backgroundColor;
    private boolean frameSelection;

    public ListMenuScene(Navigator navigator, int textColor, int backgroundColor, boolean frameSelection) {
        this.navigator = navigator;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.frameSelection = frameSelection;
        titleFont = Fonts.proportionalFont;
        // Starts with room for 10 items and grows by 10 at a time.
        items = new Vector(10, 10);
        //Initialize scroll bar
        scrollbar = new Scrollbar(5);
    }

    /**
     * Clears every item, so items must be added after this call. listHeight, which caps the row
     * height, is set here.
     */
    public void setup(String title, int width, int height) {
        this.title = title;
        this.width = width;
        this.height = height;
        if (GameUtils.isNotEmpty(this.title)) {
            titleHeight = titleFont.getHeight();            
        } else {
            titleHeight = 0;      
        }
        // The list area is whatever height remains below the title, or the full height when there
        // is no title.
        listHeight = height - titleHeight;
        items.removeAllElements();
        itemCount = 0;
        // Item height is rebuilt by addItem as the maximum over all items, so it is cleared
        // together with the list.
        itemHeight = 0;
        //Update the scroll bar width and position
        scrollX = width - scrollbar.getWidth();
        //Update the list item width
        itemWidth = width;
        //Hide the scroll bar
        scrollbarVisible = false;
        // With no items, windowSize is 0, itemGap is the whole list height and the scroll bar
        // stays hidden.
        recalcLayout();
    }

    /**
     * Width is in pixels of the given font, not in characters.
     */
    protected String truncateText(int index, int width, Font font) {
        String text = ((Label)items.elementAt(index)).text;
        if (font.stringWidth(text) > width) {
            // Text is cut to the characters that fit the width, with no ellipsis added.
            return text.substring(0, GameUtils.fitChars(text, font, width));  
        } else {
            return text;  
        }
    }

    public void draw(Graphics graphics) {
        drawBackground(graphics); //Draw the background and the scroll bar
        if (titleHeight > 0) {
            //Draw the title
            graphics.setColor(0xAA);
            // The fill stops one pixel short of titleHeight, so the bottom edge of the frame shows
            // below it.
            graphics.fillRect(0, 0, width, titleHeight - 1);
            graphics.setColor(0);
            // Starting at x = -1 with width + 1 puts the side edges just off screen, so only the
            // top and bottom lines show.
            graphics.drawRect(-1, 0, width + 1, titleHeight - 1);
            graphics.setColor(0xFFFFFF);
            graphics.setFont(titleFont);
            // Placing the baseline at the font's baseline position puts the top of the glyphs at y
            // = 0.
            graphics.drawString(title, width / 2, titleFont.getBaselinePosition(), Graphics.HCENTER | Graphics.BASELINE);
        }
        // This starts one item height above the list so the first increment in the loop lands on
        // the first row, offset by the gap.
        int itemY = -itemHeight + titleHeight;
        int first = windowStart;
        int last = windowEnd; //Draw items inside the viewport
        for (int item = first; item <= last; item++) {
            // Each row advances by gap plus height, which spreads the rows evenly through the
            // leftover space.
            itemY += itemGap + itemHeight;
            //Get the item icon
            Image icon = ((Label)items.elementAt(item)).icon;
            //Draw selection
            if (!frameSelection) { //Filled selection
                if (item == selectedIndex) {
                    graphics.setColor(textColor);
                    graphics.fillRect(0, itemY, itemWidth, itemHeight);
                }
            }
            //Draw item icon
            int textX;
            if (icon != null) {
                // iconOffsetY is half the row height, so VCENTER centres the icon in the row.
                graphics.drawImage(icon, 2, itemY + iconOffsetY, Graphics.VCENTER | Graphics.LEFT);
                //Shift the start of the text
                textX = 2 + icon.getWidth() + 1;
            } else {
                textX = 2;
            }
            //Calculate the actual width for the item text
            int textWidth = itemWidth - 1 - textX;
            // Text is skipped entirely when 5 pixels or fewer remain after the icon.
            if (textWidth > 5) {
                Font font = ((Label)items.elementAt(item)).font;
                //Set the font for this item
                graphics.setFont(font);
                //Calculate vertical text position
                int textY = (itemHeight + font.getBaselinePosition()) / 2;
                //Draw the framed selection
                if (frameSelection) {
                    if (item == selectedIndex) {
                        //Highlight
                        graphics.setColor(0xFFFFFF);
                        graphics.drawLine(0, itemY, itemWidth - 1, itemY);
                        graphics.drawLine(0, itemY, 0, itemY + itemHeight);
                        //Shadow
                        graphics.setColor(textColor);
                        // The shadow sits on the row below the item, at itemY + itemHeight, so it
                        // frames the item rather than overlapping it.
                        graphics.drawLine(itemWidth - 1, itemY + itemHeight, 1, itemY + itemHeight);
                        graphics.drawLine(itemWidth - 1, itemY + itemHeight, itemWidth - 1, itemY + 1);
                    }
                }
                //Draw item text
                if (frameSelection) {
                    //Always black item text
                    graphics.setColor(0);
                } else if (item == selectedIndex) {
                    graphics.setColor(backgroundColor);
                } else {
                    graphics.setColor(textColor);
                }
                // graphics.getFont() is the item font set above, so the width is measured in the
                // font that draws the text.
                graphics.drawString(truncateText(item, textWidth, graphics.getFont()), textX, itemY + textY, Graphics.BASELINE | Graphics.LEFT);
            }
        }
    }

    public void reset() {

    }

    protected void drawBackground(Graphics graphics) {
        //Draw the filled rectangle
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, width, height); //Draw the scroll bar
        if (scrollbarVisible) {
            // The translation is undone straight away so items that follow are drawn in list
            // coordinates.
            graphics.translate(scrollX, titleHeight);
            // The scroll bar paints in its own coordinates, with the origin at the top of the list
            // beside the items.
            scrollbar.paint(graphics);
            graphics.translate(-scrollX, -titleHeight);
        }  
    }

    public void handleKey(int key, int gameAction) {
        // Only UP and DOWN change the selection; every key still requests a repaint through
        // navigation target 1.
        if (gameAction == Canvas.UP) {
            selectPrevious();
        } else if (gameAction == Canvas.DOWN) {
            selectNext();
        }
        if (navigator != null) {
            navigator.navigate(1);    
        }
    }

    public int addItem(String text, Image icon, Font font) {
        int iconHeight;
        if (icon != null) {
            iconHeight = icon.getHeight() + 2; //We have 1 px margin top & bottom
        } else {
            iconHeight = 0;
        }
        int fontHeight = font.getHeight();
        // Row height grows to the tallest icon (with 2 pixels of margin) or font seen so far and
        // never shrinks here.
        if (iconHeight > fontHeight && iconHeight > itemHeight) {
            itemHeight = iconHeight;
        } else if (fontHeight > itemHeight) {
            itemHeight = fontHeight;
        }
        //Enforce the maximum itemHeight
        if (itemHeight > listHeight) {
            // Capping the row at the list height keeps windowSize at least 1 when the list has any
            // height.
            itemHeight = listHeight;  
        }
        int item = super.addItem(text, icon, font);
        // This runs after super.addItem so the layout counts the new item. It also resets the
        // selection to 0 on every add.
        recalcLayout();
        return item;
    }

    /**
     * Every call puts the selection back on item 0. For a list height of 100 and rows of 30, 3
     * rows fit, 10 pixels are left and the gap is 10 / 4 = 2. The scroll bar shows only when
     * itemCount > windowSize, e.g. 8 items in a window of 3 give 6 pages.
     */
    private void recalcLayout() {
        if (itemHeight > 0) {
            // Window size is the number of whole rows that fit; with zero height it is 0 so that
            // nothing is divided by zero.
            windowSize = listHeight / itemHeight;
        } else
            windowSize = 0;
        //Set the selected item to 0
        setSelected(0);
        //Recalculate the vertical item gap
        itemGap = (listHeight - windowSize * itemHeight) / (windowSize + 1);
        //Calculate the vertical offset for the icon.
        //Same calculation for the text offset is done inside draw()
        iconOffsetY = itemHeight / 2;
        //Calculate the number of scroll bar "pages"
        int pageCount = itemCount - windowSize + 1;
        //If the number of "pages" is greater than 1 then only
        //show the scroll bar
        if (pageCount > 1) {
            //Update the scroll bar with the current number 
            scrollbar.setup(listHeight, pageCount, windowStart + 1);
            //Update the item width to allocate space for scroll bar
            itemWidth = width - scrollbar.getWidth() - 3;
            //Show the scroll bar
            scrollbarVisible = true;
        } else {
            //Use the full width for the items
            itemWidth = width;
            //Hide the scroll bar
            scrollbarVisible = false;
        }
    }
}
