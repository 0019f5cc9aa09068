/*
 * Stand-in for fr.lri.swingstates.canvas.CExtensionalTag, written from the model editor's calls
 * only: a tag defined by the shapes it is added to; transitions match it by its class.
 */
package fr.lri.swingstates.canvas;

public class CExtensionalTag extends CTag {
	final Canvas canvas;

	public CExtensionalTag(Canvas canvas) {
		this.canvas = canvas;
	}
}
