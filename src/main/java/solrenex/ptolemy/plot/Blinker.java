package solrenex.ptolemy.plot;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Creates a "blinker" Canvas for highlighting rectangle portions of the screen.
 * 
 * @see java.awt.Canvas
 */
public class Blinker extends Canvas implements Runnable {
	private Graphics g;

	int _x, _y, _width, _height;

	Thread thread;

	/**
	 * Creates a blinker.
	 * 
	 * @param g
	 *            a graphics object.
	 * @param x
	 *            x position.
	 * @param y
	 *            y position.
	 * @param width
	 *            width.
	 * @param height
	 *            height.
	 */
	public Blinker(Graphics g, int x, int y, int width, int height) {
		this.g = g;

		_x = x;
		_y = y;

		_width = width;
		_height = height;
	}

	/**
	 * Highlights the same area in the canvas for 1 second and then repaints
	 * it.
	 */
	public void blink() {
		// Only one blink runs at a time; a running one is stopped before a new thread starts.
		if (thread != null) {
			thread.stop();
		}

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * The run method to get the thread going.
	 */
	public void run() {
		try {
			// The rectangle is drawn in XOR mode and stays for 1000 ms; drawn again, it is erased,
			// and the graphics object goes back to paint mode.
			g.setXORMode(Color.orange);
			g.setColor(Color.red);
			g.drawRect(_x, _y, _width, _height);
			Thread.sleep(1000);
			g.drawRect(_x, _y, _width, _height);
			g.setPaintMode();
			paint(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
