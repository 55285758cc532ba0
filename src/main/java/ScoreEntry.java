/**
 * Mutable slot record of name, difficulty and score; the no-argument form gives the "Anonymous",
 * 1, 0 defaults used for empty slots.
 */
public class ScoreEntry {

    public String name;
    public int difficulty;
    public int score;

    public ScoreEntry() {
        name = "Anonymous";
        difficulty = 1;
        score = 0;
    }

    public ScoreEntry(String name, int difficulty, int score) {
        this.name = name;
        this.difficulty = difficulty;
        this.score = score;
    }
}
