/*
 * Stand-in for fr.lri.swingstates.canvas.CTag, written from the model editor's calls only: the
 * common base of named and extensional tags. A tag-level setting applies to the shapes that
 * carry the tag at that moment.
 */
package fr.lri.swingstates.canvas;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

public abstract class CTag implements CElement {
	final List<CShape> shapes = new ArrayList<CShape>();

	CTag() {
	}

	// Open point (settings on a tag no shape carries yet): applied to the current shapes only,
	// so they are not remembered for shapes tagged later.
	private List<CShape> now() {
		return new ArrayList<CShape>(shapes);
	}

	public CElement setDrawable(boolean drawable) {
		for (CShape s : now())
			s.setDrawable(drawable);
		return this;
	}

	public CElement setPickable(boolean pickable) {
		for (CShape s : now())
			s.setPickable(pickable);
		return this;
	}

	public CElement setTransparencyFill(float alpha) {
		for (CShape s : now())
			s.setTransparencyFill(alpha);
		return this;
	}

	public CElement setOutlined(boolean outlined) {
		for (CShape s : now())
			s.setOutlined(outlined);
		return this;
	}

	public CElement setFillPaint(Paint paint) {
		for (CShape s : now())
			s.setFillPaint(paint);
		return this;
	}
}
