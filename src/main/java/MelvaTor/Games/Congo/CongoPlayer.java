package MelvaTor.Games.Congo;

import MelvaTor.Games.common.GameBoard;
import MelvaTor.Games.common.GamePlayer;
import MelvaTor.Games.common.Sequence;

import java.awt.Panel;

/**
 * The main player class for Congo.
 */
public class CongoPlayer extends GamePlayer
{
    public String getAppletSubInfo()
    {
        return "Congo ";
    }

    /**
     * Creates the GameBoard object of type the actual game.
     */
    protected GameBoard createGameBoard( Sequence theSequence )
    {
        // The board gets this player so it can load images and read the setup parameters.
        return new CongoBoard( theSequence, this );
    }

    /**
     * No move-field panel is made for this game.
     */
    protected Panel makeMoveFieldPanel()
    {
        // Returning null means no move-field panel is built.
        return null;
    }

    public static class COMClassObject
    {
    }
}
