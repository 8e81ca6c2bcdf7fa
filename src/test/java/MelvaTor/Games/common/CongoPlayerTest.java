/*
 * Runs the Congo applet inside an AppletFrame with the given page parameters, presses its buttons
 * by sending action events and reads the pieces on the board and the status lines. Each press
 * waits for the Sequence stepping thread to finish before checking anything, so the board and the
 * captured output are settled. Status lines come from AppletFrame.showStatus, which prints to
 * standard output, so every test redirects System.out into a buffer and restores it afterwards.
 * Squares are written as a file letter and a row digit, such as C2.
 */
package MelvaTor.Games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MelvaTor.Games.Congo.CongoBoard;
import MelvaTor.Games.Congo.CongoPlayer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.Introspector;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import stubs.AppletFrame;

/**
 * Starts CongoPlayer in the stand-in for the browser, presses its buttons
 * and reads the board and the status line.
 */
public class CongoPlayerTest
{
    private AppletFrame frame;
    private GamePlayer player;
    private GameBoard board;
    /**
     * Kept so that stop can put standard output back after start redirects it.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream status = new ByteArrayOutputStream();

    /**
     * The applet class name goes first and each parameter follows as name=value, the form
     * AppletFrame reads; the frame's constructor runs init and start.
     */
    private void start( String... pParameters ) throws Exception
    {
        String[] args = new String[pParameters.length + 1];
        args[0] = CongoPlayer.class.getName();
        System.arraycopy( pParameters, 0, args, 1, pParameters.length );
        // Must come before the frame is made so that any status shown during init also lands in
        // the buffer.
        System.setOut( new PrintStream( status, true ) );
        frame = new AppletFrame( args );
        player = (GamePlayer)frame.theApplet;
        board = player.theGameBoard;
    }

    @After
    public void stop()
    {
        // Runs even when start failed; frame stays null then and is not disposed.
        System.setOut( stdout );
        if ( frame != null )
            frame.dispose();
    }

    /** Presses the button labelled pLabel, waits for the step, returns the status line. */
    private String press( String pLabel ) throws Exception
    {
        Button button = findButton( player, pLabel );
        // Clearing first leaves only the text printed by this press's step.
        status.reset();
        button.dispatchEvent(
            new ActionEvent( button, ActionEvent.ACTION_PERFORMED, pLabel ) );
        // go starts a new thread for every accepted press, and run shows the status only at its
        // end, so joining guarantees the line is printed; a step that changes nothing prints no
        // status and yields "".
        player.theSequence.stepper.join();
        return status.toString().trim();
    }

    /**
     * Depth-first search of the applet's components that returns a matching button, or null when
     * none has that label.
     */
    private static Button findButton( Container pContainer, String pLabel )
    {
        Button found = null;
        for ( Component c : pContainer.getComponents() )
        {
            if ( c instanceof Button && ( (Button)c ).getLabel().equals( pLabel ) )
                found = (Button)c;
            else if ( c instanceof Container && found == null )
                found = findButton( (Container)c, pLabel );
        }
        return found;
    }

    /** Returns "player kind" of the piece on a square such as "C2", or null. */
    private String on( String pSquare )
    {
        // "C2" maps to Point(2, 1): 'C'-'A' is 2 and '2'-'1' is 1; only single-digit rows can be
        // read.
        GamePiece pce = board.pieceOn(
            new Point( pSquare.charAt( 0 ) - 'A', pSquare.charAt( 1 ) - '1' ) );
        return ( pce == null ) ? null : pce.player + " " + board.getPieceKindName( pce.kind );
    }

    private int count( int pPlayer )
    {
        int n = 0;
        // Only pieces still in thePieces are counted, so captured or drowned pieces drop out.
        for ( Object pce : board.thePieces )
            if ( ( (GamePiece)pce ).player == pPlayer )
                n++;
        return n;
    }

