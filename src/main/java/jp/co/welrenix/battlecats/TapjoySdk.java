/*
 * Abstract contract for the Tapjoy wrapper, filled in by TapjoyImplementation. Callers hand over
 * the GL view, forward activity start and stop, and connect with a key. They then use currency,
 * event and purchase tracking, user settings and named placements. Placements follow a
 * request-then-use order: requestPlacement must run for a name before the ready, available or show
 * calls can answer true, and resetPlacement forgets it. The event methods differ only in how many
 * named long values they attach, from none to three.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

// Tapjoy SDK
public abstract class TapjoySdk extends SdkBase {

	abstract void setView( GLSurfaceView glView );

	abstract void onStart( Activity act );

	abstract void onStop( Activity act );

	abstract void setDebugEnabled( boolean enable );

	abstract void connect( Activity act, GLSurfaceView glView, String key );

	abstract boolean isConnected();

	abstract void getCurrencyBalance();

	abstract void spendCurrency( int amount );

	abstract void trackEvent( String category, String name );

	abstract void trackEventWithParameters( String category, String name, String parameter1, String parameter2 );

	/**
	 * Each value name labels the long value that follows it.
	 */
	abstract void trackEventWithValue( String category, String name, String parameter1, String parameter2, String value1Name, long value1 );

	abstract void trackEventWithTwoValues( String category, String name, String parameter1, String parameter2, String value1Name, long value1, String value2Name, long value2 );

	abstract void trackEventWithThreeValues( String category, String name, String parameter1, String parameter2, String value1Name, long value1, String value2Name, long value2, String value3Name, long value3 );

	abstract void trackPurchaseWithAmount( String productID, String currencyCode, double amount, String receipt, String signature );

	abstract void trackPurchase( String productID, String currencyCode, String priceLabel, String receipt );

	abstract void setUserLevel( int level );

	abstract void belowConsentAge( boolean isBelowConsentAge );

	abstract boolean getComebackPushNotifierFlag();

	abstract void requestPlacement( String placementName, double mediationRevenue );

	abstract boolean isPlacementReady( String placementName );

	abstract boolean isPlacementAvailable( String placementName );

	abstract boolean showPlacement( String placementName );

	abstract void resetPlacement( String placementName );

	abstract void setUserConsent( boolean consent );

}
