package sk.minotra.screen;

import sk.minotra.ui.Bounds;
import sk.minotra.ui.CenteredImage;
import sk.minotra.ui.TextLabel;
import sk.minotra.ui.TextLabel2;

public final class ItemSlots {
	public boolean enabled;
	boolean ready = false;
	public TextLabel first;
	public TextLabel second;
	Bounds bounds;
	CenteredImage image;
	TextLabel2 countLabel;
	TextLabel2 nameLabel;
	TextLabel2 costLabel;

	public ItemSlots() {
		this.ready = false;
	}
}
