/*
 * Maps a sprite number to its animation. getResIds returns the frame drawable ids in play order,
 * getIconResId takes the first of them, and getFrameInterval gives 120 ms for every number.
 * Numbers outside 1 to 8 have no frames.
 */
package com.ar.sprite;

import mail139.launcher.R;

/**
 * Pictures of the sprites by sprite number (1 to 8): the frames of their animation, the time each
 * frame shows, and the icon (their first frame).
 */
public class SpriteIcons {

    /**
     * @return the sprite's icon, or -1 for a number without pictures
     */
    public static int getIconResId(int spriteNumber) {
        // Each call builds a fresh array, so a caller may change the result. For example, number 9
        // gives null here and so returns -1, while number 2 returns sprite2_01.
        int[] frames = getResIds(spriteNumber);
        return frames == null ? -1 : frames[0];
    }

    /**
     * @return the sprite's frames, or null for a number without pictures
     */
    public static int[] getResIds(int spriteNumber) {
        // Frame counts differ per sprite: 4, 7, 8, 7, 9, 6, 15 and 8 for numbers 1 to 8. So one
        // loop of sprite 7 lasts 15 × 120 = 1800 ms, and one loop of sprite 1 only 480 ms.
        switch (spriteNumber) {
            case 1:
                return new int[]{R.drawable.sprite1_01, R.drawable.sprite1_02, R.drawable.sprite1_03, R.drawable.sprite1_04};
            case 2:
                return new int[]{R.drawable.sprite2_01, R.drawable.sprite2_02, R.drawable.sprite2_03, R.drawable.sprite2_04,
                        R.drawable.sprite2_05, R.drawable.sprite2_06, R.drawable.sprite2_07};
            case 3:
                return new int[]{R.drawable.sprite3_01, R.drawable.sprite3_02, R.drawable.sprite3_03, R.drawable.sprite3_04,
                        R.drawable.sprite3_05, R.drawable.sprite3_06, R.drawable.sprite3_07, R.drawable.sprite3_08};
            case 4:
                return new int[]{R.drawable.sprint4_01, R.drawable.sprint4_02, R.drawable.sprint4_03, R.drawable.sprint4_04,
                        R.drawable.sprint4_05, R.drawable.sprint4_06, R.drawable.sprint4_07};
            case 5:
                return new int[]{R.drawable.sprite5_01, R.drawable.sprite5_02, R.drawable.sprite5_03, R.drawable.sprite5_04,
                        R.drawable.sprite5_05, R.drawable.sprite5_06, R.drawable.sprite5_07, R.drawable.sprite5_08,
                        R.drawable.sprite5_09};
            case 6:
                return new int[]{R.drawable.sprite6_01, R.drawable.sprite6_02, R.drawable.sprite6_03, R.drawable.sprite6_04,
                        R.drawable.sprite6_05, R.drawable.sprite6_06};
            case 7:
                return new int[]{R.drawable.sprite7_01, R.drawable.sprite7_02, R.drawable.sprite7_03, R.drawable.sprite7_04,
                        R.drawable.sprite7_05, R.drawable.sprite7_06, R.drawable.sprite7_07, R.drawable.sprite7_08,
                        R.drawable.sprite7_09, R.drawable.sprite7_10, R.drawable.sprite7_11, R.drawable.sprite7_12,
                        R.drawable.sprite7_13, R.drawable.sprite7_14, R.drawable.sprite7_15};
            case 8:
                return new int[]{R.drawable.sprite8_01, R.drawable.sprite8_02, R.drawable.sprite8_03, R.drawable.sprite8_04,
                        R.drawable.sprite8_05, R.drawable.sprite8_06, R.drawable.sprite8_07, R.drawable.sprite8_08};
            default:
                // Callers must check for null; getIconResId turns it into -1 rather than failing.
                return null;
        }
    }

    /**
     * @return milliseconds each frame of the sprite shows
     */
    public static int getFrameInterval(int spriteNumber) {
        // The argument is not read, so every number, known or not, gets 120 ms per frame.
        return 120;
    }
}
