import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the built suite in MicroEmulator's headless host and drives it as a player would: key
 * presses, commands, and what the display shows.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    private static Object midlet;

    /** Starts a fresh Mainlet, ending any earlier one, and waits for its splash. */
    static void start() {
        final Object before = midlet;
        // Records are kept in memory only, so no save survives between runs. The system class
        // loader lets the tests read the suite's static fields, such as Texts.score, directly.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", "target/Labyrinth.jad", "Mainlet"});
        // start() ends any earlier Mainlet, so the wait is for a different instance, not just any
        // Mainlet.
        await("a new Mainlet on its splash", () -> MIDletBridge.getMIDletAccess().midlet != before
                && MIDletBridge.getMIDletAccess().midlet instanceof Mainlet && current() instanceof SplashCanvas);
        midlet = MIDletBridge.getMIDletAccess().midlet;
    }

    /** Starts the game and leaves the splash for the main menu. */
    static MainMenuCanvas mainMenu() {
        start();
        key('5');
        return await(MainMenuCanvas.class);
    }

    static Object midlet() {
        return MIDletBridge.getMIDletAccess().midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void key(int code) {
        display().keyPressed(code);
    }

    /** Starts a new game from the main menu and waits for its board. */
    static GameScreen newGame() {
        mainMenu();
        choose("New game");
        return await(GameScreen.class);
    }

    /** Writes a slot at that level and score, loads it through the menu and continues it. */
    static GameScreen loadGame(int level, int score) {
        mainMenu();
        // The slot is written before Load game is chosen, so the list shows it.
        GameUtils.savePosition(0, "Slot", level, score);
        choose("Load game");
        choose((ListMenu) field(await(ScoreCanvas.class), "positionList"), "Slot");
        await("the load alert", () -> alertText().equals(Texts.gameLoadedLabel));
        key(FIRE);
        choose("Continue");
        return await(GameScreen.class);
    }

    static GameBoard board() {
        return field(await(GameScreen.class), "board");
    }

    /**
     * Plays a line of turns on the board on screen: U, D, L and R are the arrows, F is select
     * (wait a turn). Each turn is waited for until the board takes input again.
     */
    static void play(String line) {
        for (int i = 0; i < line.length(); i++) {
            GameBoard board = board();
            Vector moves = field(board, "moveHistory");
            // A move that is refused never grows the history, so this wait times out instead of
            // passing.
            int before = moves.size();
            key(new int[] {UP, DOWN, LEFT, RIGHT, FIRE}["UDLRF".indexOf(line.charAt(i))]);
            await("turn " + line.charAt(i), () -> moves.size() > before
                    && ((Boolean) field(board, "idle")).booleanValue()
                    && ((Boolean) field(board, "inputEnabled")).booleanValue());
        }
    }

    /** The labels of the menu the game screen shows over the board. */
    static Vector gameMenu() {
        GameScreen game = await(GameScreen.class);
        // The game's menu counts as shown only once pauseMenu is the active screen.
        await("the game's menu", () -> field(game, "activeScreen") == field(game, "pauseMenu"));
        return labels((ListMenu) field(field(game, "pauseMenu"), "menu"));
    }

    static void chooseInGame(String label) {
        gameMenu();
        choose((ListMenu) field(field(await(GameScreen.class), "pauseMenu"), "menu"), label);
    }

    /** Runs the current screen's command of that label. */
    static void command(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current());
                return;
            }
        }
        Assert.fail("no command " + label + " on " + current());
    }

    /** Moves the selection of a list to the item of that label and selects it. */
    static void choose(ListMenu list, String label) {
        Assert.assertTrue(label + " in " + labels(list), labels(list).contains(label));
        choose(list, labels(list).indexOf(label));
    }

    /** Moves the selection of a list to the item at that index and selects it. */
    static void choose(ListMenu list, int index) {
        // This only presses DOWN. If the selection is already past the index, no key is sent and
        // the wait times out.
        for (int i = list.getSelectedIndex(); i < index; i++) {
            key(DOWN);
        }
        await("item " + index + " selected", () -> list.getSelectedIndex() == index);
        key(FIRE);
    }

    /** Chooses an item of the main menu on screen. */
    static void choose(String label) {
        choose((ListMenu) field(await(MainMenuCanvas.class), "menu"), label);
    }

    static Vector labels(ListMenu list) {
        Vector labels = new Vector();
        for (int i = 0; i < list.items.size(); i++) {
            labels.addElement(((Label) list.items.elementAt(i)).text);
        }
        return labels;
    }

    /** The lines of the alert on screen, as it wrapped them. */
    static String alertText() {
        Object box = field(await(MessageScreen.class), "box");
        String text = field(box, "text").toString();
        int[] lines = field(box, "lineOffsets");
        StringBuffer shown = new StringBuffer();
        // lineOffsets[0] holds the line count. Line j runs from lineOffsets[j] to lineOffsets[j +
        // 1].
        for (int j = 1; j <= lines[0]; j++) {
            shown.append(j > 1 ? "\n" : "").append(text.substring(lines[j], lines[j + 1]));
        }
        return shown.toString();
    }

    static <T> T await(Class<T> screen) {
        await("a " + screen.getName() + " on screen", () -> screen.isInstance(current()));
        return screen.cast(current());
    }

    /** Polls the condition with a generous bound: the machines are shared and slow. */
    static void await(String what, Condition condition) {
        // Polls every 20 ms for up to 30 s. A condition that throws counts as not yet, and its
        // last exception is reported on time-out.
        long end = System.currentTimeMillis() + 30000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what + (last == null ? "" : ": " + last));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // getDeclaredField sees only the class's own fields, so inherited fields are looked up in
        // each superclass.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the parent class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }
}
