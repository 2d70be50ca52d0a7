/*
 * An Exception that carries an int error code beside its message; getErrorMessage returns the
 * message given to the constructor.
 */
package com.ss.android.socialbase.downloader.exception;

/**
 * A download error with its code.
 */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
