package cn.evledex.pns.util;

public class StringUtil {
    /**
     * True for a string with something other than white space in it.
     */
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }
}
