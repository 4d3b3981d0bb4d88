package mail139.launcher;

/**
 * The app's styleable attribute arrays, from R.
 */
public class LauncherRes {
    public static final class Styleable {
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }
}
