// Stand-in for the PubMatic OpenWrap SDK's utility (not served here): runs a task on the main thread.
package ia;

import android.os.Handler;
import android.os.Looper;

public class i_2 {
	public static void D( Runnable runnable ) {
		if( Looper.myLooper() == Looper.getMainLooper() ) {
			runnable.run();
		} else {
			new Handler( Looper.getMainLooper() ).post( runnable );
		}
	}
}
