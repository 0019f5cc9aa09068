/*
 * Maps a placement keyword to one of three constants: west and east match case-insensitively, and
 * any other string falls back to AUTO. Each constant prints as its lowercase keyword.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

public enum PlacementType {
	WEST("west"), EAST("east"), AUTO("auto");
	private final String description;

	private PlacementType(String d) {
		description = d;
	}

	/**
	 * For example, "WEST" gives WEST and "north" gives AUTO; a null s throws NullPointerException
	 * because equalsIgnoreCase is called on it.
	 */
	public static PlacementType get(String s) {
		if (s.equalsIgnoreCase("west")) {
			return WEST;
		} else if (s.equalsIgnoreCase("east")) {
			return EAST;
		} else
			return AUTO;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return getDescription();
	}

}
