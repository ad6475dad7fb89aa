/*
 * Forwards connection callbacks for one API to a ConnectionCoordinator. Only onConnectionFailed
 * adds the API and its index; suspend and connect calls pass through unchanged. attach must run
 * before any callback arrives, or checkNotNull throws.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;

public class ConnectionForwarder implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set by attach; a later attach replaces it.
     */
    private ConnectionCoordinator manager;
    private final int apiIndex;
    public final Api<?> api;

    public ConnectionForwarder(Api<?> api, int apiIndex) {
        this.api = api;
        this.apiIndex = apiIndex;
    }

    private void checkAttached() {
        // Guards every callback against arriving before attach has supplied a coordinator.
        Preconditions.checkNotNull(this.manager, "Callbacks must be attached to a GoogleApiClient instance before connecting the client.");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        this.checkAttached();
        this.manager.onConnectionSuspended(cause);
    }

    public void attach(ConnectionCoordinator aCallbacks) {
        this.manager = aCallbacks;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        this.checkAttached();
        this.manager.onConnected(connectionHint);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        this.checkAttached();
        // The API and index let the coordinator tell which API's connection failed.
        this.manager.onConnectionFailed(result, this.api, this.apiIndex);
    }
}
