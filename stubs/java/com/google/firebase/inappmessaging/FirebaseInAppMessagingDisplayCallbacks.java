// Stand-in for Firebase In-App Messaging's display callbacks (not served here): the error reasons.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplayCallbacks {
	enum InAppMessagingErrorReason {
		UNSPECIFIED_RENDER_ERROR
	}
}
