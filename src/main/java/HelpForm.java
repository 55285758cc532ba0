/*
 * Shows the help text as one form item, joined from the app properties Help1 through HelpN, where
 * N is read from HelpNUM. Its back command returns through navigation target 22.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {
    private Command backCommand;
    private Navigator navigator;

    public HelpForm(Navigator navigator) {
        super(Texts.helpLabel);
        this.navigator = navigator;
        int maxInstructionLines = Integer.parseInt(GameUtils.getAppProperty("HelpNUM", Texts.midlet));
        String instructionText = GameUtils.getAppProperty("Help1", Texts.midlet);
        // Each further line is joined with a single space; a HelpNUM of 1 or less skips the loop
        // so only Help1 is shown, and a non-numeric HelpNUM makes parseInt throw before anything
        // is appended.
        for (int i = 2; i <= maxInstructionLines; i++) {
            instructionText += " " + GameUtils.getAppProperty("Help" + i, Texts.midlet);  
        }
        append(instructionText);
        try {
            //Initialize the back command
            backCommand = new Command(Texts.menuLabel, Command.BACK, 2);
        } catch (OutOfMemoryError ex) {
            // If creating the command fails, navigation target 29 is taken, and the form is not
            // finished.
            this.navigator.navigate(29);  
            throw ex;
        }
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == backCommand) {
            navigator.navigate(22);    
        }
    }
}
