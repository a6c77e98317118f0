// The start of the app here: Robolectric is the Android host, so MyActivity is launched in it, as the
// launcher would, and what the engine stand-in received is printed.
// Run: mvn -q test -Dtest=StartGame
package jp.co.welrenix.battlecats;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class StartGame {

	@Test
	public void start() {
		Intent launcher = new Intent( Intent.ACTION_MAIN ).addCategory( Intent.CATEGORY_LAUNCHER );
		ActivityController<MyActivity> controller = Robolectric.buildActivity( MyActivity.class, launcher ).setup();
		MyActivity activity = controller.get();
		System.out.println( "MyActivity " + activity.getLifecycle().getCurrentState() );
		for( EngineStandIn.Call call : EngineStandIn.calls() ) {
			System.out.println( "engine <- " + call );
		}
	}
}
