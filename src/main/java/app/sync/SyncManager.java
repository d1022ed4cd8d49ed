/*
 * Lazily creates one shared SyncManager on the first getInstance call; its task field starts null.
 */
package app.sync;

public class SyncManager {
    public static SyncManager instance;
    public SyncTask task;

    public static SyncManager getInstance() {
        if(instance == null) {
            instance = new SyncManager();
        }

        return instance;
    }

    public SyncTask getTask() {
        return task;
    }


}
