/*
 * Passes engine calls to the In-App Messaging and Crashlytics singletons. The add methods register
 * the listener objects held on the given MyActivity rather than new ones. triggerEvent asks In-App
 * Messaging to show any message set for that event. leaveBreadcrumb adds a line to the Crashlytics
 * log that goes with a crash report.
 */
package jp.co.welrenix.battlecats;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

// Firebase SDK の実装：In-App Messaging と Crashlytics
class FirebaseImplementation extends FirebaseSdk {

	@Override
	public void triggerEvent( String event ) {
		FirebaseInAppMessaging.getInstance().triggerEvent( event );
	}

	@Override
	public void addImpressionListener( MyActivity act ) {
		FirebaseInAppMessaging.getInstance().addImpressionListener( act.myFirebaseInAppMessagingImpressionListener );
	}

	@Override
	public void addDismissListener( MyActivity act ) {
		FirebaseInAppMessaging.getInstance().addDismissListener( act.myFirebaseInAppMessagingDismissListener );
	}

	@Override
	public void addClickListener( MyActivity act ) {
		FirebaseInAppMessaging.getInstance().addClickListener( act.myFirebaseInAppMessagingClickListener );
	}

	@Override
	public void addDisplayErrorListener( MyActivity act ) {
		FirebaseInAppMessaging.getInstance().addDisplayErrorListener( act.myFirebaseInAppMessagingDisplayErrorListener );
	}

	@Override
	public void leaveBreadcrumb( MyActivity act, String message ) {
		FirebaseCrashlytics.getInstance().log( message );
	}

	@Override
	public void setUserId( MyActivity act, String userId ) {
		FirebaseCrashlytics.getInstance().setUserId( userId );
	}
}
