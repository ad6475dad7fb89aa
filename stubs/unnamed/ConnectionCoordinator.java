// Stand-in for the Play services client's internal connection coordinator, which has no public
// counterpart: the three calls ConnectionForwarder makes.
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

public interface ConnectionCoordinator {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);

    void onConnectionFailed(ConnectionResult result, Api<?> api, int apiIndex);
}
