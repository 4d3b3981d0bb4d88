package cn.evledex.b.b;

/**
 * Number text helper of the bundled library.
 */
public class NumberText {
    /**
     * The given text of the number, or the number's own text when none is given.
     */
    public static String textOf(double value, String text) {
        return text == null || text.length() == 0 ? String.valueOf(value) : text;
    }
}
