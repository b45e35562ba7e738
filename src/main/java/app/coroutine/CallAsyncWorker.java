/*
 * Runs an AsyncTaskCoroutine's execute with the arguments captured at construction and stores what
 * it returns in the controller's result field, where CallAsyncCallback later reads it. d makes a
 * fresh copy bound to the given continuation through e, passing on the same controller and args,
 * and runs g on it.
 */
package app.coroutine;

import app.coroutines.internal.f_2;

import java.util.Arrays;

import y3.d_2;
import y3.e_2;

@c4.d_2(c = "com.rallavex.cmad.mobile.android.coroutine.AsyncTaskCoroutine$callAsync$2", f = "AsyncTaskCoroutine.kt", l = {}, m = "invokeSuspend")
public final class CallAsyncWorker extends f_2 implements g4.c_2 {
    public final Object[] args;
    public final AsyncTaskCoroutine<Object, Object> block;

    public CallAsyncWorker(AsyncTaskCoroutine<Object, Object> controller, Object[] objArr, a4.d_2 continuation) {
        super(continuation);
        this.block = controller;
        this.args = objArr;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((CallAsyncWorker) e((a4.d_2) obj2)).g(e_2.a);
    }

    @Override
    public final a4.d_2 e(a4.d_2 continuation) {
        return new CallAsyncWorker(this.block, this.args, continuation);
    }

    @Override
    public final Object g(Object obj) {
        d_2.b(obj);
        AsyncTaskCoroutine<Object, Object> controller = this.block;
        Object[] objArr = this.args;
        // execute gets a copy, so the args array shared by every copy that e makes stays as it was
        // built.
        controller.result = controller.execute(Arrays.copyOf(objArr, objArr.length));
        return e_2.a;
    }
}
