/*
 * Launches MyActivity from a launcher intent and checks start-up: the activity reaches RESUMED,
 * the engine receives sysInit with the activity itself as its first argument and fsInit exactly
 * once, and the first child of the content view is the GameGLView.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class MyActivityStartTest {

	@Test
	public void launchStartsTheEngineAndShowsTheGameSurface() {
		// Clearing first keeps calls from other tests out of the counts below.
		EngineStandIn.clear();
		Intent launcher = new Intent( Intent.ACTION_MAIN ).addCategory( Intent.CATEGORY_LAUNCHER );
		MyActivity activity = Robolectric.buildActivity( MyActivity.class, launcher ).setup().get();

		assertEquals( Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState() );
		assertSame( activity, EngineStandIn.calls( "sysInit" ).get( 0 ).args[ 0 ] );
		assertEquals( 1, EngineStandIn.calls( "fsInit" ).size() );
		ViewGroup content = activity.findViewById( android.R.id.content );
		assertTrue( content.getChildAt( 0 ) instanceof GameGLView );
	}
}
