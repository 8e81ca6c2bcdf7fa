/*
 * Holds the state of a 7x7 Congo board: the piece list, piece images cut from sprite sheets, and
 * parsing of setup and move strings into board coordinates. The constructor builds the starting
 * position at once, either from the built-in layout or from a per-player setup parameter. During a
 * move, checkInRiver first marks the mover's pieces standing in the river row and, after the
 * steps, tags those still there. removeTagged then moves tagged pieces into a captured-pieces
 * vector, and restorePieces puts them back when a move is undone. promotion turns a pawn that
 * reaches its promotion row into a superpawn.
 */
package MelvaTor.Games.Congo;

import MelvaTor.Games.common.GameBoard;
import MelvaTor.Games.common.GameMove;
import MelvaTor.Games.common.Sequence;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Congo board class.
 */
public class CongoBoard extends GameBoard
{
    /*
     * Piece kinds
     */
    public static final int LION = 0;
    public static final int ELEPHANT = 1;
    public static final int MONKEY = 2;
    public static final int GIRAFFE = 3;
    public static final int CROCODILE = 4;
    public static final int ZEBRA = 5;
    public static final int SUPERPAWN = 6;
    public static final int PAWN = 7;
    /**
     * PIECEKINDS counts the kinds above and sizes every array indexed by kind; the kind values
     * must stay in step with pieceKindName and with the column order of the pieces sheet, where
     * column j holds kind j.
     */
    public static final int PIECEKINDS = 8;

    /*
     * Piece kinds' names
     */
    private static final String[] pieceKindName = { "Lion",
                                                  "Elephant",
                                                  "Monkey",
                                                  "Giraffe",
                                                  "Crocodile",
                                                  "Zebra",
                                                  "SuperPawn",
                                                  "Pawn" };
    /*
     * Sides' kinds
     */
    public static final int SIDELEFT = 0;
    public static final int SIDERIGHT = 1;
    /**
     * SIDEKINDS sizes the facing dimension of pieceImg; only the crocodile gets a separate
     * right-facing image.
     */
    public static final int SIDEKINDS = 2;

    /**
     * Indexed as [player][kind][side]; stays null until loadImages allocates and fills it.
     */
    private Image[][][] pieceImg;

    /**
     * Prefix for the three sheet names, resolved against the player's code base in loadImages.
     */
    public static final String GIFROOT =
        "MelvaTor/Games/Congo/pics/";
    /**
     * The number of hot cells image to (pre)load.
     */
    public static final int HOTCELLIMAGE_COUNT = 4;

    /**
     * The size of cells on the board.
     */
    private static final Dimension cellSize = new Dimension( 32, 32 );
    /**
     * The top-left coordinates of the upperleft cell on the board.
     */
    private static final Point origin = new Point( 11, 6 );
    /**
     * With 7 rows, RIVERROW is 7/2 = 3, the middle row, and the promotion lines are rows 0 and 6.
     */
    private static final Dimension boardSize = new Dimension( 7, 7 );

    /**
     * For each player, the line on the board at which a reached pawn
     * will become a superpawn.
     */
    private static int[] promotBoardLine = { 0,
                                             boardSize.height-1 };
    /**
     * The row of the river.
     */
    public static final int RIVERROW = boardSize.height / 2;

    /**
     * For each player, fourteen coordinates (column, row) matched by index with initialSetupKind:
     * player 0 fills rows 0 and 1, player 1 fills rows 6 and 5.
     */
    private static final Point[][] initialSetup = {
        // the setup for player 0:
        { new Point( 0, 0 ),
          new Point( 1, 0 ),
          new Point( 2, 0 ),
          new Point( 3, 0 ),
          new Point( 4, 0 ),
          new Point( 5, 0 ),
          new Point( 6, 0 ),
          new Point( 0, 1 ),
          new Point( 1, 1 ),
          new Point( 2, 1 ),
          new Point( 3, 1 ),
          new Point( 4, 1 ),
          new Point( 5, 1 ),
          new Point( 6, 1 ),
        },
        // the setup for player 1:
        { new Point( 0, 6 ),
          new Point( 1, 6 ),
          new Point( 2, 6 ),
          new Point( 3, 6 ),
          new Point( 4, 6 ),
          new Point( 5, 6 ),
          new Point( 6, 6 ),
          new Point( 0, 5 ),
          new Point( 1, 5 ),
          new Point( 2, 5 ),
          new Point( 3, 5 ),
          new Point( 4, 5 ),
          new Point( 5, 5 ),
          new Point( 6, 5 ),
        }
    };

