package com.ss.android.downloadlib.addownload.model;

/**
 * The result of one open attempt: a type (1 scheme opened, 2 scheme failed, 3 package launched,
 * 4 package launch failed, 5 uri launched or scheduled, 6 uri launch failed, 7 async or delegate
 * route started), an optional error code and an optional message.
 */
public class OpenResult {
    private final int type;
    private final Integer code;
    private final String message;

    public OpenResult(int type) {
        this(type, null, null);
    }

    public OpenResult(int type, int code) {
        this(type, code, null);
    }

    public OpenResult(int type, String message) {
        this(type, null, message);
    }

    private OpenResult(int type, Integer code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    /** Null when the result carries no code. */
    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
