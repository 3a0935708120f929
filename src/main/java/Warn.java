/*
 * MIDlet that shows a MainCanvas on the device display and relays start and pause events to the
 * canvas's show and hide callbacks.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Warn extends MIDlet {
	
	/**
	 * Assigned in the constructor, so it holds the most recently created instance.
	 */
	public static Warn instance;
	public Display display;
	MainCanvas canvas; 
	
	public Warn() {
		instance = this;
		
		canvas= new MainCanvas(this); 
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
		
	}

	public void startApp() {
        canvas.showNotify();
	}

	public void pauseApp() {
		
        canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

}
