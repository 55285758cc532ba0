/*
 * Timer task that adds one to its GameScreen's elapsed seconds on each run while running is true.
 */
import java.util.TimerTask;

public class TickTask extends TimerTask {
    public boolean running;
    private GameScreen owner;

    public TickTask(GameScreen owner) {
        this.owner = owner;
    }

    public void run() {
        if (running) {
            owner.elapsed++;
        }
    }
}
