package brametor.platforms;

/**
 * The HVM on AVR platform. There is one instance, got from <code>getInstance()</code>.
 */
public class HVMAVR {

	private static HVMAVR instance = null;

	private HVMAVR() {
	}

	public static HVMAVR getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null)
			instance = new HVMAVR();
		return instance;
	}
}
