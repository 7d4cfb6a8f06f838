/*
 * A checked exception that pairs an integer error code with the message; toString prints both, so
 * logs show the code without a call to getCode.
 */
package com.lorretra.sdk.exception;

public class BleException extends Exception {
    private final int code;

    public BleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", message=" + getMessage() + "}";
    }
}
