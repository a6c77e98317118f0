/*
 * Passes each in-app message click on as the name "messageClicked"; the message and its action are
 * not forwarded.
 */
package jp.co.welrenix.battlecats;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

// Firebase In-App Messaging：メッセージのクリックをエンジンへ通知
public class FirebaseClickListener implements FirebaseInAppMessagingClickListener {

	@Override
	public void messageClicked( InAppMessage inAppMessage, Action action ) {
		MyActivity.firebaseInAppMessagingCallback( "messageClicked" );
	}
}
