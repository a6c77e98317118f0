/*
 * Posts a notification carried inside a broadcast intent. onReceive first asks isForeground, which
 * reads this process's importance from ActivityManager, and drops the broadcast while the app is
 * on screen unless the intent sets the foreground flag. Otherwise it creates the carried channel
 * on Android O and later, then hands the carried Notification and id to NotificationManager.
 */
package jp.co.welrenix.battlecats;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

// 通知の発行：アラームのブロードキャストを受けて、運ばれてきた通知を出す
public class NotificationPublisher extends BroadcastReceiver {
	/**
	 * Intent extra keys; whoever schedules the broadcast must put values under these exact names,
	 * or onReceive reads nulls, false and 0.
	 */
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String NOTIFICATION = "notification";
	public static final String NOTIFICATION_CHANNEL = "notification_channel";
	public static final String FOREGROUND_ENABLED = "foreground_enabled";

	@Override
	public void onReceive( Context context, Intent intent ) {
		// While the app is in the foreground, only notifications scheduled with the foreground
		// flag are posted.
		if( isForeground() && !intent.getBooleanExtra( FOREGROUND_ENABLED, false ) ) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			// A channel must exist before posting on O and later, so it is created from the intent
			// on each broadcast that carries one.
			NotificationChannel channel = intent.getParcelableExtra( NOTIFICATION_CHANNEL );
			if( channel != null ) {
				notificationManager.createNotificationChannel( channel );
			}
		}
		Notification notification = intent.getParcelableExtra( NOTIFICATION );
		// A missing id extra falls back to 0, so notifications scheduled without an id replace one
		// another.
		notificationManager.notify( intent.getIntExtra( NOTIFICATION_ID, 0 ), notification );
	}

	private static boolean isForeground() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills the info object passed in; only its importance field is read.
		ActivityManager.getMyMemoryState( info );
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
}
