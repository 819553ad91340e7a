// Stand-in for the Facebook Audience Network SDK: AdError, a failed load's reason.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /**
     * The error message.
     */
    public String getErrorMessage() {
        return message;
    }
}
