package app.trash.ui;

/**
 * Event posted after the trash cleanup.
 */
public class TrashEvent {
    public int type;

    /**
     * TrashPage posts this with CleanListAdapter.TYPE_SIZE as the type after deleting.
     */
    public TrashEvent(int type) {
        this.type = type;
    }
}
