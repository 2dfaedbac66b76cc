// Stand-in for the QuickGame SDK's login state (sign-in, billing and analytics service, not served).
package com.quickgame.android.sdk.model;

public class QGUserHolder {

    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
