package MelvaTor.Games.Congo;

import MelvaTor.Games.common.GamePiece;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The Congo piece class.
 */
public class CongoPiece extends GamePiece
{
    /**
     * Which side is the piece looking to.
     */
    private int lookingTo;
    /**
     * Set by CongoBoard.checkInRiver and cleared when jump lands off the river row.
     */
    public boolean inRiver;

    /*
     * Let's define as well all capture kinds
     */
    private static final int NOCAPTURE = 0; // when moving
    private static final int REPLACECAPTURE = 1; // normal capture
    /**
     * The captured piece is the one on the square passed over, not the one on the target square.
     */
    private static final int JUMPCAPTURE = 2; // jump over the piece in-between

    /**
     * Creates a pawn.
     *
     *@see GamePiece#GamePiece
     */
    public CongoPiece( CongoBoard pTheBoard, Point pCoordPos, int pPlayer )
    {
        // One-argument-shorter form, which always makes a pawn.
        this( pTheBoard, pCoordPos, pPlayer, CongoBoard.PAWN );
    }

    /**
     * Calls super's constructor and initializes a couple
     * of instance attributes.
     *
     * @see GamePiece#GamePiece
     */
    public CongoPiece( CongoBoard pTheBoard, Point pCoordPos, int pPlayer,
                       int pKind )
    {
        super( pTheBoard, pCoordPos, pPlayer, pKind );

        // Every piece starts facing left, the side used for all kinds but the crocodile.
        lookingTo = CongoBoard.SIDELEFT;
        inRiver = false;
    }

    /**
     * Returns the image that the piece is to have in the case of
     * a specific look.
     *
     * @see GamePiece#getPieceImage
     */
    public Image getPieceImage()
    {
        return((CongoBoard)theBoard).getPieceImage( player, kind, lookingTo );
    }

    /**
     * Sets the new position and the looking-to.
     *
     * @see GamePiece#prepareNewPosition
     */
    public synchronized void prepareNewPosition( Point pNewPos )
    {
        super.prepareNewPosition( pNewPos );

        // the 'looking to' attributes is affected by the newPos coords
        if ( newPos.x < coordPos.x )
            lookingTo = CongoBoard.SIDELEFT;
        else
            if ( newPos.x > coordPos.x )
                lookingTo = CongoBoard.SIDERIGHT;
    }

    public boolean jump()
    {
        return jump(true);
    }

    /**
     * Moves the piece from <code>coordPos</code> to
     * <code>newPos</code>.
     * It returns a promotion flag, which indicates whether a promotion
     * has occurred on this jump.
     * On top of this, if a capture occurs in this jump, the piece
     * taken will be marked as 'tagged'.
     */
    public synchronized boolean jump( boolean animate )
    {
        // A jump onto its own square changes nothing and reports no promotion.
        if ( !( coordPos.equals( newPos ) ) )
        {
            Point jmp =
                new Point( newPos.x - coordPos.x, newPos.y - coordPos.y );
            boolean validMove = true;
            Rectangle invalidRect = new Rectangle();
            int abx = jmp.x, aby = jmp.y;
            if ( abx < 0 )
                abx = -abx;
            if ( aby < 0 )
                aby = -aby;

            int captureKind;

            switch ( kind )
            {
            case CongoBoard.MONKEY:
                // A monkey move of one square is a step. Anything longer is a jump over the square
                // next to it.
                if ( ( abx <= 1 ) && ( aby <= 1 ) )
                    captureKind = NOCAPTURE; // a single step
                else
                    captureKind = JUMPCAPTURE; // jumps over the piece in-between
                break;
            case CongoBoard.GIRAFFE:
                // The giraffe cannot capture when either offset is 1, but it can on straight or
                // diagonal moves of two or more.
                if ( ( abx == 1 ) || ( aby == 1 ) )
                    captureKind = NOCAPTURE; // a plain move
                else
                    captureKind = REPLACECAPTURE;
                break;
            case CongoBoard.PAWN:
            case CongoBoard.SUPERPAWN:
                // Forward is +y for player 0 and -y for player 1. A backward pawn move may not
                // capture.
                if ( player == 0 ? ( jmp.y < 0 ) :
                     ( jmp.y > 0 ) )
                    captureKind = NOCAPTURE; // moving backwards
                else
                    captureKind = REPLACECAPTURE;
                break;
            default:
                captureKind = REPLACECAPTURE;
                break;
            }
            // Reduces the offset to unit steps, so (2,-2) becomes (1,-1). Only the monkey uses it,
            // to find the square it passes over.
            if ( jmp.x != 0 )
                jmp.x /= abx;
            if ( jmp.y != 0 )
                jmp.y /= aby;

            CongoPiece target = (CongoPiece)
                theBoard.pieceOn( newPos );
            // Only REPLACECAPTURE may land on an occupied square. Any other move onto one is
            // refused.
            if ( target != null )
            {
                if ( captureKind != REPLACECAPTURE )
                    validMove = false;
            }
            else
            {
                // A monkey jump onto an empty square needs a piece on the passed-over square. An
                // empty target is a plain move for every other capture kind.
                if ( captureKind == JUMPCAPTURE )
                {
                    target =
                        (CongoPiece)theBoard.pieceOn
                        ( new Point( coordPos.x + jmp.x,
                                     coordPos.y + jmp.y ) );
                    validMove = (target != null);
                }
            }
            // An invalid move leaves the piece where it was and returns false.
            if ( validMove )
            {
                // the base info, starting square
                invalidRect.add( getPieceBox() );
                // The position is updated before the promotion check, because promotion reads
                // getPos().
                coordPos.move( newPos.x, newPos.y );
                // check for promotion
                boolean promoted = ((CongoBoard)theBoard).promotion(this);
                // add new square occupied to bounding box
                invalidRect.add( getPieceBox() );

                // possible captured piece
                if ( target != null )
                    target.tag();

                // Landing on the river row keeps the old flag, so a piece that has just entered
                // stays unmarked.
                if ( newPos.y != CongoBoard.RIVERROW )
                    inRiver = false;

                if ( animate )
                    theBoard.repaint( invalidRect );

                return promoted;
            }
        }
        return false;
    }
}
