/*
 * Null-safe check that a string is null or has zero length.
 */
package sellalin.base.util;

public class DataUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
