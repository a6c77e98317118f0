/*
 * Implements TapjoySdk by forwarding calls to the static Tapjoy API, keeping a map of placements
 * by name. requestPlacement gets a placement from Tapjoy, stores it and starts loading content.
 * The ready, available and show calls look the name up and answer false when it was never
 * requested or resetPlacement removed it. The event-tracking variants pack their optional named
 * values into an ordered map through values().
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

// Tapjoy SDK の実装
class TapjoyImplementation extends TapjoySdk {
	private GLSurfaceView mGLView;
	/**
	 * A repeated request for the same name replaces the earlier placement object.
	 */
	private final Map<String, TJPlacement> mPlacements = new HashMap<>();

	@Override
	public void setView( GLSurfaceView glView ) {
		mGLView = glView;
	}

	@Override
	public void onStart( Activity act ) {
		Tapjoy.onActivityStart( act );
	}

	@Override
	public void onStop( Activity act ) {
		Tapjoy.onActivityStop( act );
	}

	@Override
	public void setDebugEnabled( boolean enable ) {
		Tapjoy.setDebugEnabled( enable );
	}

	@Override
	public void connect( Activity act, GLSurfaceView glView, String key ) {
		mGLView = glView;
		// Tapjoy is given the application context rather than the activity.
		Tapjoy.connect( act.getApplicationContext(), key );
	}

	@Override
	public boolean isConnected() {
		return Tapjoy.isConnected();
	}

	@Override
	public void getCurrencyBalance() {
		Tapjoy.getCurrencyBalance();
	}

	@Override
	public void spendCurrency( int amount ) {
		Tapjoy.spendCurrency( amount );
	}

	/**
	 * Takes alternating name and value arguments, so pair i is elements 2i and 2i+1. The
	 * LinkedHashMap keeps their order: values("gold", 5L, "gems", 2L) gives {gold=5, gems=2}. An
	 * odd count throws ArrayIndexOutOfBoundsException, and a non-String name or non-Long value
	 * throws ClassCastException. Callers' long arguments autobox to Long.
	 */
	private static Map<String, Long> values( Object... namesAndValues ) {
		Map<String, Long> values = new LinkedHashMap<>();
		for( int i = 0; i < namesAndValues.length; i += 2 ) {
			values.put( (String) namesAndValues[ i ], (Long) namesAndValues[ i + 1 ] );
		}
		return values;
	}

	@Override
	public void trackEvent( String category, String name ) {
		// Both parameters go as null, and values() supplies an empty map rather than null.
		Tapjoy.trackEvent( category, name, null, null, values() );
	}

	@Override
	public void trackEventWithParameters( String category, String name, String parameter1, String parameter2 ) {
		Tapjoy.trackEvent( category, name, parameter1, parameter2, values() );
	}

	@Override
	public void trackEventWithValue( String category, String name, String parameter1, String parameter2, String value1Name, long value1 ) {
		Tapjoy.trackEvent( category, name, parameter1, parameter2, values( value1Name, value1 ) );
	}

	@Override
	public void trackEventWithTwoValues( String category, String name, String parameter1, String parameter2, String value1Name, long value1, String value2Name, long value2 ) {
		Tapjoy.trackEvent( category, name, parameter1, parameter2, values( value1Name, value1, value2Name, value2 ) );
	}

	@Override
	public void trackEventWithThreeValues( String category, String name, String parameter1, String parameter2, String value1Name, long value1, String value2Name, long value2, String value3Name, long value3 ) {
		Tapjoy.trackEvent( category, name, parameter1, parameter2, values( value1Name, value1, value2Name, value2, value3Name, value3 ) );
	}

	@Override
	public void trackPurchaseWithAmount( String productID, String currencyCode, double amount, String receipt, String signature ) {
		Tapjoy.trackPurchase( productID, currencyCode, amount, receipt, signature );
	}

	@Override
	public void trackPurchase( String productID, String currencyCode, String priceLabel, String receipt ) {
		// Unlike trackPurchaseWithAmount, this passes a price label instead of a numeric amount
		// and sends a null signature.
		Tapjoy.trackPurchase( productID, currencyCode, priceLabel, receipt, null );
	}

	@Override
	public void setUserLevel( int level ) {
		Tapjoy.setUserLevel( level );
	}

	@Override
	public void belowConsentAge( boolean isBelowConsentAge ) {
		Tapjoy.belowConsentAge( isBelowConsentAge );
	}

	@Override
	public boolean getComebackPushNotifierFlag() {
		return Tapjoy.getComebackPushNotifierFlag();
	}

	@Override
	public void requestPlacement( String placementName, double mediationRevenue ) {
		// The placement is stored before requestContent, so the readiness checks can find it while
		// content is still loading.
		TJPlacement placement = Tapjoy.getPlacement( placementName );
		mPlacements.put( placementName, placement );
		placement.requestContent( mediationRevenue );
	}

	@Override
	public boolean isPlacementReady( String placementName ) {
		TJPlacement placement = mPlacements.get( placementName );
		// Ready and available are separate Tapjoy states; both are false for a name that was never
		// requested.
		return placement != null && placement.isContentReady();
	}

	@Override
	public boolean isPlacementAvailable( String placementName ) {
		TJPlacement placement = mPlacements.get( placementName );
		return placement != null && placement.isContentAvailable();
	}

	@Override
	public boolean showPlacement( String placementName ) {
		TJPlacement placement = mPlacements.get( placementName );
		// False when nothing was requested under the name; otherwise whatever showContent returns.
		return placement != null && placement.showContent();
	}

	@Override
	public void resetPlacement( String placementName ) {
		// Only the local reference is dropped; the checks answer false until the name is requested
		// again.
		mPlacements.remove( placementName );
	}

	@Override
	public void setUserConsent( boolean consent ) {
		Tapjoy.setUserConsent( consent );
	}
}
