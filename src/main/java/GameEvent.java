/**
 * Carries a game notification: either just the handler to notify, or the panel that raised it with
 * an event kind (SQUARE_SELECTED or GAME_OVER), a clue number and whether that clue is across.
 */
public class GameEvent
{
	public static final int SQUARE_SELECTED = 1;
	public static final int GAME_OVER = 2;

	private GameHandler notifiee;
	private GamePanel notifier;
	private int id;
	private int clue;
	private boolean across;

	/**
	 * Here the remaining fields keep their defaults: null notifier, id 0, clue 0, across false.
	 */
	public GameEvent( GameHandler n ) {notifiee = n;}

	public GameEvent( GamePanel n, int id, int cluenum, boolean across)
	{
		notifier = n;
		this.id = id;
		clue = cluenum;
		this.across = across;
	}

	public GameHandler getNotifiee() { return notifiee;}
	public GamePanel getNotifier() { return notifier; }
	public int getID() { return id; }
	public int getClueNumber() { return clue; }
	public boolean getAcross() { return across; }
}
