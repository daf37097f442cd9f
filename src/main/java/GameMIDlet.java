/*
 * All start-up happens in the constructor, which sets stageIndex 1 on the GameScreen created with
 * the field, loads its main assets, makes it current and runs it on a new thread; startApp,
 * pauseApp and destroyApp do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet
{
    GameScreen canvas = new GameScreen(this);
    public GameMIDlet()
    {
        canvas.stageIndex = 1 ;
        canvas.loadMainAssets();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {

    }

    protected void pauseApp()
    {

    }

    protected void startApp() throws MIDletStateChangeException
    {

    }
}