    /**
     * Kinds parallel to initialSetup; for example entry 3 puts a lion on (3,0) for player 0 and on
     * (3,6) for player 1, and entries 7 to 13 are the pawn rows.
     */
    private static final int[][] initialSetupKind = {
        { GIRAFFE,
          MONKEY,
          ELEPHANT,
          LION,
          ELEPHANT,
          CROCODILE,
          ZEBRA,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
        },
        { GIRAFFE,
          MONKEY,
          ELEPHANT,
          LION,
          ELEPHANT,
          CROCODILE,
          ZEBRA,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
          PAWN,
        },
    };

    public CongoBoard( Sequence pTheSequence, CongoPlayer pTheGamePlayer )
    {
        super( pTheSequence,
               pTheGamePlayer );
        // Done in the constructor, so fetchParameter on the player must already work when the
        // board is created.
        setupInitialPosition();
    }

    /**
     * Loads the images via MediaTracker, then creates the images
     * of the pieces and returns whether that all went OK.
     *
     * @see GameBoard#loadImages
     */
    protected boolean loadImages()
    {
        boolean success = false;

        // Allocated only once, so a repeated load reuses the array and overwrites its entries.
        if ( pieceImg == null )
            pieceImg = new Image[2][PIECEKINDS][SIDEKINDS];

        // All three sheets share tracker ID 0, so waitForAll blocks until each has either loaded
        // or failed.
        MediaTracker tracker = new MediaTracker(this);

        Image boards = 
            theGamePlayer.getImage( theGamePlayer.getCodeBase(), 
                                    GIFROOT + "CongoBoards.GIF" );
        tracker.addImage( boards, 0 );
        Image hotCells = 
            theGamePlayer.getImage( theGamePlayer.getCodeBase(), 
                                    GIFROOT + "CongoHotCells.GIF" );
        tracker.addImage( hotCells, 0 );
        Image pieces = 
            theGamePlayer.getImage( theGamePlayer.getCodeBase(), 
                                    GIFROOT + "CongoPieces.GIF" );
        tracker.addImage( pieces, 0 );

    	try {
            tracker.waitForAll();
            // Fails if any of the three sheets reported an error, even though waiting completed.
            success = !tracker.isErrorAny();
        }
        catch( Exception e )
        {
            // An interrupted or failed wait is printed and treated as a failed load, so no
            // cropping happens.
            System.out.println(e);
    	    success = false;
        }

        if ( success )
        {
            splitBoardsImage( boards );
            splitHotCellsImage( hotCells, HOTCELLIMAGE_COUNT );

            // The pieces sheet is 9 columns by 2 rows: one column per kind plus a ninth for the
            // right-facing crocodile, and one row per player; a 288x64 sheet gives 32x32 pieces.
            int pieceWidth = pieces.getWidth(this) / 9;
            int pieceHeight = pieces.getHeight(this) / 2;

            for ( int i = 0; i < 2; i++ )
            {
                for ( int j = 0; j < PIECEKINDS; j++ )
                {
                    // Crops column j of row i, so the image for kind j of player i comes straight
                    // from the kind's index.
                    pieceImg[i][j][SIDELEFT] =
                        theGamePlayer.createImage
                        ( new FilteredImageSource
                          ( pieces.getSource(),
                            new CropImageFilter
                            ( j*pieceWidth, i*pieceHeight, 
                              pieceWidth, pieceHeight ) ) );
                    prepareImage( pieceImg[i][j][SIDELEFT] );
                    // the crocodile has a second image, in the ninth column
                    if ( j == CROCODILE )
                    {
                        // The right-facing crocodile comes from column 8, the extra ninth column.
                        pieceImg[i][j][SIDERIGHT] =
                            theGamePlayer.createImage
                            ( new FilteredImageSource
                              ( pieces.getSource(),
                                new CropImageFilter
                                ( 8*pieceWidth, i*pieceHeight, 
                                  pieceWidth, pieceHeight ) ) );
                        prepareImage( pieceImg[i][j][SIDERIGHT] );
                    }
                    else
                        pieceImg[i][j][SIDERIGHT] = pieceImg[i][j][SIDELEFT];
                }

                // Each player's symbol image is that player's lion.
                setPlayerImage( i, getPieceImage( i, LION ) );
            }
            // The overall result also depends on the cropped images finishing preparation.
            success = waitForImagesToBePrepared();
        }

        boards = null;

        return success;
    }

