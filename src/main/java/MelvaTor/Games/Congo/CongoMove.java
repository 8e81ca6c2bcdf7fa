package MelvaTor.Games.Congo;

import MelvaTor.Games.common.GameMove;
import MelvaTor.Games.common.GamePiece;
import MelvaTor.Games.common.Sequence;

import java.awt.Point;

/**
 * The Congo move class.
 */
public class CongoMove extends GameMove
{
    /**
     * Kept so goBack can find the moving piece even after it has drowned and left its last square.
     */
    private CongoPiece movedPce;

    public CongoMove( CongoBoard theBoard )
    {
        super( theBoard );
        movedPce = null;
    }

    /**
     * Moves forward, calling the actual moving method depending on the
     * type of move.
     */
    protected void goForward()
    {
        // A move needs a from-square and at least one to-square. Shorter moves change nothing.
        switch ( super.size() )
        {
        case 0:
            break;
        case 1: // a single coordinate is no move
            break;
        default: // the first coordinate is the from-coord
            {
                CongoPiece gpf =
                    (CongoPiece)theGameBoard.pieceOn( (Point)super.firstElement() );
                movedPce = gpf;
                if ( gpf != null )
                {
                    if ( ( animate ) && ( super.size() > 0 ) )
                    {
                        gpf.prepareNewPosition( (Point)elementAt(1) );
                        gpf.blink(1);
                    }
                    // mark the mover's pieces standing in the river
                    ((CongoBoard)theGameBoard).checkInRiver( gpf.player );

                    // Saved before the jumps so goBack can undo a promotion.
                    demoteToKind = gpf.kind;

                    for ( int i = 1; i < super.size(); i++ )
                    {
                        gpf.prepareNewPosition( (Point)super.elementAt(i) );
                        promoted = gpf.jump( animate );
                        if ( gpf.kind != CongoBoard.MONKEY )
                            // the monkey is always jumping on other pieces, don't capture yet
                            ((CongoBoard)theGameBoard).removeTagged( capturedPieces, animate );
                        if ( animate )
                            Sequence.sleep( GameMove.getInBetweenBasics() );
                    }

                    if ( gpf.kind == CongoBoard.MONKEY )
                    {
                        // the monkey is always jumping on other pieces
                        ((CongoBoard)theGameBoard).removeTagged( capturedPieces, animate );
                        if ( animate )
                            Sequence.sleep( GameMove.getInBetweenBasics() );
                    }

                    // remove the non-crocodiles still left in the river:
                    if ( ((CongoBoard)theGameBoard).checkInRiver( gpf.player, true ) )
                    {
                        ((CongoBoard)theGameBoard).removeTagged( capturedPieces, animate );
                    }
                }
            }
            break;
        }
    }

    /**
     * Moves backward, calling the actual moving method depending on the
     * type of move.
     */
    protected void goBack()
    {
        // The moved piece normally stands on the last square. If it drowned, movedPce is used
        // instead.
        GamePiece gpf = theGameBoard.pieceOn( (Point)lastElement() );
        if ( gpf == null )
            gpf = movedPce;
        if ( gpf != null )
        {
            // It goes straight back to the first square, skipping any intermediate hops.
            gpf.setPos( (Point)firstElement(), animate );
            if( promoted )
                gpf.kind = demoteToKind;
            ((CongoBoard)theGameBoard).restorePieces( capturedPieces,
                                                      animate );
            // Emptied so the same pieces are not restored twice and the next goForward starts
            // fresh.
            capturedPieces.removeAllElements();
        }
    }
}
