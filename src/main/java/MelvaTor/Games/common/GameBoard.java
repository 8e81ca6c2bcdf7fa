package MelvaTor.Games.common;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

/**
 * The board on which a game is shown: its pieces, its images and the
 * mapping of the game's coordinates to the cells on display.
 */
public abstract class GameBoard extends Canvas
{
    /**
     * The order here is the order of painting; pieceOn returns the first piece found on a
     * coordinate, and blink removes and adds pieces on the stepper thread.
     */
    protected Vector thePieces = new Vector();
    protected GamePlayer theGamePlayer;
    /**
     * For each coordinate, the cell on display, counted from the
     * top-left cell.
     */
    protected Point[][] coordToBoard;
    protected boolean boardIsFlipped;

    /**
     * Whether <code>loadImages</code> went OK; set by the GamePlayer.
     */
    boolean imagesLoaded;

    private Sequence theSequence;
    private Dimension cellDimension;
    private Point boardOrigin;
    private Image[] boardImage;
    private Image[] hotCellImage;
    private Image[] playerImage = new Image[2];
    private MediaTracker tracker = new MediaTracker( this );

    /**
     * Keeps the sequence and the player, reads whether the board is
     * shown flipped and makes the mappings.
     */
    public GameBoard( Sequence pTheSequence, GamePlayer pTheGamePlayer )
    {
        theSequence = pTheSequence;
        // Sequence repaints and describes moves through this link, so it is set before anything
        // can step.
        theSequence.theGameBoard = this;
        theGamePlayer = pTheGamePlayer;
        // Read before makeMappings, because setupMapperTables uses it; any value but "true", in
        // any case, means not flipped.
        boardIsFlipped =
            theGamePlayer.fetchParameter( "Flipped", "false" )
            .equalsIgnoreCase( "true" );
        // The right size is set by splitBoardsImage once the images are known.
        setSize( 300, 40 ); // room to say that the images are missing
        makeMappings();
    }

    /**
     * Loads the images and returns whether that all went OK.
     */
    protected abstract boolean loadImages();

    /**
     * Returns the name of the piece kind <code>pKind</code>.
     */
    public abstract String getPieceKindName( int pKind );

    /**
     * Returns the image of the kind <code>pKind</code> belonging to
     * <code>pPlayer</code>.
     */
    public abstract Image getPieceImage( int pPlayer, int pKind );

    /**
     * Returns where pieces stand: 0 in the cells.
     */
    public abstract int getAlignToKind();

    /**
     * Sets the mapper tables and the display of the board.
     */
    protected abstract void makeMappings();

    /**
     * Returns the kind of the piece denoted by the character
     * <code>pChar</code>.
     */
    public abstract int charToKind( char pChar );

    /**
     * Puts the pieces on their first squares.
     */
    protected abstract void setupInitialPosition();

    /**
     * Translates <code>pMove</code> into a GameMove, or returns null
     * when it cannot be parsed.
     */
    protected abstract GameMove paramToMove( int pPlayer, int pMoveCount,
                                             String pMove );

    /**
     * Makes <code>coordToBoard</code> for a board of
     * <code>pSize</code> cells. <code>pKind</code> 0, the plain
     * rectangle, is the only mapping there is: White's first row at the
     * bottom, or at the top when the board is flipped.
     */
    protected void setupMapperTables( int pKind, Dimension pSize )
    {
        // Indexed [x][y], and validCoord and paint read the height from column 0, so the board
        // needs at least one column. On a 7 by 7 board coordinate (0,0) maps to cell (0,6), or to
        // (6,0) when flipped.
        coordToBoard = new Point[pSize.width][pSize.height];
        for ( int x = 0; x < pSize.width; x++ )
            for ( int y = 0; y < pSize.height; y++ )
                coordToBoard[x][y] = boardIsFlipped ?
                    new Point( pSize.width-1-x, y ) :
                    new Point( x, pSize.height-1-y );
    }

    /**
     * Sets the size of a cell in pixels and where the top-left cell
     * lies in the board's image.
     */
    protected void setBoardDisplay( Dimension pCellSize, Point pOrigin )
    {
        // Copies are kept, so the caller may reuse its objects.
        cellDimension = new Dimension( pCellSize );
        boardOrigin = new Point( pOrigin );
    }

    /**
     * Returns the box on display of the cell of coordinate
     * <code>pCoord</code>.
     */
    Rectangle cellBox( Point pCoord )
    {
        // A coordinate off the board throws; validCoord tells beforehand. With origin (11,6) and
        // 32-pixel cells, cell (0,6) gives the box (11, 198, 32, 32).
        Point cell = coordToBoard[pCoord.x][pCoord.y];
        return new Rectangle( boardOrigin.x + cell.x * cellDimension.width,
                              boardOrigin.y + cell.y * cellDimension.height,
                              cellDimension.width, cellDimension.height );
    }

    /**
     * Splits the image of two boards side by side: the left one for the
     * board as it is, the right one for the flipped board.
     */
    protected void splitBoardsImage( Image pBoards )
    {
        boardImage = split( pBoards, 2 );
        // One board is half the image wide, and a cell plus 8 pixels are added for the
        // side-to-move image drawn at its right edge plus 4. setBoardDisplay must come first, and
        // getWidth gives -1 while the image's width is not known yet.
        setSize( pBoards.getWidth( this ) / 2 + cellDimension.width + 8,
                 pBoards.getHeight( this ) );
    }

