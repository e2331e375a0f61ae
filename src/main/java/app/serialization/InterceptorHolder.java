/*
 * Holds one ModuleInterceptor, which wraps itself in this holder at the end of its method a.
 */
package app.serialization;

public final class InterceptorHolder {
    public final ModuleInterceptor interceptor;

    public InterceptorHolder(ModuleInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
