/*
 * Holds one static, insertion-ordered map shared across the whole process.
 */
package app.media2;

import java.util.LinkedHashMap;

public abstract class RegistryHolder {

	public static final LinkedHashMap registry = new LinkedHashMap();
}
