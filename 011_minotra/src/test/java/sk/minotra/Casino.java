package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import testkit.Phone;

/** What the casino's tests share: starting either build afresh and reading the screens' private state. */
final class Casino {

	/**
	 * The two builds' MIDlet classes; the descriptors' paths are relative to this build's folder.
	 */
	static final String TOUCH = "sk.minotra.GameMidlet", KEYPAD = "sk.minotra.MidletRegistry";
	static final String TOUCH_JAD = "011_minotra.jad", KEYPAD_JAD = "../014_minotra/014_minotra.jad";

	static MIDlet startTouch() throws Exception {
		forget(true);
		return Phone.start(TOUCH, TOUCH_JAD, 240, 400);
	}

	static MIDlet startKeypad() throws Exception {
		forget(false);
		return Phone.start(KEYPAD, KEYPAD_JAD, 176, 220);
	}

	/**
	 * Starts a build again on the record stores the last start wrote, as a new start of the phone's
	 * VM would: the MIDlet's canvas and the profile and statistics held in memory are dropped first.
	 */
	static MIDlet restart(boolean touch) throws Exception {
		forget(touch);
		return touch ? Phone.restart(TOUCH, TOUCH_JAD, 240, 400) : Phone.restart(KEYPAD, KEYPAD_JAD, 176, 220);
	}

	/** Drops the MIDlet's canvas and the profile and statistics held in memory, as a new start of the phone's VM would. */
	private static void forget(boolean touch) throws Exception {
		set(touch ? GameMidlet.class : MidletRegistry.class, touch ? "canvasMain" : "view", null);
		new GameSettings().load(new DataInputStream(new ByteArrayInputStream(new byte[4])));
		new GameStats().load(new DataInputStream(new ByteArrayInputStream(new byte[4])));
	}

	/** The screen on top of the canvas's stack. */
	static Object screen() throws Exception {
		Object canvas = Phone.current();
		if (!(canvas instanceof MainCanvas || canvas instanceof GameView))
			return null;
		Vector screens = (Vector) get(canvas, "screens");
		return screens.isEmpty() ? null : screens.lastElement();
	}

	static Object get(Object owner, String name) throws Exception {
		// A Class owner names a static field, read with no instance.
		return field(owner instanceof Class ? (Class) owner : owner.getClass(), name).get(owner instanceof Class ? null : owner);
	}

	static int integer(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner instanceof Class ? (Class) owner : owner.getClass(), name).set(owner instanceof Class ? null : owner, value);
	}

	/** A field the type or one of its superclasses declares. */
	private static Field field(Class type, String name) throws Exception {
		// Stops below Object, so fields of Object are never looked up.
		for (Class t = type; t.getSuperclass() != null; t = t.getSuperclass()) {
			try {
				Field f = t.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits until the screen on top is of a type and in a state (and sub-state, unless -1), with no change of state pending. */
	static Object waitFor(final Class type, final int state, final int subState) {
		// Each screen type names its pending-change flag differently.
		final String pending = type == sk.minotra.game.MainMenu.class ? "transitionPending"
				: type == sk.minotra.g.GameScreen2.class ? "transitioning" : "switching";
		final Object[] found = new Object[1];
		Phone.waitFor(type.getName() + " in state " + state + "/" + subState, new Phone.Condition() {
			public boolean holds() throws Exception {
				Object s = screen();
				found[0] = s;
				// The pending flag must be false too, or the wait could end during a change of
				// screen.
				return type.isInstance(s) && integer(s, "state") == state && (subState == -1 || integer(s, "subState") == subState)
						&& !((Boolean) get(s, pending)).booleanValue();
			}
		});
		return found[0];
	}
}