    /**
     * Splits the image of <code>pCount</code> hot cells in a row.
     */
    protected void splitHotCellsImage( Image pHotCells, int pCount )
    {
        hotCellImage = split( pHotCells, pCount );
    }

    /**
     * Crops <code>pImage</code> into <code>pCount</code> images of the
     * same width in a row, and prepares them.
     */
    private Image[] split( Image pImage, int pCount )
    {
        // Integer division: pixels left over at the right edge belong to no part.
        int width = pImage.getWidth( this ) / pCount;
        int height = pImage.getHeight( this );
        Image[] parts = new Image[pCount];

        for ( int i = 0; i < pCount; i++ )
        {
            parts[i] =
                createImage( new FilteredImageSource
                             ( pImage.getSource(),
                               new CropImageFilter( i*width, 0,
                                                    width, height ) ) );
            prepareImage( parts[i] );
        }
        return parts;
    }

    /**
     * Sets the image painted beside the board when <code>pPlayer</code>
     * is to move.
     */
    protected void setPlayerImage( int pPlayer, Image pImage )
    {
        playerImage[pPlayer] = pImage;
    }

    /**
     * Prepares <code>pImage</code> for this board and keeps it, to be
     * waited for by <code>waitForImagesToBePrepared</code>.
     */
    protected void prepareImage( Image pImage )
    {
        // All images share ID 0, so waitForAll waits for them together.
        tracker.addImage( pImage, 0 );
    }

    /**
     * Waits for all the images kept; returns false when one failed.
     */
    protected boolean waitForImagesToBePrepared()
    {
        try
        {
            tracker.waitForAll();
        }
        catch ( InterruptedException e )
        {
            // An interrupted wait counts as a failed load.
            return false;
        }
        return !tracker.isErrorAny();
    }

    /**
     * Returns the name of player <code>pPlayer</code>.
     */
    protected String getPlayerName( int pPlayer )
    {
        // Any player but 0 is called Black.
        return ( pPlayer == 0 ) ? "White" : "Black";
    }

    /**
     * Returns whether <code>pCoord</code> lies on the board.
     */
    protected boolean validCoord( Point pCoord )
    {
        return ( pCoord.x >= 0 ) && ( pCoord.x < coordToBoard.length ) &&
            ( pCoord.y >= 0 ) && ( pCoord.y < coordToBoard[0].length );
    }

    /**
     * Returns the piece on <code>pCoord</code>, or null.
     */
    public GamePiece pieceOn( Point pCoord )
    {
        for ( int i = 0; i < thePieces.size(); i++ )
        {
            GamePiece pce = (GamePiece)thePieces.elementAt(i);
            if ( pce.getPos().equals( pCoord ) )
                return pce;
        }
        return null;
    }

    /**
     * Repaints the part <code>pRect</code> of the board.
     */
    public void repaint( Rectangle pRect )
    {
        repaint( pRect.x, pRect.y, pRect.width, pRect.height );
    }

    /**
     * Paints the board, the hot cells of the last move played, the
     * pieces and the image of the side to move.
     */
    public void paint( Graphics g )
    {
        // Until the images are loaded, only this line is painted, in the 300 by 40 area set in the
        // constructor.
        if ( !imagesLoaded )
        {
            g.drawString( "The images of the board could not be loaded.",
                          4, 20 );
            return;
        }

        // The right half of the boards image is the flipped board.
        g.drawImage( boardImage[boardIsFlipped ? 1 : 0], 0, 0, this );

        int played = theSequence.played;
        if ( played > 0 )
        {
            // Index played-1 is the last move played. The hot cell is 2*mover plus 0 for the
            // from-cell or 1 for the others, so four images are needed: after 3 moves White moved
            // last and uses 0 and 1, after 2 moves Black uses 2 and 3.
            GameMove last = (GameMove)theSequence.moves.elementAt( played-1 );
            for ( int i = 0; i < last.size(); i++ )
            {
                Rectangle box = cellBox( (Point)last.elementAt(i) );
                // from-cell and other cells, for each player
                g.drawImage( hotCellImage[2*( ( played-1 ) % 2 ) +
                                          ( ( i == 0 ) ? 0 : 1 )],
                             box.x, box.y, this );
            }
        }

        // A snapshot, as blink may add or remove pieces on the stepper thread while this paints.
        Vector pieces = (Vector)thePieces.clone();
        for ( int i = 0; i < pieces.size(); i++ )
        {
            GamePiece pce = (GamePiece)pieces.elementAt(i);
            Rectangle box = pce.getPieceBox();
            g.drawImage( pce.getPieceImage(), box.x, box.y, this );
        }

        // beside the first row of the side to move
        Rectangle box =
            cellBox( new Point( 0, ( played % 2 == 0 ) ? 0 : coordToBoard[0].length-1 ) );
        g.drawImage( playerImage[played % 2],
                     boardImage[0].getWidth( this ) + 4, box.y, this );
    }
}
