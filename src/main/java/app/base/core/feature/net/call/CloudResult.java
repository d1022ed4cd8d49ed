/*
 * Generic reply envelope: a status code, the server time and a typed payload.
 */
package app.base.core.feature.net.call;

/**
 * The reply of the app's server: code 0 means success, serverTime is the server's clock in
 * seconds, data is the payload.
 */
public class CloudResult<T> {

    public int code;

    public int serverTime;

    public T data;
}
