/*
 * Holds a result dialog's buttons, bounds, icon and labels as fields. The constructor only clears
 * ready, so all references start null.
 */
package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class EndlessResultDialog {
	public boolean active;
	boolean ready = false;
	public TextLabel nextButton;
	public TextLabel backButton;
	Bounds panel;
	CenteredImage icon;
	TextLabel2 bestLabel;
	TextLabel2 valueLabel;
	TextLabel2 hintLabel;

	public EndlessResultDialog() {
		this.ready = false;
	}
}
