package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.Canvas;

/**
 * The canvas of one component panel. It takes the keyboard focus, so the key transitions of the
 * panel's machines (Delete, Escape, N) can fire.
 */
@SuppressWarnings("serial")
public class GCanvas extends Canvas {
	/** The panel that owns this canvas. */
	private final PanelComponent _owner;

	public GCanvas(PanelComponent owner) {
		super();
		_owner = owner;
		setFocusable(true);
	}

	PanelComponent getOwner() {
		return _owner;
	}
}
