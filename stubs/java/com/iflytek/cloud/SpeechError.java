// Stand-in for SpeechError of the iFlytek speech SDK (com.iflytek.cloud), written from our callers.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
