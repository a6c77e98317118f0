// The game engine's stand-in. MyActivity loads the engine, the native library "native-lib", which
// this project does not have, and declares its entry points as native static methods. Registered as
// a Robolectric shadow of MyActivity (robolectric.properties), it makes Robolectric instrument the
// class, so that loading the library does nothing, and it takes the place of every entry point:
// each call that the Java side makes into the engine is kept with its name and arguments, in
// order, from any thread, for a run or a test to read. Calls that return a value answer plainly
// (0 or false: no URL filtered; no design size unless a run sets one). It is no game: it draws nothing and calls nothing back.
package jp.co.welrenix.battlecats;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements( value = MyActivity.class, isInAndroidSdk = false )
public class EngineStandIn extends ShadowActivity {

	// One call into the engine.
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call( String name, Object[] args ) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			return name + java.util.Arrays.deepToString( args );
		}
	}

	private static final List<Call> calls = new ArrayList<>();

	// The game's design size, which getSizeWidth/getSizeHeight answer: 0 (none) unless a run sets it.
	public static int sizeWidth;
	public static int sizeHeight;

	private static void record( String name, Object... args ) {
		synchronized( calls ) {
			calls.add( new Call( name, args ) );
			calls.notifyAll();
		}
	}

	// Every call so far, in order.
	public static List<Call> calls() {
		synchronized( calls ) {
			return new ArrayList<>( calls );
		}
	}

	// The calls so far with that name, in order.
	public static List<Call> calls( String name ) {
		List<Call> found = new ArrayList<>();
		for( Call call : calls() ) {
			if( call.name.equals( name ) ) {
				found.add( call );
			}
		}
		return found;
	}

	// Waits up to timeoutMillis for a call with that name, and gives the first one (null if none came).
	public static Call await( String name, long timeoutMillis ) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized( calls ) {
			while( true ) {
				for( Call call : calls ) {
					if( call.name.equals( name ) ) {
						return call;
					}
				}
				long left = end - System.currentTimeMillis();
				if( left <= 0 ) {
					return null;
				}
				calls.wait( left );
			}
		}
	}

	public static void clear() {
		synchronized( calls ) {
			calls.clear();
		}
		sizeWidth = 0;
		sizeHeight = 0;
	}

	@Implementation
	protected static void sysInit( MyActivity activity ) {
		record( "sysInit", activity );
	}

	@Implementation
	protected static void fsInit( AssetManager res ) {
		record( "fsInit", res );
	}

	@Implementation
	protected static void gfxInit(  ) {
		record( "gfxInit" );
	}

	@Implementation
	protected static void appInit(  ) {
		record( "appInit" );
	}

	@Implementation
	protected static void appUpdateDraw(  ) {
		record( "appUpdateDraw" );
	}

	@Implementation
	protected static void gfxResize( int x, int y, int w, int h ) {
		record( "gfxResize", x, y, w, h );
	}

	@Implementation
	protected static int getSizeWidth(  ) {
		record( "getSizeWidth" );
		return sizeWidth;
	}

	@Implementation
	protected static int getSizeHeight(  ) {
		record( "getSizeHeight" );
		return sizeHeight;
	}

	@Implementation
	protected static int getWindowWidth(  ) {
		record( "getWindowWidth" );
		return 0;
	}

	@Implementation
	protected static int getWindowHeight(  ) {
		record( "getWindowHeight" );
		return 0;
	}

	@Implementation
	protected static int getDrawableWidth(  ) {
		record( "getDrawableWidth" );
		return 0;
	}

	@Implementation
	protected static int getDrawableHeight(  ) {
		record( "getDrawableHeight" );
		return 0;
	}

	@Implementation
	protected static void appKey( String key, int code, boolean first ) {
		record( "appKey", key, code, first );
	}

	@Implementation
	protected static void appTouch( int i, int eventType, float x, float y, float pressure ) {
		record( "appTouch", i, eventType, x, y, pressure );
	}

	@Implementation
	protected static void focus( boolean active ) {
		record( "focus", active );
	}

	@Implementation
	protected static void visible( boolean active ) {
		record( "visible", active );
	}

	@Implementation
	protected static void showLog( String log ) {
		record( "showLog", log );
	}

	@Implementation
	protected static void request( String url ) {
		record( "request", url );
	}

	@Implementation
	protected static void newResponse( int requestHandle, int connectionState, String errorString, String mimeType, ByteBuffer loadedRange, boolean isEncrypted ) {
		record( "newResponse", requestHandle, connectionState, errorString, mimeType, loadedRange, isEncrypted );
	}

	@Implementation
	protected static void onResponseCodeHeaders( int requestHandle, int statusCode, String headers, String encoding ) {
		record( "onResponseCodeHeaders", requestHandle, statusCode, headers, encoding );
	}

	@Implementation
	protected static void onResponseData( int requestHandle, ByteBuffer data ) {
		record( "onResponseData", requestHandle, data );
	}

	@Implementation
	protected static void onResponseFinish( int requestHandle, boolean success ) {
		record( "onResponseFinish", requestHandle, success );
	}

	@Implementation
	protected static void onButtonClick( int viewHandle ) {
		record( "onButtonClick", viewHandle );
	}

	@Implementation
	protected static void onAlertClick( int alertHandle, int buttonID ) {
		record( "onAlertClick", alertHandle, buttonID );
	}

	@Implementation
	protected static void onIapList( int requestHandle, String[] priceList, boolean status ) {
		record( "onIapList", requestHandle, priceList, status );
	}

	@Implementation
	protected static void onIapBuy( int responseCode, String id, String orderID ) {
		record( "onIapBuy", responseCode, id, orderID );
	}

	@Implementation
	protected static void onIapPurchases( String[] identificationList, String[] orders, String[] purchases ) {
		record( "onIapPurchases", identificationList, orders, purchases );
	}

	@Implementation
	protected static void onIapPurchases2( String[] identificationList, String[] orders, String[] purchases, int[] types ) {
		record( "onIapPurchases2", identificationList, orders, purchases, types );
	}

	@Implementation
	protected static void onWebViewResult( int viewHandle, String url, boolean isError ) {
		record( "onWebViewResult", viewHandle, url, isError );
	}

	@Implementation
	protected static void onWebViewEvalResult( int viewHandle, String url, int requestHandle, boolean status ) {
		record( "onWebViewEvalResult", viewHandle, url, requestHandle, status );
	}

	@Implementation
	protected static boolean onWebViewFilter( int viewHandle, String url ) {
		record( "onWebViewFilter", viewHandle, url );
		return false;
	}

	@Implementation
	protected static void kill(  ) {
		record( "kill" );
	}

	@Implementation
	protected static void runCompletedCallback( int requestHandle ) {
		record( "runCompletedCallback", requestHandle );
	}

	@Implementation
	protected static void firebaseInAppMessagingCallback( String eventName ) {
		record( "firebaseInAppMessagingCallback", eventName );
	}
}
