// The start of the app here: Robolectric is the Android host, so MyActivity is launched in it, as the
// launcher would, and what the engine stand-in received is printed.
// Run: mvn -q test -Dtest=StartGame
package jp.co.welrenix.battlecats;

import android.content.Intent;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith( RobolectricTestRunner.class )
public class StartGame {

	@Test
	public void start() {
		// Android makes the manifest's providers before the activity; Robolectric leaves that to us.
		Robolectric.setupContentProvider( FirebaseInitProvider.class, "jp.co.welrenix.battlecats.firebaseinitprovider" );
		Intent launcher = new Intent( Intent.ACTION_MAIN ).addCategory( Intent.CATEGORY_LAUNCHER );
		ActivityController<MyActivity> controller = Robolectric.buildActivity( MyActivity.class, launcher ).setup();
		MyActivity activity = controller.get();
		System.out.println( "MyActivity " + activity.getLifecycle().getCurrentState() );
		for( EngineStandIn.Call call : EngineStandIn.calls() ) {
			System.out.println( "engine <- " + call );
		}
	}
}
