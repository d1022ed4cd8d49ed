/*
 * Marker interface with no methods; SyncManager keeps one in its task field.
 */
package app.sync;

public interface SyncTask {
}
