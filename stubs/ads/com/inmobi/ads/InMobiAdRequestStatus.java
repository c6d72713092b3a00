// Stand-in for the InMobi 6 SDK, which no registry serves: the members this app calls, serving no ad.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
