/*
 * Checks how BasePendingOperation delivers results, using a minimal subclass that has no client. A
 * result set before or after the callback, from any thread, reaches the callback on the main
 * looper, while status listeners hear of it at once. A second result throws, cancel reports
 * CANCELED and releases a result that arrives later, and handler message 2 yields a TIMEOUT
 * result. The blocking await methods and the timed callback are overridden to throw, so the tests
 * use only the plain callback path. Outcome and Callback record what the operation did to them, so
 * each test can assert on release, results, statuses and the delivering thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BasePendingOperationTest {

    /**
     * The caller's result type.
     */
    static class Outcome implements Result, Releasable {
        final Status status;
        /**
         * Set by release(); the cancel test checks it on a result that arrived too late.
         */
        boolean released;

        Outcome(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public void release() {
            released = true;
        }
    }

    /**
     * The caller's operation, without a client: callbacks run on the main looper.
     */
    static class Operation extends BasePendingOperation<Outcome> {
        Operation() {
            // The cast selects the constructor overload that takes a GoogleApiClient; with no
            // client, callbacks go to the main looper.
            super((GoogleApiClient) null);
        }

        @Override
        protected Outcome resultFromStatus(Status status) {
            // Builds the results that carry a status alone, such as the TIMEOUT result checked
            // below.
            return new Outcome(status);
        }

        @Override
        public Outcome await() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Outcome await(long time, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setResultCallback(ResultCallback<? super Outcome> callback, long time, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Records the results it gets and whether they came on the main looper.
     */
    static class Callback implements ResultCallback<Outcome>, PendingResult.StatusListener {
        final List<Outcome> results = new ArrayList<Outcome>();
        final List<Status> statuses = new ArrayList<Status>();
        /**
         * Starts true and is ANDed on each result, so a single delivery off the main looper leaves
         * it false.
         */
        boolean onMainLooper = true;

        @Override
        public void onResult(Outcome outcome) {
            results.add(outcome);
            onMainLooper &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onComplete(Status status) {
            statuses.add(status);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultReachesCallbackOnMainLooperWhetherSetBeforeOrAfterIt() throws Exception {
        Operation before = new Operation();
        Callback early = new Callback();
        before.setResultCallback(early);
        before.addStatusListener(early);
        Outcome first = new Outcome(Status.RESULT_SUCCESS);
        // The status listener is called at once on this thread, but the callback is posted, so
        // results stay empty until the looper idles.
        before.setResultValue(first);
        assertEquals(1, early.statuses.size());
        assertTrue(early.statuses.get(0).isSuccess());
        assertTrue(early.results.isEmpty());
        idle();
        assertEquals(1, early.results.size());
        assertSame(first, early.results.get(0));

        final Operation after = new Operation();
        final Outcome second = new Outcome(Status.RESULT_SUCCESS);
        final Callback late = new Callback();
        Thread worker = new Thread(() -> after.setResultValue(second));
        worker.start();
        // The join makes sure the result is stored before any callback exists.
        worker.join();
        // Setting a callback on an operation that is already ready posts the delivery to the main
        // looper.
        after.setResultCallback(late);
        idle();
        assertEquals(1, late.results.size());
        assertSame(second, late.results.get(0));
        assertTrue(early.onMainLooper && late.onMainLooper);
        assertTrue(after.isReady());
    }

    @Test
    public void secondResultThrows() {
        Operation operation = new Operation();
        operation.setResultValue(new Outcome(Status.RESULT_SUCCESS));
        try {
            operation.setResultValue(new Outcome(Status.RESULT_SUCCESS));
            fail();
        } catch (IllegalStateException e) {
            // The exact message is checked, not just the exception type.
            assertEquals("Results have already been set", e.getMessage());
        }
    }

    @Test
    public void cancelReportsCanceledDropsCallbackAndReleasesLateResult() {
        Operation operation = new Operation();
        Callback callback = new Callback();
        operation.setResultCallback(callback);
        operation.addStatusListener(callback);
        operation.cancel();
        assertTrue(operation.isCanceled());
        assertEquals(1, callback.statuses.size());
        // Cancel reports CANCELED to the status listener straight away.
        assertEquals(CommonStatusCodes.CANCELED, callback.statuses.get(0).getStatusCode());

        Outcome late = new Outcome(Status.RESULT_SUCCESS);
        // The late result is released and not delivered, and the status listener is not called a
        // second time.
        operation.setResultValue(late);
        idle();
        assertTrue(late.released);
        assertTrue(callback.results.isEmpty());
        assertEquals(1, callback.statuses.size());
    }

    @Test
    public void timeoutMessageSetsTimeoutStatus() {
        Operation operation = new Operation();
        Callback callback = new Callback();
        operation.setResultCallback(callback);
        // Message code 2, with the operation as its object, is expected to produce a TIMEOUT
        // result through resultFromStatus without marking the operation canceled.
        operation.handler.sendMessage(operation.handler.obtainMessage(2, operation));
        idle();
        assertEquals(1, callback.results.size());
        assertEquals(CommonStatusCodes.TIMEOUT, callback.results.get(0).getStatus().getStatusCode());
        assertFalse(operation.isCanceled());
    }
}
