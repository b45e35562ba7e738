/*
 * Continuation base for lambda bodies that reports a fixed arity of 2 and, while it has no
 * completion, renders itself through LambdaRenderer instead of the inherited toString.
 */
package app.coroutines.internal;

import coroutines.ContinuationHandle;

import runtime.FunctionWithArity;
import runtime.LambdaRenderer;
import runtime.NullChecks;
import runtime.ReflectionSupport;

public abstract class LambdaContinuation extends InterceptedContinuation implements FunctionWithArity<Object> {
    public final int arity;

    public LambdaContinuation(ContinuationHandle continuation) {
        super(continuation);
        this.arity = 2;
    }

    @Override // runtime.FunctionWithArity
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        // Without a completion the object prints as a lambda; once it has one, the inherited text
        // is used.
        if (this.completion == null) {
            ReflectionSupport.factory.getClass();
            String rendered = LambdaRenderer.renderLambdaToString(this);
            NullChecks.checkExpressionValueIsNotNull(rendered, "renderLambdaToString(this)");
            return rendered;
        }
        return super.toString();
    }
}
