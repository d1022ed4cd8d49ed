/*
 * Empty EventBus message type that carries no data beyond its class.
 */
package app.model;

public class RefreshEvent {

}
