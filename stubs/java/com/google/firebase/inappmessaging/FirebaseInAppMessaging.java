// Stand-in for Firebase In-App Messaging (firebase-inappmessaging-display is not served here). Its
// campaigns come from Firebase's servers, so it shows no message: it keeps the events it is given and
// the listeners added (each once), for a run or a test to read and call as In-App Messaging would.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseInAppMessaging {
	private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();

	public final List<String> events = new ArrayList<>();
	public final Set<Object> listeners = new LinkedHashSet<>();

	public static FirebaseInAppMessaging getInstance() {
		return instance;
	}

	public void triggerEvent( String eventName ) {
		events.add( eventName );
	}

	public void addImpressionListener( FirebaseInAppMessagingImpressionListener listener ) {
		listeners.add( listener );
	}

	public void addDismissListener( FirebaseInAppMessagingDismissListener listener ) {
		listeners.add( listener );
	}

	public void addClickListener( FirebaseInAppMessagingClickListener listener ) {
		listeners.add( listener );
	}

	public void addDisplayErrorListener( FirebaseInAppMessagingDisplayErrorListener listener ) {
		listeners.add( listener );
	}
}
