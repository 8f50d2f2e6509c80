/* Stand-in for Vungle's VungleException (6.7): an error code, with its message. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * Vungle's own exception defines many more codes than these four.
     */
    public static final int NO_SERVE = 1;
    public static final int MISSING_REQUIRED_ARGUMENTS = 6;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int AD_UNABLE_TO_PLAY = 10;

    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
