/*
 * Stand-in for fr.lri.swingstates.canvas.CElement, written from the model editor's calls only:
 * the drawing settings that a shape and a tag (for all the shapes that carry it) both take, each
 * returning the element so that calls chain.
 */
package fr.lri.swingstates.canvas;

import java.awt.Paint;

public interface CElement {
	CElement setDrawable(boolean drawable);

	CElement setPickable(boolean pickable);

	/** Opacity of the fill, from 0 (invisible) to 1 (opaque). */
	CElement setTransparencyFill(float alpha);

	CElement setOutlined(boolean outlined);

	CElement setFillPaint(Paint paint);
}
