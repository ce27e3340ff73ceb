package marvel.managers;

/**
 * Metronome click type keys
 */
class MetronomeClickType {
	/**
	 * These are compared with equals against the map values. They are not final, so reassigning
	 * them changes matching.
	 */
	public static String
		MAJOR_CLICK = "majorClick",
		MINOR_CLICK = "minorClick"
	;
}
