/*
 * Shows a text entry screen with OK and Cancel commands and reports the outcome through a
 * Navigator. OK stores the typed text in Texts.playerName and navigates to the result code the
 * caller supplied. Cancel navigates to screen 15.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class InputTextBox extends TextBox implements CommandListener {

    private Navigator listener;
    private int resultCode;
    private Command okCommand;
    private Command cancelCommand;

    public InputTextBox(Navigator listener, String dialogText, String title, String text, int maxSize, int resultCode) {
        super(title, text, maxSize, TextField.ANY);
        this.listener = listener;
        this.resultCode = resultCode;
        try {
            okCommand = new Command(Texts.okLabel, Command.OK, 1);
            this.addCommand(okCommand);
            cancelCommand = new Command(Texts.cancelLabel, Command.CANCEL, 2);
            this.addCommand(cancelCommand);
        } catch (OutOfMemoryError ex) {
            // If commands cannot be built the owner is sent to screen 29, and the box is not
            // finished.
            this.listener.navigate(29);
            // The error is rethrown after navigating, so the caller never receives a half-built
            // box.
            throw ex;
        }

        // The box handles its own commands, so commandAction below receives OK and Cancel.
        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Commands are matched by identity against the two instances created in the constructor.
        if (command == okCommand) {
            Texts.playerName = getString();
            listener.navigate(resultCode);
        }
        if (command == cancelCommand) {
            listener.navigate(15);
        }
    }

}