    /**
     * Returns the name of the piece kind <code>kind</code>.
     *
     * @see GameBoard#getPieceKindName
     */
    public String getPieceKindName( int kind )
    {
        // kind must lie in 0 to PIECEKINDS-1; any other value makes the array access throw.
        return pieceKindName[kind];
    }

    /**
     * Returns the image for the kind <code>kind</code> belonging to
     * <code>player</code>.
     *
     * @see GameBoard#getPieceImage
     */
    public Image getPieceImage( int player, int kind )
    {
        // Without a side, the left-facing image is returned.
        return getPieceImage( player, kind, SIDELEFT );
    }

    public Image getPieceImage( int player, int kind, int side )
    {
        // Valid only after loadImages has filled pieceImg; before that the array is null.
        return pieceImg[player][kind][side];
    }

    /**
     * Always returns 0.
     *
     * @see GameBoard#getAlignToKind
     */
    public int getAlignToKind()
    {
        return 0;
    }

    /**
     * Calculates and sets the mapper tables.
     *
     * @see GameBoard#makeMappings
     */
    protected void makeMappings()
    {
        setupMapperTables( 0, boardSize );
        setBoardDisplay( cellSize, origin );
    }

    /**
     * Returns the kind of the piece denoted by the character
     * <code>c</code>; unknown characters denote a pawn.
     *
     * @see GameBoard#charToKind
     */
    public int charToKind( char c )
    {
        // Upper-casing lets lower-case letters match the capitalised initials of pieceKindName.
        c = Character.toUpperCase( c );

        int kind = 0;
        // Linear search on initials: L, E, M, G, C, Z, S and P are all distinct, so each letter
        // matches at most one kind.
        while ( ( kind < PIECEKINDS ) &&
                ( pieceKindName[kind].charAt(0) != c ) )
            kind++;
        // A letter with no match, such as 'X', runs the search to PIECEKINDS and falls back to
        // PAWN.
        if ( kind >= PIECEKINDS )
            kind = PAWN;
        return kind;
    }

