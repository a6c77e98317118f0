/*
 * Robolectric tests for the views MyActivity creates for the engine by handle: buttons, labels, a
 * toolbar, web views and a browser. Each test clears EngineStandIn before building the activity,
 * so only its own engine calls are seen. The tests drive views through the handle methods and read
 * them back through gViewMap, shadows or the calls EngineStandIn captured. The web view test
 * replays page, error and navigation events on the view's client and checks what reaches the
 * engine and what deleteView cleans up.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class EngineViewsTest {
	private MyActivity activity;

	@Before
	public void launch() {
		// Cleared first so calls left over from an earlier test are not counted.
		EngineStandIn.clear();
		activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
	}

	@Test
	public void aFramedButtonShowsAtItsFrameAndReportsItsClick() throws Exception {
		int button = activity.newButton( 0, false );
		// A new button stays hidden until it is given a frame.
		assertFalse( activity.isViewVisible( button ) );
		activity.setViewFrame( button, 10, 20, 100, 50 );
		View view = activity.gViewMap.get( button );
		assertTrue( activity.isViewVisible( button ) );
		// The frame's x becomes the left margin and its width the layout width.
		assertEquals( 10, ( (RelativeLayout.LayoutParams) view.getLayoutParams() ).leftMargin );
		assertEquals( 100, view.getLayoutParams().width );
		view.performClick();
		// The click reaches the engine asynchronously, so the test waits up to 5000 ms and checks
		// that the first argument is the button's handle.
		assertEquals( button, EngineStandIn.await( "onButtonClick", 5000 ).args[ 0 ] );
	}

	@Test
	public void anImageButtonTakesItsImageFromTheAssets() {
		int button = activity.newButton( 0, true );
		activity.setButtonImage( button, "button.png" );
		// The test expects button.png in the assets to be 8 by 6 pixels.
		assertEquals( 8, activity.getButtonImageWidth( button, "" ) );
		assertEquals( 6, activity.getButtonImageHeight( button, "" ) );
	}

	@Test
	public void aLabelTakesTextAndColours() {
		int label = activity.newLabel( 0, activity.getFontHandle( "sans-serif", 14f ) );
		activity.setLabelText( label, "Hello" );
		// Components go in r, g, b, a order from 0 to 255 and end up as ARGB ints: opaque red is
		// 0xffff0000, and blue at alpha 128 is 0x800000ff.
		activity.setLabelTextColor( label, 255, 0, 0, 255 );
		activity.setLabelColor( label, 0, 0, 255, 128 );
		TextView view = (TextView) activity.gViewMap.get( label );
		assertEquals( "Hello", view.getText().toString() );
		assertEquals( 0xffff0000, view.getCurrentTextColor() );
		assertEquals( 0x800000ff, ( (ColorDrawable) view.getBackground() ).getColor() );
	}

	@Test
	public void aToolbarBecomesTheSupportActionBarWithoutTitle() {
		int toolbar = activity.newToolbar( 0, 0, 200, 0, 56 );
		ActionBar bar = activity.getSupportActionBar();
		assertNotNull( bar );
		// Masking the display options with DISPLAY_SHOW_TITLE gives 0 when the title is off.
		assertEquals( 0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE );
		assertTrue( activity.isViewVisible( toolbar ) );
	}

	@Test
	public void aWebViewLoadsWithItsCookieAndReportsPagesErrorsAndNavigation() throws Exception {
		int handle = activity.newWebView( 0, 0, 300, 200, 255, 255, 255, 255 );
		WebView web = (WebView) activity.gViewMap.get( handle );
		// The cookie strings are set for the URL, as the CookieManager check that follows
		// confirms.
		activity.setWebViewUrl( handle, "https://game.example/news", new String[] { "lang=ja" } );
		assertEquals( "https://game.example/news", shadowOf( web ).getLastLoadedUrl() );
		assertTrue( CookieManager.getInstance().getCookie( "https://game.example/news" ).contains( "lang=ja" ) );

		WebViewClient client = shadowOf( web ).getWebViewClient();
		client.onPageFinished( web, "https://game.example/news" );
		// A main-frame error for a mixed-case URL; the engine is expected to receive it
		// lowercased, with the error flag true.
		client.onReceivedError( web, mainFrame( "https://game.example/Broken?ID=X" ), new WebResourceError() {
			public int getErrorCode() { return -2; }
			public CharSequence getDescription() { return "failed"; }
		} );
		client.onPageFinished( web, "https://game.example/Broken?ID=X" );
		// false leaves loading to the web view, while the engine still gets the URL as
		// onWebViewFilter's second argument.
		assertFalse( client.shouldOverrideUrlLoading( web, "https://game.example/next" ) );
		assertEquals( "https://game.example/next", EngineStandIn.await( "onWebViewFilter", 5000 ).args[ 1 ] );
		// Three events give two results: the broken page's error and finish count once, and that
		// entry carries the error flag.
		assertEquals( 2, EngineStandIn.calls( "onWebViewResult" ).size() );
		assertEquals( "https://game.example/news", EngineStandIn.calls( "onWebViewResult" ).get( 0 ).args[ 1 ] );
		Object[] error = EngineStandIn.calls( "onWebViewResult" ).get( 1 ).args;
		assertEquals( "https://game.example/broken?id=x", error[ 1 ] );
		assertEquals( true, error[ 2 ] );

		// deleteView must drop the handle from both maps and detach the view from its parent.
		activity.deleteView( handle );
		assertFalse( activity.gViewMap.containsKey( handle ) );
		assertFalse( activity.gCustomWebChromeClientMap.containsKey( handle ) );
		assertTrue( web.getParent() == null );
	}

	@Test
	public void aSecondBrowserWaitsForTheFirstToClose() {
		ViewGroup content = activity.findViewById( android.R.id.content );
		int before = content.getChildCount();
		activity.openBrowser( "https://game.example/", 0, 0, 300, 200, 0, 0, 0 );
		activity.openBrowser( "https://game.example/other", 0, 0, 300, 200, 0, 0, 0 );
		// Two openBrowser calls add a single view, and closeBrowser brings the count back to where
		// it started.
		assertEquals( before + 1, content.getChildCount() );
		activity.closeBrowser();
		assertEquals( before, content.getChildCount() );
	}

	/**
	 * A minimal main-frame GET request for onReceivedError; only the URL and the main-frame flag
	 * carry test data.
	 */
	private static WebResourceRequest mainFrame( String url ) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse( url ); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		};
	}
}
