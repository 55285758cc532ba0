/**
 * Contract for acting on an integer destination code, as GameScreen and Mainlet do.
 */
public interface Navigator {
    void navigate(int navigateTo);
}
