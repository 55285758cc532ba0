/*
 * Runs the menu paths end to end in the headless host through Phone, each test on a freshly
 * started MIDlet: splash and main menu, paged high scores, help, about and exit. Screens are
 * reached by sending keys and commands and then polling for the expected Displayable. Private
 * state such as menu items, list offsets and timers is read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Jobs 1, 8, 11, 12 and 13: start, high scores, help, about and exit. */
public class MenuJobsTest {

    @Test
    public void startShowsSplashThenMainMenu() {
        Phone.start();
        assertEquals("Press any key", Texts.pressAnyKeyLabel);
        // The splash takes any key, here '7'.
        Phone.key('7');
        MainMenuCanvas menu = Phone.await(MainMenuCanvas.class);
        Vector labels = Phone.labels((ListMenu) Phone.field(menu, "menu"));
        assertEquals("[New game, High scores, Save game, Load game, Help, About]", labels.toString());
        Phone.command("Select");
        Phone.await(GameScreen.class);
    }

    @Test
    public void highScoresShowFifteenRowsAndPage() {
        Phone.mainMenu();
        Phone.choose("High scores");
        ListScreen list = Phone.await(ListScreen.class);
        ScoreEntry[] rows = Phone.field(list, "items");
        assertEquals(15, rows.length);
        // The store is fresh from Phone.start, so the last of the fifteen rows is still a default
        // entry.
        assertEquals("Anonymous", rows[14].name);
        Phone.key(Phone.DOWN);
        // DOWN moves a whole page, so the offset jumps to pageSize, and UP brings it back to 0.
        Phone.await("the second page", () -> ((Integer) Phone.field(list, "offset")).intValue() == list.pageSize);
        Phone.key(Phone.UP);
        Phone.await("the first page", () -> ((Integer) Phone.field(list, "offset")).intValue() == 0);
        Phone.command("Menu");
        Phone.await(MainMenuCanvas.class);
    }

    @Test
    public void helpJoinsTheHelpTexts() {
        Phone.mainMenu();
        Phone.choose("Help");
        Form help = Phone.await(HelpForm.class);
        String text = ((StringItem) help.get(0)).getText();
        // The form's text joins the help properties with spaces; the test checks only that it
        // starts with Help1 and ends with Help5.
        assertTrue(text, text.startsWith(GameUtils.getAppProperty("Help1", Texts.midlet) + " "));
        assertTrue(text, text.endsWith(" " + GameUtils.getAppProperty("Help5", Texts.midlet)));
        Phone.command("Menu");
        Phone.await(MainMenuCanvas.class);
    }

    @Test
    public void aboutShowsVersionAndAnyKeyReturns() {
        Phone.mainMenu();
        Phone.choose("About");
        // alertText rebuilds the lines as the alert wrapped them, so this also checks that the
        // break falls between the version and the site.
        assertEquals("Labyrinth v1.0\nstudio.example", Phone.alertText());
        Phone.key('0');
        Phone.await(MainMenuCanvas.class);
    }

    @Test
    public void exitStopsTheGameTimersAndEndsTheMidlet() {
        GameScreen game = Phone.newGame();
        GameBoard first = Phone.board();
        Phone.key(Phone.SOFT_RIGHT);
        Phone.await("a fresh board", () -> Phone.board() != first);
        GameBoard second = Phone.board();
        Phone.key(Phone.SOFT_LEFT);
        Phone.await(MainMenuCanvas.class);
        Object midlet = Phone.midlet();
        Phone.command("Exit");
        Phone.await("the MIDlet ended", () -> Phone.midlet() != midlet);
        // Ending the MIDlet must release every timer, including that of the first board, which
        // SOFT_RIGHT had already replaced.
        assertFalse(Phone.midlet() instanceof Mainlet);
        assertNull(Phone.field(game, "timer"));
        assertNull(Phone.field(first, "timer"));
        assertNull(Phone.field(second, "timer"));
    }
}
