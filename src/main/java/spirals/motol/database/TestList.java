/*
 * Counts how many data items of one visit belong to each configured test, using a histogram
 * indexed by test ID. The test definitions sit in one static list read from the engine
 * configuration when the first instance is built, so the static lookups work only after some
 * TestList exists. Every lookup matches tests by name.
 */
package spirals.motol.database;

import java.util.ArrayList;
import java.util.List;

public class TestList {

    private static List<Test> tests = null;
    private int[] hist;

    public TestList() {
        if (tests == null) {
            tests = Engine.getInstance().getConfiguration().getTests();
        }

        int max = tests.size();

        for (Test t : tests) {
            if (t.getId() >= max) {
                max = t.getId() + 1;
            }
        }

        // Sized to the larger of the test count and the highest ID plus one, so three tests with
        // IDs 0, 1 and 5 give 6 slots.
        this.hist = new int[max];
    }

    public void addHist(String key) {
        for (Test t : tests) {
            if (t.getName().equals(key)) {
                hist[t.getId()]++;
                break;
            }
        }
    }

    /**
     * Returns -1 for a name that matches no test.
     */
    public int getHist(String key) {
        for (Test t : tests) {
            if (t.getName().equals(key)) {
                return hist[t.getId()];
            }
        }

        return -1;
    }

    /**
     * Moves one count from prev to next; unlike addHist it adjusts every test with a matching
     * name, and an unknown name is ignored.
     */
    public void updateHist(String prev, String next) {
        for (Test t : tests) {
            if (t.getName().equals(next)) {
                hist[t.getId()]++;
            }
            if (t.getName().equals(prev)) {
                hist[t.getId()]--;
            }
        }
    }

    public static Test get(String type) {
        for (Test t : tests) {
            if (t.getName().equals(type)) {
                return t;
            }
        }

        return null;
    }

    public static List<String> getShowable() {
        List<String> res = new ArrayList<String>(tests.size());

        for (Test t : tests) {
            if (t.isVisible()) {
                res.add(t.getName());
            }
        }

        return res;
    }

    public static List<String> getAll() {
        List<String> res = new ArrayList<String>(tests.size());

        for (Test t : tests) {
            res.add(t.getName());
        }

        return res;
    }
}
