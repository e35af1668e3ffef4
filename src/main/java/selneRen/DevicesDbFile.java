package selneRen;

/**
 * Holds the path (or URI) of the board database in use, so that readers created later pick up
 * the same database as the Convertor that set it.
 */
public class DevicesDbFile {

	/**
	 * This field is static, so all code shares one value, and a later set replaces it for every
	 * reader.
	 */
	private static String devicesDb;

	public static void setDevicesDb(String db) {
		devicesDb = db;
	}

	public static String getDevicesDb() {
		return devicesDb;
	}
}
