/*
 * A stand-in for the web browser that hosts the applet, which can't be
 * had here: not the project's code, only what lets the applet run.
 * A Frame that holds the applet named by the first argument; the other
 * arguments, name=value, are its parameters. The code base and the
 * document base are the folder the applet's classes come from.
 *
 *   java -cp target/classes stubs/AppletFrame.java MelvaTor.Games.Congo.CongoPlayer "Flipped=true"
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

@SuppressWarnings( { "removal", "unchecked" } )
public class AppletFrame extends Frame implements AppletStub, AppletContext
{
    public final Applet theApplet;
    private Hashtable parameters = new Hashtable();
    private URL codeBase;

    /**
     * Opens the applet named by <code>args[0]</code> in a window.
     */
    public static void main( String[] args ) throws Exception
    {
        AppletFrame frame = new AppletFrame( args );
        frame.addWindowListener( new WindowAdapter()
            {
                public void windowClosing( WindowEvent e )
                {
                    System.exit( 0 );
                }
            } );
        frame.setVisible( true );
    }

    /**
     * Makes the applet named by <code>pArgs[0]</code>, with the
     * parameters <code>name=value</code> that follow, and starts it.
     */
    public AppletFrame( String[] pArgs ) throws Exception
    {
        super( pArgs[0] );
        for ( int i = 1; i < pArgs.length; i++ )
        {
            int eq = pArgs[i].indexOf( '=' );
            parameters.put( pArgs[i].substring( 0, eq ),
                            pArgs[i].substring( eq + 1 ) );
        }
        Class appletClass = Class.forName( pArgs[0] );
        codeBase =
            appletClass.getProtectionDomain().getCodeSource().getLocation();
        theApplet = (Applet)appletClass.getDeclaredConstructor().newInstance();
        theApplet.setStub( this );
        add( "Center", theApplet );
        theApplet.init();
        pack();
        theApplet.start();
    }

    // AppletStub

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter( String pName )
    {
        return (String)parameters.get( pName );
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize( int pWidth, int pHeight )
    {
    }

    // AppletContext

    public Image getImage( URL pUrl )
    {
        return Toolkit.getDefaultToolkit().getImage( pUrl );
    }

    public void showStatus( String pStatus )
    {
        // Prints to standard output, where a browser shows it on its status bar; the test reads
        // the line from here.
        System.out.println( pStatus );
    }

    public AudioClip getAudioClip( URL pUrl )
    {
        return null;
    }

    public Applet getApplet( String pName )
    {
        return null;
    }

    public Enumeration getApplets()
    {
        return new Vector().elements();
    }

    public void showDocument( URL pUrl )
    {
    }

    public void showDocument( URL pUrl, String pTarget )
    {
    }

    public void setStream( String pKey, InputStream pStream )
    {
    }

    public InputStream getStream( String pKey )
    {
        return null;
    }

    public Iterator getStreamKeys()
    {
        return null;
    }
}
