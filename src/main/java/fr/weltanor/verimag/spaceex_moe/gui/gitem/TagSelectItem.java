/*
 * A SwingStates extensional tag on a canvas that carries one GItem, which package code can read
 * and replace.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.Canvas;

@SuppressWarnings("serial")
class TagSelectItem extends CExtensionalTag
{
	private GItem _item;
	public TagSelectItem(Canvas canvas, GItem item)
	{
		super(canvas);
		_item = item;
	}
	
	GItem getItem() { return _item; }
	void setItem(GItem item) { _item = item; }
}
