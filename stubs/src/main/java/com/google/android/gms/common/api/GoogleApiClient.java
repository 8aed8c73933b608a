// Stand-in for Google Play services' GoogleApiClient: only its connection-failed listener is used.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
