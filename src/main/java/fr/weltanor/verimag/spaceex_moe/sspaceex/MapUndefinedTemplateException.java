/*
 * A checked exception for a map whose key names no known parameter; it keeps the map and reports
 * the key in its text.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

@SuppressWarnings("serial")
class MapUndefinedTemplateException extends Exception {
	private SxMap _map;
	public MapUndefinedTemplateException(SxMap map) { 
		_map = map;
	}
	public SxMap getMap() { return _map; }
	public String toString()
	{
		return new StringBuilder().
				append("undefined param name '")
				.append(_map.getKey())
				.append("'")
				.toString();
	}
}
