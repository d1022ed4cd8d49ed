/*
 * A Runnable whose run method returns at once, doing nothing.
 */
package app.clean.helper;

public final class  NoOpRunnable implements Runnable {
    @Override
    public void run() {
        // do nothing
    }
}
