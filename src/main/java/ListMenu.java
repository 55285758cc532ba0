/*
 * Base for a scrolling list of Label items. It tracks the selected index and a visible window of
 * at most windowSize items, from windowStart to windowEnd, and keeps an optional scrollbar at
 * windowStart+1. addItem needs a subclass to have created items.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public abstract class ListMenu {

    protected Vector items;
    protected int windowStart, windowEnd, itemCount, height, width;
    protected int selectedIndex, windowSize;
    protected boolean scrollbarVisible;
    /**
     * When true, moving past either end jumps to the other end instead of failing.
     */
    protected boolean wrapAround = false;
    protected Scrollbar scrollbar;

    public ListMenu() {
        scrollbarVisible = false;
    }

    /**
     * At index 0 without wrapAround, this returns false and changes nothing. Otherwise the window
     * is scrolled so the new selection is visible.
     */
    protected boolean selectPrevious() {
        if (selectedIndex > 0) {
            --selectedIndex;
        } else {
            if (!wrapAround) {
                return false;
            }
            selectedIndex = itemCount - 1;
        }
        scrollToSelected(selectedIndex, windowStart, itemCount, windowSize);
        if (scrollbarVisible) {
            scrollbar.setCurrent(windowStart + 1);
        }
        return true;
    }

    protected boolean selectNext() {
        if (selectedIndex < itemCount - 1) {
            ++selectedIndex;
        } else {
            if (!wrapAround) {
                return false;
            }
            selectedIndex = 0;
        }
        scrollToSelected(selectedIndex, windowStart, itemCount, windowSize);
        if (scrollbarVisible) {
            scrollbar.setCurrent(windowStart + 1);
        }
        return true;
    }

    /**
     * Puts item at the bottom of the window. For example, windowSize 5 and item 7 give a window
     * from 3 to 7, while item 2 gives start 0, with windowEnd capped at itemCount-1.
     */
    protected void setSelected(int item) {
        selectedIndex = item;
        windowStart = selectedIndex - windowSize + 1;
        if (windowStart < 0) {
            windowStart = 0;
        }
        windowEnd = windowStart + windowSize - 1;
        if (windowEnd + 1 > itemCount) {
            windowEnd = itemCount - 1;
        }
    }

    /**
     * Moves the window only as far as needed: a selection above it becomes the first row, and one
     * below it becomes the last. For example, start 0, viewSize 4 and selected 6 give a window
     * from 3 to 6.
     */
    protected void scrollToSelected(int selected, int winStart, int all, int viewSize) {
        selectedIndex = selected;
        if (selectedIndex < winStart) {
            windowStart = selected;
        } else if (selectedIndex - viewSize + 1 > winStart) {
            windowStart = selectedIndex - viewSize + 1;
        }
        windowEnd = windowStart + viewSize - 1;
        if (windowEnd + 1 > all) {
            windowEnd = all - 1;
        }
    }

    public int getHeight() {
    	return height;
    }
    
    public int getWidth() {
    	return width;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int addItem(String text, Image icon, Font font) {
        Label item = new Label(text, icon, font);
        items.addElement(item);
        itemCount = items.size();
        return items.size() - 1;
    }

    public String getSelectedLabel() {
        return ((Label) items.elementAt(selectedIndex)).text;
    }

}
