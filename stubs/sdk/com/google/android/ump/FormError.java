// Stand-in for the consent SDK (see UserMessagingPlatform): why a consent step failed.
package com.google.android.ump;

public final class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
