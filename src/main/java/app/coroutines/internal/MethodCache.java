/*
 * Static holder for three reflected methods grouped as a MethodSet in the mutable cache field;
 * EMPTY_METHODS holds all three as null.
 */
package app.coroutines.internal;

import java.lang.reflect.Method;

public final class MethodCache {
    public static MethodSet cache;
    public static final MethodSet EMPTY_METHODS = new MethodSet(null, null, null);

    public static final class MethodSet {
        public final Method createMethod;
        public final Method getStackTraceMethod;
        public final Method invokeSuspendMethod;

        /**
         * Arguments come in the order invoke, create, stack trace, which differs from the field
         * declaration order.
         */
        public MethodSet(Method invokeSuspendMethod, Method createMethod, Method getStackTraceMethod) {
            this.invokeSuspendMethod = invokeSuspendMethod;
            this.createMethod = createMethod;
            this.getStackTraceMethod = getStackTraceMethod;
        }
    }
}
