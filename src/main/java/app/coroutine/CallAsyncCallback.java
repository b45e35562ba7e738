/*
 * Passes the result stored on an AsyncTaskCoroutine to that controller's onResult. d makes a fresh
 * copy bound to the given continuation through e and runs g on it. g reads controller.result, the
 * field CallAsyncWorker fills, so it has to run after that worker has stored its value.
 */
package app.coroutine;

import app.coroutines.internal.f_2;

import y3.d_2;
import y3.e_2;

@c4.d_2(c = "com.rallavex.cmad.mobile.android.coroutine.AsyncTaskCoroutine$callAsync$3", f = "AsyncTaskCoroutine.kt", l = {}, m = "invokeSuspend")
public final class CallAsyncCallback extends f_2 implements g4.c_2 {
    public final AsyncTaskCoroutine<Object, Object> block;

    public CallAsyncCallback(AsyncTaskCoroutine<Object, Object> controller, a4.d_2 continuation) {
        super(continuation);
        this.block = controller;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((CallAsyncCallback) e((a4.d_2) obj2)).g(e_2.a);
    }

    @Override
    public final a4.d_2 e(a4.d_2 continuation) {
        return new CallAsyncCallback(this.block, continuation);
    }

    @Override
    public final Object g(Object obj) {
        d_2.b(obj);
        AsyncTaskCoroutine<Object, Object> controller = this.block;
        controller.onResult(controller.result);
        return e_2.a;
    }
}
