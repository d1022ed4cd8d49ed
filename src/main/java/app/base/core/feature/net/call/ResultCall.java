/*
 * Callback for one server call, with one path for the result and one for the failure.
 */
package app.base.core.feature.net.call;

/**
 * Receives the outcome of one server call.
 */
public interface ResultCall<T> {

    void onSuccess(T result);

    void onError(Throwable err);
}
