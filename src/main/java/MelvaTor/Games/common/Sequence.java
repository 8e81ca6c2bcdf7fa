package MelvaTor.Games.common;

import java.awt.Point;
import java.util.Vector;

/**
 * The moves of a game and how many of them are played. Steps run on
 * a thread of their own, so that the board paints while a move is
 * animated.
 */
public class Sequence implements Runnable
{
    /**
     * The moves, White's first.
     */
    Vector moves = new Vector();
    /**
     * How many moves are played.
     */
    volatile int played = 0;
    /**
     * Set by the GameBoard constructor.
     */
    GameBoard theGameBoard;

    Thread stepper;
    private int target;
    private boolean animate;

    /**
     * Pauses the current thread for <code>pMillis</code> milliseconds.
     */
    public static void sleep( long pMillis )
    {
        try
        {
            // An interrupt just ends the pause early.
            Thread.sleep( pMillis );
        }
        catch ( InterruptedException e ) { /* woken up early */ }
    }

    /**
     * Plays or takes back moves until <code>pTarget</code> of them are
     * played; a press while a step runs is ignored.
     */
    synchronized void go( int pTarget, boolean pAnimate )
    {
        // A press while a step runs is dropped, not queued.
        if ( ( stepper != null ) && stepper.isAlive() )
            return;
        // With 5 moves, a target of 7 becomes 5 and -1 becomes 0.
        target = Math.max( 0, Math.min( pTarget, moves.size() ) );
        animate = pAnimate;
        stepper = new Thread( this );
        stepper.start();
    }

    /**
     * Steps to the target, then repaints and shows the last move
     * stepped over on the status line.
     */
    public void run()
    {
        String status = null;
        GameMove move;

        while ( played < target )
        {
            move = (GameMove)moves.elementAt( played );
            // Described before it is played, while its piece still stands on the from-square.
            if ( played == target-1 )
                status = describe( played );
            move.animate = animate;
            move.goForward();
            played++;
        }
        while ( played > target )
        {
            // The move taken back is the last one played, index played-1.
            played--;
            move = (GameMove)moves.elementAt( played );
            move.animate = animate;
            move.goBack();
            // Described after it is taken back, when its piece is on the from-square again.
            if ( played == target )
                status = describe( played );
        }
        theGameBoard.repaint();
        // The status is shown only when at least one move was stepped.
        if ( status != null )
            theGameBoard.theGamePlayer.showStatus( status );
    }

    /**
     * Returns the status line of move <code>pIndex</code>, such as
     * <code>1. White Pawn: C2-C3</code>, while it is not played; the
     * side is the mover's, or the turn's when the first square is empty.
     */
    private String describe( int pIndex )
    {
        GameMove move = (GameMove)moves.elementAt( pIndex );
        GamePiece piece = move.isEmpty() ? null :
            theGameBoard.pieceOn( (Point)move.firstElement() );
        // With no piece on the from-square, the side comes from the parity of the index.
        String text = ( pIndex + 1 ) + ". " + ( ( piece == null ) ?
            theGameBoard.getPlayerName( pIndex % 2 ) + ":" :
            theGameBoard.getPlayerName( piece.player ) + " " +
            theGameBoard.getPieceKindName( piece.kind ) + ":" );
        for ( int i = 0; i < move.size(); i++ )
        {
            Point square = (Point)move.elementAt( i );
            // Columns count from 'A' and rows from 1: (2,1) gives "C2".
            text += ( ( i == 0 ) ? " " : "-" ) + (char)( 'A' + square.x ) +
                ( square.y + 1 );
        }
        return text;
    }
}