    protected void setupInitialPosition()
    {
        String[] pieceSetup = new String[2];

        // Clearing first means a second call rebuilds the position instead of adding to it.
        thePieces.removeAllElements();
        for ( int i = 0; i < 2; i++ )
        {
            // The parameter is named after the player plus "_Setup"; when it is absent, the
            // default "setup" selects the built-in layout.
            pieceSetup[i] =
                theGamePlayer.fetchParameter
                ( getPlayerName(i) + "_Setup", "setup" );
            if ( pieceSetup[i].equalsIgnoreCase("setup") )
                for ( int j = 0; j < initialSetup[i].length; j++ )
                {
                    Point c = initialSetup[i][j];
                    // Built-in coordinates still pass through validCoord, and a copy of each Point
                    // is given to the piece so the shared table is not altered.
                    if ( validCoord( c ) )
                        thePieces.addElement
                            ( new CongoPiece( this, new Point( c.x, c.y ),
                                              i, initialSetupKind[i][j] ) ); 
                }
            else
            {
                // A custom setup lists cells separated by commas or semicolons, each a column
                // letter, a 1-based row and an optional kind letter; "d1L" becomes "D1L", giving
                // column 3, kind Lion and row 0, so a lion on (3,0).
                StringTokenizer tok =
                    new StringTokenizer( pieceSetup[i].toUpperCase(), ",;" );
                Point coord;
                String acoord;
                int column, kind;
                while ( tok.hasMoreTokens() )
                {
                    acoord = tok.nextToken().trim();
                    column = acoord.charAt(0) - 'A';
                    char c = acoord.charAt( acoord.length()-1 );
                    // Without a trailing letter, as in "A2", the piece is a pawn on (0,1).
                    if ( Character.isLetter( c ) )
                    {
                        kind = charToKind( c );
                        acoord =
                            acoord.substring( 0, acoord.length()-1 ).trim();
                    }
                    else
                        kind = PAWN;
                    // A row that is not a number, such as in "DX", throws inside the try, and only
                    // that token is skipped.
                    try
                    {
                        coord = new Point( column,
                                           Integer.parseInt
                                           ( acoord.substring(1) )-1 );
                        // Cells off the board are silently dropped.
                        if ( validCoord( coord ) )
                            thePieces.addElement( new CongoPiece( this, coord, i, kind ) );
                    }
                    catch ( Exception e ) { /* ignoring erroneous info */ }
                }
            }
        }
        // Shrinks the vector's capacity to the number of pieces actually placed.
        thePieces.trimToSize(); // clean up
    }

    /**
     * Translates string <code>theMove</code> into a GameMove object.
     * Returns null if <code>theMove</code> is null or cannot be parsed.
     *
     * @param theMove a string corresponding to a (valid) move.
     * @see GameMove
     */
    protected GameMove paramToMove( int thePlayer, int theMoveCount,
                                    String theMove )
    {
        GameMove move = null;
        if ( theMove != null )
        {
            // prepare parsing of the moves' string:
            StringTokenizer stk =
                new StringTokenizer( theMove.toUpperCase(), "-X" );

            int dpos, column;
            Point coord;
            String theCoord;
            CongoMove theElements = new CongoMove( this );

            while ( stk.hasMoreTokens() )
            {
                theCoord = stk.nextToken().trim();
                // strip the trailing non-digit characters:
                dpos = theCoord.length() - 1;
                // Trailing non-digit marks are stripped, so "C3+" becomes "C3"; a token with no
                // digits ends up empty and is skipped.
                while ( ( dpos >= 0 ) &&
                        !Character.isDigit( theCoord.charAt( dpos ) ) )
                    dpos --;
                theCoord =
                    theCoord.substring( 0, dpos+1 );
                if ( theCoord.length() == 0 )
                    continue;
                column = theCoord.charAt(0) - 'A';
                try
                {
                    // Columns count from 'A' = 0 and rows are 1-based in text; "B4" gives (1,3).
                    coord = new Point( column,
                                       Integer.parseInt
                                       ( theCoord.substring(1) )-1 );
                    // An off-board cell is left out of the move without failing the whole move.
                    if ( validCoord( coord ) )
                        theElements.addElement( coord );
                }
                catch ( Exception e )
                {
                    // A row that does not parse invalidates the entire move, so null is returned
                    // rather than a partial move.
                    theElements = null;
                    break;
                }
            }
            move = theElements;
        }
        return move;
    }

    /**
     * If the pawn <code>pce</code> has reached its promotion line,
     * it becomes a superpawn. Returns true if a promotion has been done.
     */
    public boolean promotion( CongoPiece pce )
    {
        boolean doPromotion = false;

        // is the coordinate in one end?
        if ( coordToBoard[pce.getPos().x][pce.getPos().y].y ==
             promotBoardLine[( boardIsFlipped ) ?
                             1-pce.player : pce.player] )
        {
            // Only a plain pawn is promoted; a superpawn or any other piece on the line returns
            // false.
            doPromotion = pce.kind == PAWN;
            if ( doPromotion )
            {
                pce.kind = SUPERPAWN;
            }
        }

        return doPromotion;
    }

