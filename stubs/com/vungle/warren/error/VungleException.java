// Stand-in for Vungle's error (an outside ad service): a code (1 no fill, 9 not initialised).
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int code;

    public VungleException(int code) {
        super("VungleException code " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
