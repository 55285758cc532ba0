import java.util.TimerTask;

/**
 * Timer callback that drives GameBoard animation; it runs on the timer thread.
 */
public class BoardTickTask extends TimerTask {
    private GameBoard board;

    public BoardTickTask(GameBoard board) {
        this.board = board;
    }

    /**
     * Runs on the timer thread, apart from the threads that deliver keys and paints.
     */
    public void run() {
        //Calls the tick() method in the GameBoard object
        board.tick();
    }

}
