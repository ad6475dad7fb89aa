/*
 * Holds one operation result that is set once, either by a caller or from a failure or cancel
 * status, and hands it out exactly once. The result goes to a registered callback on the handler's
 * looper, or is kept until a callback is set later. setResultValue, setFailedStatus and cancel all
 * end in deliverResult under a shared lock. deliverResult opens the ready latch, passes the result
 * on, notifies every status listener with the result's status and then clears the listener list.
 * Releasable results that are rejected, canceled or never claimed go through releaseResource.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.TransformedResult;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.common.internal.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public abstract class BasePendingOperation<R extends Result> extends PendingResult<R> {
    /**
     * Per-thread flag that defaults to false; bindToThread reads it into threadBound, which
     * decides whether tryCancel may cancel.
     */
    static final ThreadLocal<Boolean> threadFlag = new ThreadLocal<Boolean>() {
        protected Boolean initialFlag() {
            return false;
        }

        @Override
        protected Boolean initialValue() {
            return initialFlag();
        }
    };
    // Held only so that its finalizer releases an unclaimed result.
    private ResultReleaser releaser;
    /**
     * Only read by setResultCallback, which refuses a callback once this is non-null.
     */
    private volatile TransformedResult<R> resultChain;
    private R result;
    private ResultCallback<? super R> callback;
    private ICancelToken remoteHandle;
    private volatile boolean resultConsumed;
    private boolean canceled;
    private boolean statusSet;
    private final Object lock = new Object();
    /**
     * Counted down in deliverResult and never reset, so isReady turns true on the first delivery
     * and stays true.
     */
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private final ArrayList<PendingResult.StatusListener> statusListeners = new ArrayList();
    private boolean threadBound = false;

    protected final CallbackHandler<R> handler;
    protected final WeakReference<GoogleApiClient> clientRef;

    @Deprecated
    BasePendingOperation() {
        // With no client, callbacks run on the main looper, and clientRef.get() is null, so
        // tryCancel will always call cancel.
        this.handler = new CallbackHandler<R>(Looper.getMainLooper());
        this.clientRef = new WeakReference(null);
    }

    protected BasePendingOperation(GoogleApiClient googleApiClient) {
        // A null client falls back to the main looper for callback delivery.
        this.handler = new CallbackHandler<R>(googleApiClient != null ? googleApiClient.getLooper() : Looper.getMainLooper());
        this.clientRef = new WeakReference<GoogleApiClient>(googleApiClient);
    }

    /**
     * Hands the result out once: it clears result and callback and marks the result consumed. A
     * second call, or a call before readiness, fails the state checks with IllegalStateException.
     * The onResultConsumed hook runs after the lock is released.
     */
    private R consumeResult() {
        R r;
        synchronized (this.lock) {
            Preconditions.checkState(!this.resultConsumed, "Result has already been consumed.");
            Preconditions.checkState(this.isReady(), "Result is not ready.");
            r = this.result;
            this.result = null;
            this.callback = null;
            this.resultConsumed = true;
        }
        this.onResultConsumed();
        return r;
    }

    /**
     * Callers hold the lock: setResultValue and cancel both call this inside synchronized blocks.
     */
    private void deliverResult(R resultForCallback) {
        this.result = resultForCallback;
        this.remoteHandle = null;
        // The latch opens before the callback branch, so consumeResult's readiness check passes
        // when it is called below.
        this.readyLatch.countDown();
        // The status is read now because consumeResult nulls the result field before the listeners
        // run.
        Status status = this.result.getStatus();
        if (this.canceled) {
            this.callback = null;
        } else if (this.callback == null) {
            // With no callback yet, a Releasable result gets a releaser whose finalizer frees the
            // result if it is still unclaimed when this operation is collected.
            if (this.result instanceof Releasable) {
                this.releaser = new ResultReleaser();
            }
        } else {
            this.handler.cancelTimeout();
            this.handler.postResult(this.callback, this.consumeResult());
        }
        for (PendingResult.StatusListener listener : this.statusListeners) {
            listener.onComplete(status);
        }
        this.statusListeners.clear();
    }

    /**
     * Does nothing for null or non-Releasable results.
     */
    public static void releaseResource(Result result) {
        if (result instanceof Releasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                // Release failures are logged, not thrown.
                Log.w("BasePendingResult", "Unable to release " + result, e);
            }
        }
    }

    public Integer getKey() {
        return null;
    }

    protected abstract R resultFromStatus(Status status);

    /**
     * Cancels only when the client is gone or the operation is not thread-bound, and reports the
     * canceled state either way.
     */
    public boolean tryCancel() {
        synchronized (this.lock) {
            if (this.clientRef.get() == null || !this.threadBound) {
                this.cancel();
            }
            return this.isCanceled();
        }
    }

    protected void onResultConsumed() {
    }

    /**
     * Ignored once a result is ready; statusSet makes any later setResultValue release its
     * argument instead of delivering it.
     */
    public final void setFailedStatus(Status status) {
        synchronized (this.lock) {
            if (!this.isReady()) {
                this.setResultValue(this.resultFromStatus(status));
                this.statusSet = true;
            }
        }
    }

    public final void setResultValue(R result) {
        synchronized (this.lock) {
            // isRetained is false here, so a second call after a result is set passes this test
            // and then fails the first checkState with "Results have already been set".
            if (!this.statusSet && !this.canceled && (!this.isReady() || !this.isRetained())) {
                Preconditions.checkState(!this.isReady(), "Results have already been set");
                Preconditions.checkState(!this.resultConsumed, "Result has already been consumed");
                this.deliverResult(result);
            } else {
                // A result refused after a failure status or a cancel is released rather than
                // dropped.
                BasePendingOperation.releaseResource(result);
            }
        }
    }

    boolean isRetained() {
        return false;
    }

    /**
     * Does nothing once canceled or consumed. It releases any held result and marks the operation
     * canceled before delivering a RESULT_CANCELED result, so deliverResult drops the callback but
     * still notifies listeners.
     */
    public void cancel() {
        synchronized (this.lock) {
            if (!this.canceled && !this.resultConsumed) {
                if (this.remoteHandle != null) {
                    try {
                        this.remoteHandle.cancel();
                    }
                    catch (RemoteException remoteException) {
                        // ignored
                    }
                }
                BasePendingOperation.releaseResource(this.result);
                this.canceled = true;
                this.deliverResult(this.resultFromStatus(Status.RESULT_CANCELED));
            }
        }
    }

    public void bindToThread() {
        // Once true, it stays true.
        this.threadBound = this.threadBound || threadFlag.get();
    }

    @Override
    public final void addStatusListener(PendingResult.StatusListener listener) {
        synchronized (this.lock) {
            this.statusListeners.add(listener);
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (this.lock) {
            return this.canceled;
        }
    }

    public final boolean isReady() {
        return this.readyLatch.getCount() == 0;
    }

    @Override
    public final void setResultCallback(ResultCallback<? super R> resultCallback) {
        synchronized (this.lock) {
            if (resultCallback == null) {
                this.callback = null;
                return;
            }
            Preconditions.checkState(!this.resultConsumed, "Result has already been consumed.");
            Preconditions.checkState(this.resultChain == null, "Cannot set callbacks if then() has been called.");
            if (this.isCanceled()) {
                return;
            }
            if (this.isReady()) {
                this.handler.postResult(resultCallback, this.consumeResult());
            } else {
                this.callback = resultCallback;
            }
        }
    }

    /**
     * Runs result delivery on its looper's thread. Message 1 carries a callback and result pair.
     * Message 2 carries an operation to fail with RESULT_TIMEOUT, and cancelTimeout removes such
     * pending messages.
     */
    public static class CallbackHandler<R extends Result>
    extends Handler {
        public CallbackHandler() {
            this(Looper.getMainLooper());
        }

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        public void cancelTimeout() {
            this.removeMessages(2);
        }

        public void postResult(ResultCallback<? super R> resultCallback, R result) {
            sendMessage(obtainMessage(1, new Pair(resultCallback, result)));
        }

        protected void deliverToCallback(ResultCallback<? super R> callback, R result) {
            try {
                callback.onResult(result);
            }
            catch (RuntimeException e) {
                // If the callback throws, the result is released before the exception propagates
                // on the looper thread.
                BasePendingOperation.releaseResource(result);
                throw e;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Pair pair = (Pair)msg.obj;
                    ResultCallback listener = (ResultCallback)pair.first;
                    Result operationResult = (Result)pair.second;
                    this.deliverToCallback((ResultCallback<? super R>)listener, (R)operationResult);
                    return;
                }
                case 2: {
                    ((BasePendingOperation)msg.obj).setFailedStatus(Status.RESULT_TIMEOUT);
                    return;
                }
            }
            // Any other message code is reported with Log.wtf.
            Log.wtf("BasePendingResult", "Don't know how to handle message: " + msg.what, new Exception());
        }
    }

    final class ResultReleaser {
        private ResultReleaser() {
        }

        @Override
        protected void finalize() throws Throwable {
            BasePendingOperation.releaseResource(BasePendingOperation.this.result);
            super.finalize();
        }
    }

}
