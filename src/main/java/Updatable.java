/**
 * Contract for an object advanced by a single update call.
 */
public interface Updatable {
    void update();
}
