/*
 * Drives MyActivity's GameGLView and checks what reaches the engine: touches, screen and window
 * metrics, safe insets, start-up and resume from the renderer, focus and visibility on pause, and
 * full-screen handling around the keyboard. launch resets the recorded engine calls and
 * MyActivity's static mInit and mDoResume flags before each test, because static state outlives an
 * activity and would otherwise carry one test's start-up into the next.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith( RobolectricTestRunner.class )
public class GameSurfaceTest {
	private ActivityController<MyActivity> controller;
	private MyActivity activity;
	private GameGLView view;

	@Before
	public void launch() {
		EngineStandIn.clear();
		MyActivity.mInit = false;
		MyActivity.mDoResume = false;
		controller = Robolectric.buildActivity( MyActivity.class ).setup();
		activity = controller.get();
		view = (GameGLView) activity.getGLView();
	}

	@Test
	public void aTouchReachesTheEngineWithThePointersPosition() throws Exception {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, 30f, 40f, 0 ) );
		// The touch may reach the engine after dispatch returns, so the test waits up to five
		// seconds for the call.
		EngineStandIn.Call touch = EngineStandIn.await( "appTouch", 5000 );
		assertNotNull( touch );
		// The engine receives pointer index 0, the action, the x and y given to the event, and a
		// final 1.
		assertArrayEquals( new Object[] { 0, MotionEvent.ACTION_DOWN, 30f, 40f, 1f }, touch.args );
	}

	@Test
	@Config( qualifiers = "sw600dp-w960dp-h600dp" )
	public void afterLayoutTheMetricsFollowTheSurfaceAndTheGettersReadThem() {
		// Layout has already run during setup, so the metrics match the view's size; under the
		// sw600dp qualifier isTablet reports true.
		assertEquals( view.getWidth(), ScreenMetrics.screenWidth );
		assertEquals( view.getHeight(), ScreenMetrics.screenHeight );
		assertTrue( activity.isTablet() );
		// With a design size the game window keeps its ratio, centred: screen = window + 2 * offset.
		EngineStandIn.sizeWidth = 100;
		EngineStandIn.sizeHeight = 100;
		// The 100 by 100 design fits the 500 high surface as 500 by 500, which leaves (900 - 500)
		// / 2 = 200 on each side and nothing above or below.
		view.layout( 0, 0, 900, 500 );
		assertEquals( 500, ScreenMetrics.windowWidth );
		assertEquals( 500, ScreenMetrics.windowHeight );
		assertEquals( 200, activity.getWindowOffsetX() );
		assertEquals( 0, activity.getWindowOffsetY() );
		assertEquals( 1.0f, activity.getWindowScale(), 0f );
		// Cutout insets come to the engine in its units: 100 design pixels over 500 is 0.2.
		DisplayCutout cutout = new DisplayCutout( Insets.of( 40, 0, 0, 0 ), null, null, null, null );
		view.dispatchApplyWindowInsets( new WindowInsets.Builder().setDisplayCutout( cutout ).build() );
		// The 40 pixel left cutout times 0.2 gives the 8 read back; top has no cutout, so it stays
		// 0.
		assertEquals( 8, activity.getSafeInsetLeft() );
		assertEquals( 0, activity.getSafeInsetTop() );
	}

	@Test
	public void theEngineStartsOnceWhenTheSurfaceIsMadeAndResumesOnTheNextFrame() {
		// A renderer made directly, with null GL arguments, shows that onSurfaceCreated starts the
		// engine once however often the surface is created.
		GameGLView.GameRenderer renderer = new GameGLView.GameRenderer();
		renderer.onSurfaceCreated( null, null );
		renderer.onSurfaceCreated( null, null );
		assertEquals( 1, EngineStandIn.calls( "appInit" ).size() );
		assertTrue( MyActivity.mInit );
		// Pausing and resuming arms a resume that the next frame delivers as a single focus-true
		// call, while both frames still update and draw.
		controller.pause().resume();
		renderer.onDrawFrame( null );
		renderer.onDrawFrame( null );
		assertEquals( 1, EngineStandIn.calls( "focus" ).stream().filter( c -> (Boolean) c.args[ 0 ] ).count() );
		assertEquals( 2, EngineStandIn.calls( "appUpdateDraw" ).size() );
	}

	@Test
	public void pausingAfterInitTellsTheEngineItLostFocusAndVisibility() throws Exception {
		// Sets mInit as if the engine had started; pause then reports focus false and visibility
		// false, and visible is awaited because it may arrive later.
		MyActivity.mInit = true;
		controller.pause();
		assertNotNull( EngineStandIn.await( "visible", 5000 ) );
		assertEquals( false, EngineStandIn.calls( "focus" ).get( 0 ).args[ 0 ] );
		assertEquals( false, EngineStandIn.calls( "visible" ).get( 0 ).args[ 0 ] );
	}

	@Test
	public void theKeyboardListenerReportsAChangeOnceAndNotARepeat() {
		// The root view grows past the visible frame as a keyboard would take its place, then shrinks.
		View decor = activity.getWindow().getDecorView();
		int height = decor.getHeight();
		decor.layout( 0, 0, decor.getWidth(), height + 1000 );
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		// Clearing the flags between layouts shows that the listener sets full screen again,
		// rather than the flags being left over.
		view.setSystemUiVisibility( 0 );
		decor.layout( 0, 0, decor.getWidth(), height );
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		// Hidden again: MyActivity goes back to full screen.
		assertTrue( ( view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN ) != 0 );
		view.setSystemUiVisibility( 0 );
		// A further layout at the same height is not a change, so the cleared flags stay 0.
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals( 0, view.getSystemUiVisibility() );
	}
}
