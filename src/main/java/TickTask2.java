import java.util.TimerTask;

/**
 * Timer callback that drives GameBoard animation; it runs on the timer thread.
 */
public class TickTask2 extends TimerTask {
    private GameBoard board;

    public TickTask2(GameBoard board) {
        this.board = board;
    }

    public void run() {
        //Calls the tick() method in the GameBoard object
        board.tick();
    }

}
