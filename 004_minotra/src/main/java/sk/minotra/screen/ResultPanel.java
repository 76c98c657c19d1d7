package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class ResultPanel {
	public boolean enabled;
	boolean ready = false;
	public TextLabel titleLabel;
	Bounds bounds;
	CenteredImage panelImage;
	TextLabel2 scoreLabel;
	TextLabel2 bestLabel;
	TextLabel2 hintLabel;

	public ResultPanel() {
		this.ready = false;
	}
}
