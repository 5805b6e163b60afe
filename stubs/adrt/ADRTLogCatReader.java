// Stand-in for the log hook of the on-device IDE the app was written in (a host, not rebuilt).
// The app calls it as each component starts; here it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
	public static void onContext(Context context, String ideName) {
	}
}
