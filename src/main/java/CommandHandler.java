/*
 * Callback contract: an implementer receives each lcdui Command handed to onCommand.
 */
import javax.microedition.lcdui.Command;

public interface CommandHandler {

    public void onCommand(Command cm);

}