    private void assertInitialPosition()
    {
        assertEquals( 14, count( 0 ) );
        assertEquals( 14, count( 1 ) );
        // Index x picks the kind for file A+x, so x = 3 puts a Lion on D1 and on D7.
        String kinds = "Giraffe Monkey Elephant Lion Elephant Crocodile Zebra";
        for ( int x = 0; x < 7; x++ )
        {
            String file = String.valueOf( (char)( 'A' + x ) );
            assertEquals( "0 " + kinds.split( " " )[x], on( file + 1 ) );
            assertEquals( "0 Pawn", on( file + 2 ) );
            assertEquals( "1 Pawn", on( file + 6 ) );
            assertEquals( "1 " + kinds.split( " " )[x], on( file + 7 ) );
        }
    }

    @Test
    public void showsTheInitialPosition() throws Exception
    {
        start();
        assertInitialPosition();
        assertTrue( board.imagesLoaded );
        assertEquals( 32, board.getPieceImage( 1, CongoBoard.LION ).getWidth( null ) );
        // White's first row at the bottom of the board
        assertEquals( new Rectangle( 11, 6 + 6 * 32, 32, 32 ),
                      board.pieceOn( new Point( 0, 0 ) ).getPieceBox() );
    }

    @Test
    public void customSetupLeavesOffBoardSquaresOut() throws Exception
    {
        // Z9 lies outside the 7 by 7 board and is left out; a square without a letter becomes a
        // Pawn, so each side ends with 2 pieces.
        start( "White_Setup=A1L, D4E, Z9", "Black_Setup=C7, G6Z" );
        assertEquals( 2, count( 0 ) );
        assertEquals( "0 Lion", on( "A1" ) );
        assertEquals( "0 Elephant", on( "D4" ) );
        assertEquals( 2, count( 1 ) );
        assertEquals( "1 Pawn", on( "C7" ) );
        assertEquals( "1 Zebra", on( "G6" ) );
    }

    @Test
    public void flippedViewShowsWhiteOnTopAndPromotesOnTheFarRow() throws Exception
    {
        start( "Flipped=true", "White_Setup=A1L, C6", "Black_Setup=G7L, E2",
               "Moves=C6-C7 E2-E1" );
        // Flipped mapping sends (0,0) to display cell (6,0), giving x = 11 + 6*32 and y = 6, where
        // unflipped it gave the bottom-left cell.
        assertEquals( new Rectangle( 11 + 6 * 32, 6, 32, 32 ),
                      board.pieceOn( new Point( 0, 0 ) ).getPieceBox() );
        assertEquals( "1. White Pawn: C6-C7", press( ">" ) );
        assertEquals( "0 SuperPawn", on( "C7" ) );
        assertEquals( "2. Black Pawn: E2-E1", press( ">" ) );
        assertEquals( "1 SuperPawn", on( "E1" ) );
    }

    @Test
    public void givesAppletAndBeanInformation() throws Exception
    {
        start();
        // getAppletInfo prepends getAppletSubInfo to its own text.
        assertTrue( player.getAppletInfo().startsWith( player.getAppletSubInfo() ) );
        assertEquals( CongoPlayer.class,
                      Introspector.getBeanInfo( CongoPlayer.class )
                      .getBeanDescriptor().getBeanClass() );
    }

    @Test
    public void replaysForwardBackToTheEndAndToTheStart() throws Exception
    {
        start( "Moves=C2-C3 D6-D5 C3-C4 D5-C4 D2-D3 E6-E5" );
        assertEquals( "1. White Pawn: C2-C3", press( ">" ) );
        assertEquals( "0 Pawn", on( "C3" ) );
        assertNull( on( "C2" ) );
        // Stepping back shows the move that is now next to play, here move 1 again.
        assertEquals( "1. White Pawn: C2-C3", press( "<" ) );
        assertEquals( "0 Pawn", on( "C2" ) );
        // Each side lost one pawn: White's on C4 was taken by D5-C4, and that Black pawn later
        // drowned, leaving 13 each.
        assertEquals( "6. Black Pawn: E6-E5", press( ">>" ) );
        // the Black pawn left in the river on C4 has drowned
        assertNull( on( "C4" ) );
        assertEquals( 13, count( 0 ) );
        assertEquals( 13, count( 1 ) );
        assertEquals( "6. Black Pawn: E6-E5", press( "<" ) );
        assertEquals( "1 Pawn", on( "C4" ) );
        // Going back to 0 describes move index 0, so "<<" reports move 1.
        assertEquals( "1. White Pawn: C2-C3", press( "<<" ) );
        assertInitialPosition();
    }

