/*
 * Stand-in for fr.lri.swingstates.canvas.CNamedTag, written from the model editor's calls only:
 * a tag that transitions match by its name.
 */
package fr.lri.swingstates.canvas;

public class CNamedTag extends CTag {
	private final String name;

	public CNamedTag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