    public boolean checkInRiver( int p )
    {
        // The single-argument form is the marking pass.
        return checkInRiver( p, false );
    }

    /**
     * Without <code>pTagDrowned</code>, marks the pieces of player
     * <code>p</code> standing in the river; with it, tags the marked
     * pieces still in the river, crocodiles excepted.
     */
    public boolean checkInRiver( int p, boolean pTagDrowned )
    {
        CongoPiece pce;
        boolean atLeastOne = false;

        // Marking pass: every piece of player p on RIVERROW is flagged inRiver, and the player's
        // other pieces are unflagged. Tagging pass: pieces flagged earlier and still on RIVERROW
        // are tagged, except crocodiles. Other players' pieces are never touched. CongoMove marks
        // before its steps and tags after them, so only pieces that spent the whole move in the
        // river are tagged.
        for ( int i = thePieces.size()-1; i>=0; i-- )
        {
            pce = (CongoPiece)thePieces.elementAt(i);
            if ( pce.player == p )
                if ( pce.getPos().y == RIVERROW )
                {
                    if ( !pTagDrowned )
                    {
                        pce.inRiver = true;
                        atLeastOne = true;
                    }
                    else
                        if ( pce.inRiver && ( pce.kind != CROCODILE ) )
                        {
                            pce.tag();
                            atLeastOne = true;
                        }
                }
                else
                    pce.inRiver = false;
        }

        // True if any piece was flagged (marking pass) or tagged (tagging pass).
        return atLeastOne;
    }

    /**
     * Moves all pieces marked as <code>tagged</code> to a vector
     * and removes them from <code>thePieces</code> vector. Returns
     * true if at least one piece has been moved this way.
     */
    public synchronized boolean removeTagged( Vector pCapturedPieces,
                                              boolean measureRectangle )
    {
        CongoPiece pce;
        boolean atLeastOne = false;
        int i;
        Rectangle invalidRect = new Rectangle();

        // Walking backwards keeps removeElementAt from shifting unvisited elements past the index.
        for ( i=thePieces.size()-1; i>=0; i-- )
        {
            pce = (CongoPiece)thePieces.elementAt(i);
            if ( pce.tagged )
            {
                // With a null vector, tagged pieces are removed and discarded, so they cannot be
                // restored later.
                if ( pCapturedPieces != null )
                    pCapturedPieces.addElement( pce );
                thePieces.removeElementAt(i);
                atLeastOne = true;
                invalidRect.add( pce.getPieceBox() );
            }
        }

        // The union of the removed pieces' boxes is repainted only when asked and only when
        // something was removed.
        if ( atLeastOne && measureRectangle )
            repaint( invalidRect );

        // Requests a repaint of the whole component within 1 ms, whether or not anything was
        // removed.
        repaint( 1 );

        return atLeastOne;
    }

    /**
     * Moves all pieces from <code>pCapturedPieces</code> back to
     * the board. Returns true if at least one piece has been moved
     * this way.
     */
    public synchronized boolean restorePieces( Vector pCapturedPieces,
                                               boolean measureRectangle )
    {
        CongoPiece pce;
        Rectangle invalidRect = new Rectangle();

        // pCapturedPieces must not be null; it is read back to front and not emptied here, and
        // CongoMove.goBack clears it afterwards.
        for ( int i=pCapturedPieces.size()-1; i>=0; i-- )
        {
            pce = (CongoPiece)pCapturedPieces.elementAt(i);
            // Clearing the tag keeps a later removeTagged from removing the restored piece again.
            pce.tagged = false;
            thePieces.addElement( pce );
            invalidRect.add( pce.getPieceBox() );
        }

        if ( measureRectangle && !pCapturedPieces.isEmpty() )
            repaint( invalidRect );

        // True exactly when there was something to restore.
        return !(pCapturedPieces.isEmpty());
    }
}
