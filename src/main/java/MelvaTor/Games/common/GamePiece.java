package MelvaTor.Games.common;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A piece on a GameBoard.
 */
public abstract class GamePiece
{
    public int player;
    public int kind;
    /**
     * Whether the piece is taken, to be removed from the board.
     */
    public boolean tagged;

    protected GameBoard theBoard;
    protected Point coordPos;
    protected Point newPos;

    /**
     * Creates a piece of <code>pPlayer</code> and of the kind
     * <code>pKind</code> on <code>pCoordPos</code>.
     */
    public GamePiece( GameBoard pTheBoard, Point pCoordPos, int pPlayer,
                      int pKind )
    {
        theBoard = pTheBoard;
        // Only newPos is a copy of the Point given; coordPos is kept as passed.
        coordPos = pCoordPos;
        newPos = new Point( pCoordPos );
        player = pPlayer;
        kind = pKind;
        tagged = false;
    }

    /**
     * Returns the image of the piece.
     */
    public Image getPieceImage()
    {
        return theBoard.getPieceImage( player, kind );
    }

    /**
     * Sets the position the piece is to move to.
     */
    public synchronized void prepareNewPosition( Point pNewPos )
    {
        newPos = new Point( pNewPos );
    }

    /**
     * Hides and shows the piece <code>pTimes</code> times.
     */
    public void blink( int pTimes )
    {
        Rectangle box = getPieceBox();
        for ( int i = 0; i < pTimes; i++ )
        {
            // Leaving the piece out of thePieces is what makes paint skip it. Each half step waits
            // 150 ms, so blinking 3 times takes 900 ms.
            theBoard.thePieces.removeElement( this );
            theBoard.repaint( box );
            Sequence.sleep( GameMove.getInBetweenBasics() );
            theBoard.thePieces.addElement( this );
            theBoard.repaint( box );
            Sequence.sleep( GameMove.getInBetweenBasics() );
        }
    }

    /**
     * Puts the piece on <code>pPos</code>, repainting both cells when
     * <code>pAnimate</code>.
     */
    public synchronized void setPos( Point pPos, boolean pAnimate )
    {
        // The box before the move, so that its union with the new box repaints both cells.
        Rectangle box = getPieceBox();
        coordPos = new Point( pPos );
        newPos = new Point( pPos );
        if ( pAnimate )
            theBoard.repaint( box.union( getPieceBox() ) );
    }

    /**
     * Returns the coordinate of the piece.
     */
    public Point getPos()
    {
        // The Point itself is returned; changing it moves the piece without a repaint.
        return coordPos;
    }

    /**
     * Returns the box on display in which the piece is painted.
     */
    public Rectangle getPieceBox()
    {
        Rectangle box = theBoard.cellBox( coordPos );
        // 0 puts the piece in its cell, others on the cell's top-left corner
        if ( theBoard.getAlignToKind() != 0 )
            box.translate( -box.width / 2, -box.height / 2 );
        return box;
    }

    /**
     * Marks the piece as taken.
     */
    public void tag()
    {
        tagged = true;
    }
}
