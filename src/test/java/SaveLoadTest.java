/*
 * Saves and loads games through the menus and checks the stored slots directly with
 * GameUtils.readPositions. slot formats one of the eight slots as name, level and score, and slots
 * finds the slot list on the ScoreCanvas screen.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Jobs 9 and 10: saving a game to a slot, and loading one. */
public class SaveLoadTest {

    static String slot(int index) {
        ScoreEntry[] slots = new ScoreEntry[8];
        GameUtils.readPositions(slots);
        return slots[index].name + " " + slots[index].difficulty + " " + slots[index].score;
    }

    static ListMenu slots() {
        return Phone.field(Phone.await(ScoreCanvas.class), "positionList");
    }

    @Test
    public void saveWritesTheSlotAndTheGameGoesOn() {
        Phone.loadGame(3, 500);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Save game");
        // Slots are picked by index, and the name is then typed into the text box that opens.
        Phone.choose(slots(), 2);
        ((TextBox) Phone.await(InputTextBox.class)).setString("Eve");
        Phone.command("OK");
        Phone.await("the save alert", () -> Phone.alertText().equals(Texts.gameSavedLabel));
        // The slot gets the typed name together with the running game's level 3 and score 500.
        assertEquals("Eve 3 500", slot(2));
        Phone.key(Phone.FIRE);
        Phone.await("the slot named", () -> Phone.labels(slots()).elementAt(2).equals("Eve"));
        Phone.command("Menu");
        // Saving leaves the game running: Continue returns to level 3 on its start tile, 3,1.
        Phone.choose("Continue");
        Phone.await(GameScreen.class);
        assertEquals(3, Texts.difficulty);
        assertEquals("3,1", Phone.board().player.column + "," + Phone.board().player.row);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Save game");
        Phone.choose(slots(), 3);
        Phone.await(InputTextBox.class);
        Phone.command("Cancel");
        Phone.await(MainMenuCanvas.class);
        // Cancelling the name writes nothing, so slot 3 keeps its default.
        assertEquals("Anonymous 1 0", slot(3));
    }

    @Test
    public void loadTakesTheSlotsLevelAndScore() {
        GameScreen game = Phone.loadGame(3, 480);
        assertEquals(3, Texts.difficulty);
        assertEquals(480, Texts.score);
        assertEquals("3,1", Phone.board().player.column + "," + Phone.board().player.row);
        assertEquals(480, ((Integer) Phone.field(Phone.field(game, "scoreDisplay"), "value")).intValue());
    }
}
