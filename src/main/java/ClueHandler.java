/**
 * Callback through which a clue source delivers ClueEvent notifications.
 */
public interface ClueHandler
{
    /** The clue event handler. */
    public void clueEvent(ClueEvent c);
}
