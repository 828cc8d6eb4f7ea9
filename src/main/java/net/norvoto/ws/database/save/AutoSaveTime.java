/*
 * Maps stored integer codes to save-timing options; forCode returns AT_STARTUP for any code it
 * does not recognise.
 */
package net.norvoto.ws.database.save;

public enum AutoSaveTime {

	AT_SHUTDOWN(0),
	AT_STARTUP(1),
	AT_TIME(2);

	public int code;

	private AutoSaveTime(int code) {
		this.code = code;
	}

	public static AutoSaveTime forCode(int code) {
		for (AutoSaveTime time : values()) {
			if (time.code == code) {
				return time;
			}
		}
		return AT_STARTUP;
	}
}
