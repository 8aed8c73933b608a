// Stand-in for Google Play services' ApiException: a failed call with its status code and message.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int mStatusCode;
    private final String mStatusMessage;

    /**
     * Built here from a code and message, while Play services builds an ApiException from a
     * Status.
     */
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }
}
