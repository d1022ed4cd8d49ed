/*
 * Empty subclass of the Getui SDK's PushService, inheriting all its behaviour.
 */
package com.renlavik.android.fila.push;

public class GetuiPushService extends com.igexin.sdk.PushService {
}
