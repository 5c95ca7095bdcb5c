/*
 * Serializable result entry pairing a name and a TV number with an integer score, read and written
 * through plain accessors.
 */
package pritero.business.base.entities;

import java.io.Serializable;

public class RecognizeResultContact implements Serializable {
    private static final long serialVersionUID = -209834485305390049L;
    private String name;
    private String tvNumber;
    /**
     * The score has no range check; any int is stored as given.
     */
    private int score;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTvNumber() {
        return tvNumber;
    }
    public void setTvNumber(String tvNumber) {
        this.tvNumber = tvNumber;
    }
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
}
