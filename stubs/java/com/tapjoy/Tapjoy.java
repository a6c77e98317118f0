// Stand-in for the Tapjoy SDK, which is not served here. There is no Tapjoy server, so it serves no
// content: it keeps what it is told (connection, debug, user level, consent flags, events, purchases,
// currency spent, activity starts and stops) for a run or a test to read.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tapjoy {

	// One tracked event: category, name, two parameters and named values.
	public static class Event {
		public final String category, name, parameter1, parameter2;
		public final Map<String, Long> values;

		Event( String category, String name, String parameter1, String parameter2, Map<String, Long> values ) {
			this.category = category;
			this.name = name;
			this.parameter1 = parameter1;
			this.parameter2 = parameter2;
			this.values = values;
		}
	}

	public static String sdkKey;
	public static boolean connected;
	public static boolean debugEnabled;
	public static Activity activity;
	public static int userLevel;
	public static Boolean belowConsentAge;
	public static Boolean userConsent;
	public static int currencyBalance;
	public static final List<Integer> currencySpent = new ArrayList<>();
	public static final List<Event> events = new ArrayList<>();
	// Each purchase as its fields in order: product, currency, price, receipt, signature.
	public static final List<Object[]> purchases = new ArrayList<>();

	public static void connect( Context context, String key ) {
		sdkKey = key;
		connected = true;
	}

	public static boolean isConnected() {
		return connected;
	}

	public static void setDebugEnabled( boolean enable ) {
		debugEnabled = enable;
	}

	public static void onActivityStart( Activity act ) {
		activity = act;
	}

	public static void onActivityStop( Activity act ) {
		activity = null;
	}

	public static int getCurrencyBalance() {
		return currencyBalance;
	}

	public static void spendCurrency( int amount ) {
		currencySpent.add( amount );
		currencyBalance -= amount;
	}

	public static void trackEvent( String category, String name, String parameter1, String parameter2, Map<String, Long> values ) {
		events.add( new Event( category, name, parameter1, parameter2, new LinkedHashMap<>( values ) ) );
	}

	public static void trackPurchase( String productId, String currencyCode, Object price, String receipt, String signature ) {
		purchases.add( new Object[] { productId, currencyCode, price, receipt, signature } );
	}

	public static void setUserLevel( int level ) {
		userLevel = level;
	}

	public static void belowConsentAge( boolean below ) {
		belowConsentAge = below;
	}

	public static void setUserConsent( boolean consent ) {
		userConsent = consent;
	}

	// Whether a comeback push from Tapjoy opened the app: no server sends one here.
	public static boolean getComebackPushNotifierFlag() {
		return false;
	}

	public static TJPlacement getPlacement( String name ) {
		return new TJPlacement( name );
	}
}