    @Test
    public void capturesAndRestoresTheTakenOnStepBack() throws Exception
    {
        start( "White_Setup=B1M, D1L, A1G", "Black_Setup=C2, E4, D7L, A3E",
               "Moves=B1-D3-F5 D7-D6 A1-A3" );
        // the monkey takes both pieces it jumps over
        assertEquals( "1. White Monkey: B1-D3-F5", press( ">" ) );
        assertEquals( "0 Monkey", on( "F5" ) );
        assertNull( on( "C2" ) );
        assertNull( on( "E4" ) );
        // the giraffe's jump takes the piece it lands on
        assertEquals( "3. White Giraffe: A1-A3", press( ">>" ) );
        assertEquals( "0 Giraffe", on( "A3" ) );
        // Black started with 4 pieces; the monkey took 2 and the giraffe 1, leaving the Lion on
        // D7.
        assertEquals( 1, count( 1 ) );
        // Stepping back restores each captured piece and puts the movers back on their first
        // squares.
        press( "<<" );
        assertEquals( "0 Monkey", on( "B1" ) );
        assertEquals( "1 Pawn", on( "C2" ) );
        assertEquals( "1 Pawn", on( "E4" ) );
        assertEquals( "1 Elephant", on( "A3" ) );
        assertEquals( "0 Giraffe", on( "A1" ) );
    }

    @Test
    public void takesNothingOnAGiraffeStepNorOnAPawnStepBack() throws Exception
    {
        start( "White_Setup=A1G, D1L, G6", "Black_Setup=A2, G5, D7L",
               "Moves=A1-A2 D7-D6 G6-G5" );
        // After all three moves, the giraffe and the White pawn are still on their first squares
        // and both Black pawns remain.
        press( ">>" );
        assertEquals( "0 Giraffe", on( "A1" ) );
        assertEquals( "1 Pawn", on( "A2" ) );
        assertEquals( "0 Pawn", on( "G6" ) );
        assertEquals( "1 Pawn", on( "G5" ) );
    }

    @Test
    public void pawnPromotesOnTheFarRowAndIsDemotedOnStepBack() throws Exception
    {
        start( "White_Setup=A1L, C6", "Black_Setup=G7L", "Moves=C6-C7" );
        press( ">" );
        assertEquals( "0 SuperPawn", on( "C7" ) );
        // Stepping back turns the piece back into a Pawn as well as moving it to C6.
        press( "<" );
        assertEquals( "0 Pawn", on( "C6" ) );
    }

    @Test
    public void nonCrocodileStayingInTheRiverDrowns() throws Exception
    {
        start( "White_Setup=A1L, C3, D4C", "Black_Setup=G7L, E5",
               "Moves=C3-C4 E5-E4 A1-A2 E4-E3" );
        press( ">>" );
        assertNull( on( "C4" ) );
        assertEquals( "0 Crocodile", on( "D4" ) );
        // a piece leaving the river is safe
        assertEquals( "1 Pawn", on( "E3" ) );
        // Stepping back to 2 played brings the drowned pawn back on C4.
        assertEquals( "4. Black Pawn: E4-E3", press( "<" ) );
        assertEquals( "3. White Lion: A1-A2", press( "<" ) );
        assertEquals( "0 Pawn", on( "C4" ) );
    }

    @Test
    public void leavesOutUnparsedMovesAndPassesMovesFromEmptySquares() throws Exception
    {
        // AB3 cannot be parsed and is dropped, so only 3 moves are kept; E4-E5 is the second kept
        // move and gets player 1 (count % 2 with count 1).
        start( "Moves=C2-C3 AB3 E4-E5 D6-D5" );
        assertEquals( "3. Black Pawn: D6-D5", press( ">>" ) );
        assertEquals( "0 Pawn", on( "C3" ) );
        assertEquals( "1 Pawn", on( "D5" ) );
        press( "<" );
        // With 1 move played, E4 is empty, so describe uses the turn's side, Black, and leaves out
        // the kind.
        assertEquals( "2. Black: E4-E5", press( "<" ) );
    }
}
