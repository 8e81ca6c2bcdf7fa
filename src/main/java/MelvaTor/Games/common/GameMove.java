package MelvaTor.Games.common;

import java.util.Vector;

/**
 * A move: the Points of the squares it passes, the first one being
 * the from-square.
 */
public abstract class GameMove extends Vector
{
    /**
     * The pause in milliseconds between the steps of an animated move.
     */
    private static final int IN_BETWEEN_BASICS = 150;

    /**
     * The elements are Points; a move may be empty, which paint and describe allow for.
     */
    protected GameBoard theGameBoard;
    /**
     * Whether the move is to be shown step by step.
     */
    protected boolean animate;
    /**
     * Whether the move promoted its piece, and the kind it had before.
     */
    protected boolean promoted;
    /**
     * Only meaningful while promoted is true.
     */
    protected int demoteToKind;
    /**
     * The pieces that the move took, to be restored by going back.
     */
    protected Vector capturedPieces = new Vector();

    /**
     * Creates an empty move on <code>pTheGameBoard</code>.
     */
    public GameMove( GameBoard pTheGameBoard )
    {
        theGameBoard = pTheGameBoard;
    }

    /**
     * Plays the move.
     */
    protected abstract void goForward();

    /**
     * Takes the move back.
     */
    protected abstract void goBack();

    /**
     * Returns the pause in milliseconds between the steps of an
     * animated move.
     */
    public static int getInBetweenBasics()
    {
        return IN_BETWEEN_BASICS;
    }
}
