package sk.minotra.layout;

/** Linear ping-pong tween between a start value and end value at
 * a fixed rate.
 */
public final class PingPongTween {
	
	/** Start the tween.
	 * In one-way mode the looping flag keeps the tween running
	 * after it reaches the end value.
	 */
	final public void play(boolean looping) {
		this.looping = looping;
		this.running = true;
	}
	
	/**  Stop the tween and rewind it to start.
	 */
	final public void reset() {
		this.looping = false;
		this.running = false;
		this.value = this.start;
		this.forward = true;
	}
	
	/**  Advance the tween.
	 * Set the tween animation to the next position.
	 */
	final public void advance() {
		if (running) {
			if (mode == 0) {
				if (forward) {
					value += step;
					if (reversed) {
						if (value <= end) {
							value = end;
							forward = false;
						}
					} else {
						if (value >= end) {
							value = end;
							forward = false;
						}
					}
				} else {
					value -= step;
					if (reversed) {
						if (value >= start) {
							value = start;
							forward = true;
						}
					} else {
						if (value <= start) {
							value = start;
							forward = true;
						}
					}
				}
			} else {
				value += step;
				if (reversed) {
					if (value <= end) {
						value = end;
						if (!looping) {
							running = false;
						}
					}
				} else {
					if (value >= end) {
						value = end;
						if (!looping) {
							running = false;
						}
					}
				}
			}
		}
	}
	
	/** Setup Tween.
	 * Set up the tween animation to go between a start and end point,
	 * using the given step counts for movement.
	 * @param start Start value
	 * @param delta Difference between end and start
	 * @param step Step
	 */
	final public void setPingPong(int start, int delta, int step) {
		forward = true;
		this.start = start;
		this.end = this.start+delta;
		this.step = step;
		if (this.end < this.start) {
			this.reversed = true;
		} else {
			this.reversed = false;
		}
		mode = 0;
		value = this.start;
	}
	
	/** Setup Tween.
	 * Set up a looping or one-time tween inbetween a start and end value
	 * using the given step counts for movement).
	 * @param start Start value
	 * @param end End value
	 * @param step Step
	 */
	final public void setOneWay(int start, int end, int step) {
		mode = 1;
		this.start = start;
		this.end = end;
		this.step = step;
		if (this.end < this.start) {
			this.reversed = true;
		} else {
			this.reversed = false;
		}
		value = this.start;
	}
		
	/** Current interpolated tween value */
	public int value;
	
	/** Tween start */
	private int start;	
	/** Tween end */
	private int end;	
	/** Tween movement step */
	private int step;	
	/** Is movement forward?. False means movement is backward */
	private boolean forward;	
	/** Is the tween reversed (end below start)? */
	private boolean reversed;
	/** Tween looping flag. If false, a one-way tween stops at the end value. */
	private boolean looping;
	/** Is the tween currently running? */
	private boolean running;	
	/** Type of the tween. Either looping ping-pong or one-time tween. */
	private int mode = 0;
	
}
