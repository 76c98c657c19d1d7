/*
 * Moves a point along a straight line from a start to an end position in equal steps. Each update
 * while running adds one step; running starts false and must be set by the caller. On reaching the
 * end the point snaps there and finished is set.
 */
package sk.minotra.layout;

public final class Tween {

	public float currentX, currentY;
	private float targetX, targetY;
	public int type;
	private float deltaX, deltaY;
	public boolean finished;
	private float steps;
	public boolean running;
	private boolean increasing;

	public Tween(float startX, float startY, float endX, float endY, float speed) {
		currentX = startX;
		this.currentY = startY;

		this.targetX = endX;
		this.targetY = endY;

		this.deltaX = this.targetX - this.currentX;
		this.deltaY = this.targetY - this.currentY;

		// Speed is a step count: from 0 to 10 with speed 5 takes 5 updates of 2.
		this.steps = speed;

		if (this.targetX > this.currentX) {
			this.increasing = true;
		} else {
			this.increasing = false;
		}

		finished = false;
	}

	public Tween(float startX, float startY, float endX, float endY, float speed, int type) {
		currentX = startX;
		this.currentY = startY;

		this.targetX = endX;
		this.targetY = endY;

		this.deltaX = this.targetX - this.currentX;
		this.deltaY = this.targetY - this.currentY;

		this.steps = speed;

		this.increasing = this.targetX > this.currentX;

		this.type = type;

		finished = false;
	}

	public final void update() {
		if (running) {
			currentX += this.deltaX / steps;
			currentY += this.deltaY / steps;

			if (this.increasing) {
				// Both branches require Y at or below its target, whichever way Y moves.
				if (currentX >= targetX && currentY <= targetY) {
					currentX = this.targetX;
					currentY = this.targetY;
					finished = true;
					running = false;
				}
			} else if (currentX <= targetX && currentY <= targetY) {
				currentX = this.targetX;
				currentY = this.targetY;
				finished = true;
				running = false;
			}
		}
	}
}
