/*
 * EventBus message; AboutPage re-reads the total cleared size on each one.
 */
package app.model;

public class ChangeEvent {

    public ChangeEvent(int change){
    }


}
