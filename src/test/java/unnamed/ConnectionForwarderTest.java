/*
 * Checks that a ConnectionForwarder, built for one Api and an index, passes the connected,
 * suspended and failed callbacks on to the ConnectionCoordinator attached to it, and adds its Api
 * and index to failures. One test attaches a recording coordinator, fires the three callbacks in
 * turn and compares everything recorded, in order. The other fires an event with nothing attached
 * and expects a NullPointerException with a fixed message. Robolectric runs the tests so that
 * Bundle and ConnectionResult can be built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionForwarderTest {
    /**
     * The Api is only a value that the forwarder must hand back with failures, so its client
     * builder returning null is never exercised here.
     */
    private final Api<Api.ApiOptions.NoOptions> api = new Api<Api.ApiOptions.NoOptions>("photos",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                                              Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failures) {
                    return null;
                }
            }, new Api.ClientKey<Api.Client>());

    /**
     * The caller's coordinator: records what reaches it.
     */
    static class Coordinator implements ConnectionCoordinator {
        final List<Object> events = new ArrayList<Object>();

        @Override
        public void onConnected(Bundle connectionHint) {
            events.add(connectionHint);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            events.add(cause);
        }

        /**
         * Appends result, api and index as three separate entries, so one failure adds three
         * elements and the expected list must hold them in this order.
         */
        @Override
        public void onConnectionFailed(ConnectionResult result, Api<?> api, int apiIndex) {
            events.add(result);
            events.add(api);
            events.add(apiIndex);
        }
    }

    @Test
    public void forwardsConnectedSuspendedAndFailedWithApiAndIndex() {
        // Index 3 is nonzero, so a forwarder that passed 0 instead would fail the assertion.
        ConnectionForwarder forwarder = new ConnectionForwarder(api, 3);
        Coordinator coordinator = new Coordinator();
        forwarder.attach(coordinator);
        Bundle hint = new Bundle();
        ConnectionResult failure = new ConnectionResult(ConnectionResult.NETWORK_ERROR);
        forwarder.onConnected(hint);
        forwarder.onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST);
        forwarder.onConnectionFailed(failure);
        List<Object> expected = new ArrayList<Object>();
        expected.add(hint);
        expected.add(GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST);
        expected.add(failure);
        expected.add(api);
        expected.add(3);
        // Five entries in all: hint, cause, failure, api, 3. List.equals compares element by
        // element, so the order of the calls matters.
        assertEquals(expected, coordinator.events);
    }

    @Test
    public void eventBeforeAttachThrows() {
        ConnectionForwarder forwarder = new ConnectionForwarder(api, 0);
        try {
            // No attach call comes first, so this must throw; fail() marks the test failed if it
            // returns.
            forwarder.onConnected(null);
            fail();
        } catch (NullPointerException e) {
            // The message is compared exactly, so any change to the forwarder's wording breaks
            // this test.
            assertEquals("Callbacks must be attached to a GoogleApiClient instance before connecting the client.", e.getMessage());
        }
    }
}
