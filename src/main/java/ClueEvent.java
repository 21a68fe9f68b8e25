/**
 * Describes a clue notification. It holds the sender and an event ID such as CLUE_SELECTED or
 * GAME_OVER, plus a clue number and an across flag that stay 0 and false until setClueNumber is
 * called.
 */
public class ClueEvent
{
    private Object sender;
    private int ID;
    static public final int CLUE_SELECTED = 1;
    static public final int GAME_OVER = 2;
    private int clue_num;
    private boolean across;

    /** Creates a new instance of ClueEvent */
    public ClueEvent(Object sender, int id)
    {
        this.sender = sender;
        ID = id;
    }
    public int getID() { return ID; }
    public int getClueNumber() { return clue_num; }
    public boolean getAcross() { return across; }
    public void setClueNumber(int c, boolean across)
    {
        clue_num = c;
        this.across = across;
    }
    public Object getSender()
    {
        return sender;
    }
}
