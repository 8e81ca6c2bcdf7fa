package MelvaTor.Games.common;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * The applet that shows a game on its board and replays its moves.
 */
public abstract class GamePlayer extends Applet implements ActionListener
{
    /**
     * The labels of the buttons under the board: to the start, one move
     * back, one move forward, to the end.
     */
    private static final String[] buttonLabel = { "<<", "<", ">", ">>" };

    Sequence theSequence;
    GameBoard theGameBoard;

    /**
     * Returns the parameter <code>pName</code>, or <code>pDefault</code>
     * when the page does not give it.
     */
    public String fetchParameter( String pName, String pDefault )
    {
        String value = getParameter( pName );
        return ( value == null ) ? pDefault : value;
    }

    /**
     * Creates the GameBoard object of type the actual game.
     */
    protected abstract GameBoard createGameBoard( Sequence pTheSequence );

    /**
     * Makes the panel shown above the board, or returns null for none.
     */
    protected abstract Panel makeMoveFieldPanel();

    /**
     * Returns the start of the applet's information: the game's name.
     */
    public abstract String getAppletSubInfo();

    /**
     * Returns the information about this applet.
     */
    public String getAppletInfo()
    {
        // The sub info is followed directly by "player", so any space must come from
        // getAppletSubInfo.
        return getAppletSubInfo() + "player: shows a game on its board and replays its moves.";
    }

    /**
     * Makes the sequence and the board, loads the images, reads the
     * moves and lays out the board with the buttons below it.
     */
    public void init()
    {
        theSequence = new Sequence();
        theGameBoard = createGameBoard( theSequence );
        // paint shows only the error line while this is false.
        theGameBoard.imagesLoaded = theGameBoard.loadImages();

        // Moves are separated by whitespace; with no Moves parameter the game has no moves.
        StringTokenizer tok =
            new StringTokenizer( fetchParameter( "Moves", "" ) );
        while ( tok.hasMoreTokens() )
        {
            // The side comes from the number of moves kept so far, not from the token's place: a
            // token that gives null is left out, and the next move takes its index and its side.
            int count = theSequence.moves.size();
            GameMove move =
                theGameBoard.paramToMove( count % 2, count, tok.nextToken() );
            if ( move != null )
                theSequence.moves.addElement( move );
        }

        setLayout( new BorderLayout() );
        Panel moveFieldPanel = makeMoveFieldPanel();
        if ( moveFieldPanel != null )
            add( "North", moveFieldPanel );
        add( "Center", theGameBoard );
        Panel buttons = new Panel();
        for ( int i = 0; i < buttonLabel.length; i++ )
        {
            Button button = new Button( buttonLabel[i] );
            button.addActionListener( this );
            buttons.add( button );
        }
        add( "South", buttons );
    }

    /**
     * Steps through the sequence as the button pressed says.
     */
    public void actionPerformed( ActionEvent pEvent )
    {
        String label = pEvent.getActionCommand();
        // Any other command, ">>" among them, goes to the end; "<" at the start asks for -1, which
        // go clamps to 0.
        if ( label.equals( "<<" ) )
            theSequence.go( 0, false );
        else if ( label.equals( "<" ) )
            theSequence.go( theSequence.played - 1, true );
        else if ( label.equals( ">" ) )
            theSequence.go( theSequence.played + 1, true );
        else
            theSequence.go( theSequence.moves.size(), false );
    }
}
