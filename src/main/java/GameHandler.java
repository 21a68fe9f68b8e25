/**
 * Callback through which a GamePanel delivers GameEvent notifications.
 */
public interface GameHandler
{
    /** The game event handler. */
    public void gameEvent(GameEvent e);
}
