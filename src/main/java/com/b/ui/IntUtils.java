package com.b.ui;

public abstract class IntUtils {
    /**
     * The bit test also works for negatives: -3 & 1 is 1, -4 & 1 is 0.
     */
    public static boolean isEven(int toTest) {
        return (toTest & 1) == 0;
    }

    public static boolean isZeroOrEven(int toTest) {
        return toTest == 0 || isEven(toTest);
    }

    /**
     * A null or non-numeric token yields defaultValue, since Integer.parseInt throws
     * NumberFormatException for both.
     */
    public static int parseIntOrDefault(String token, int defaultValue) {
        try {
            defaultValue = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            // only happens if token is not actually an int.  we just use the default.
        }

        return defaultValue;
    }
}
