/*
 * Holds the resume state of AsyncTaskCoroutine.callAsync. g stores the value it resumes with in
 * result, sets the sign bit of label, and calls callAsync again with this same object, so the
 * fields here carry progress between those calls.
 */
package app.coroutine;

import app.coroutines.internal.c_2;

@c4.d_2(c = "com.rallavex.cmad.mobile.android.coroutine.AsyncTaskCoroutine", f = "AsyncTaskCoroutine.kt", l = {29}, m = "callAsync")
public final class CallAsyncContinuation extends c_2 {
    public AsyncTaskCoroutine owner;
    public Object result;
    public int label;
    public final AsyncTaskCoroutine<Object, Object> block;

    public CallAsyncContinuation(AsyncTaskCoroutine<Object, Object> controller, a4.d_2 continuation) {
        super((a4.d_2) continuation);
        this.block = controller;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AsyncTaskCoroutine.callAsync(this.block, null, this);
    }
}
