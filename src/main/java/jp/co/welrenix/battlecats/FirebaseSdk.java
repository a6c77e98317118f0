/*
 * Abstract face of the Firebase calls the engine makes: triggering in-app messages and listening
 * to them, plus Crashlytics breadcrumbs and user ID; FirebaseImplementation fills it.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;

// Firebase SDK
public abstract class FirebaseSdk extends SdkBase {

	abstract void triggerEvent( String event );

	abstract void addImpressionListener( MyActivity act );

	abstract void addDismissListener( MyActivity act );

	abstract void addClickListener( MyActivity act );

	abstract void addDisplayErrorListener( MyActivity act );

	abstract void leaveBreadcrumb( MyActivity act, String message );

	abstract void setUserId( MyActivity act, String userId );

}
