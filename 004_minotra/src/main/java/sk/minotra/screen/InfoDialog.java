/*
 * Holds an info dialog's state: a shown flag, a readiness flag cleared on construction, an OK
 * button, panel bounds, an icon and value, title and hint labels.
 */
package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class InfoDialog {
	public boolean active;
	boolean ready = false;
	public TextLabel okButton;
	Bounds panel;
	CenteredImage icon;
	TextLabel2 valueLabel;
	TextLabel2 titleLabel;
	TextLabel2 hintLabel;

	public InfoDialog() {
		this.ready = false;
	}
}
