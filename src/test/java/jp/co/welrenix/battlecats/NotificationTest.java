/*
 * Checks MyActivity's local notifications: scheduling sets an alarm and stores its details in the
 * default SharedPreferences under keys built from "notification_" and the key,
 * NotificationPublisher posts when handed the alarm's broadcast, and cancelling clears the alarm,
 * the notification and the stored values. It also covers the POST_NOTIFICATIONS permission, both
 * as a bar to scheduling and through the request-and-answer flow. launch builds a fresh activity
 * before each test and takes its alarm-manager shadow and preferences.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith( RobolectricTestRunner.class )
public class NotificationTest {
	private static final String KEY = "EVENT_CALENDAR_1";
	private MyActivity activity;
	private ShadowAlarmManager alarms;
	private SharedPreferences prefs;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity( MyActivity.class ).setup().get();
		alarms = shadowOf( (AlarmManager) activity.getSystemService( Context.ALARM_SERVICE ) );
		prefs = PreferenceManager.getDefaultSharedPreferences( activity );
	}

	@Test
	public void aScheduledNotificationIsPostedByItsAlarmAndCancelRemovesIt() {
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
		activity.setNotificationForegroundEnabled( true );
		activity.scheduleNotification( 60f, "message", "Title", "Text", KEY, false );

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The app's clock is Robolectric's, which stands still.
		assertEquals( ShadowSystem.currentTimeMillis() + 60000, alarm.getTriggerAtMs() );
		// The delay is stored in whole seconds, so 60f becomes 60.
		assertEquals( 60L, prefs.getLong( "notification_" + KEY, 0 ) );
		assertEquals( "Title", prefs.getString( "notification_" + KEY + "_title", null ) );
		// The stored date is the alarm's time in UTC.
		LocalDateTime date = LocalDateTime.parse( prefs.getString( "notification_" + KEY + "_date", null ), DateTimeFormatter.ofPattern( "yyyy-MM-dd-HH-mm-ss" ) );
		// Allows up to 10 seconds between the stored date and a real UTC clock read 60 seconds
		// ahead.
		assertTrue( Math.abs( Duration.between( LocalDateTime.now( ZoneId.of( "UTC" ) ).plusSeconds( 60 ), date ).getSeconds() ) < 10 );

		Intent broadcast = shadowOf( alarm.operation ).getSavedIntent();
		// The alarm is never fired here; its saved broadcast intent is handed to
		// NotificationPublisher directly, as the alarm would deliver it.
		new NotificationPublisher().onReceive( activity, broadcast );
		assertTrue( activity.isDeliveredNotification( KEY ) );
		NotificationManager nm = (NotificationManager) activity.getSystemService( Context.NOTIFICATION_SERVICE );
		// Each key gets its own channel, whose id is the package prefix plus the key; this one is
		// named Events.
		assertEquals( "Events", nm.getNotificationChannel( "jp.co.welrenix.battlecats.NotificationChannel." + KEY ).getName() );

		activity.cancelNotification( KEY );
		assertNull( alarms.getNextScheduledAlarm() );
		assertFalse( activity.isDeliveredNotification( KEY ) );
		assertFalse( prefs.contains( "notification_" + KEY ) );
		assertFalse( prefs.contains( "notification_" + KEY + "_date" ) );
	}

	@Test
	public void schedulingAKeyAgainPostsTheNewText() {
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
		activity.scheduleNotification( 60f, "message", "Old", "Old text", KEY, false );
		activity.scheduleNotification( 60f, "message", "New", "New text", KEY, false );
		// The alarm found next carries the second call's notification, so rescheduling a key posts
		// the new title.
		Notification posted = shadowOf( alarms.getNextScheduledAlarm().operation ).getSavedIntent().getParcelableExtra( NotificationPublisher.NOTIFICATION );
		assertEquals( "New", posted.extras.getString( Notification.EXTRA_TITLE ) );
	}

	@Test
	public void inTheForegroundOnlyFlaggedNotificationsArePosted() {
		shadowOf( activity.getApplication() ).grantPermissions( Manifest.permission.POST_NOTIFICATIONS );
		activity.setNotificationForegroundEnabled( false );
		activity.scheduleNotification( 5f, "message", "Title", "Text", KEY, true );
		// With foreground posting turned off and the activity in front, the notification scheduled
		// with the last flag true is not delivered when its broadcast arrives.
		new NotificationPublisher().onReceive( activity, shadowOf( alarms.getNextScheduledAlarm().operation ).getSavedIntent() );
		assertFalse( activity.isDeliveredNotification( KEY ) );
	}

	@Test
	public void withoutThePermissionNothingIsScheduled() {
		shadowOf( activity.getApplication() ).denyPermissions( Manifest.permission.POST_NOTIFICATIONS );
		activity.scheduleNotification( 60f, "message", "Title", "Text", KEY, false );
		// With the permission denied, neither an alarm nor a stored entry is left behind.
		assertNull( alarms.getNextScheduledAlarm() );
		assertFalse( prefs.contains( "notification_" + KEY ) );
	}

	@Test
	public void thePermissionAnswerReachesGetNotificationPermission() {
		shadowOf( activity.getApplication() ).denyPermissions( Manifest.permission.POST_NOTIFICATIONS );
		assertEquals( -2, activity.getNotificationPermission() );
		activity.requestNotificationPermission();
		ShadowActivity.PermissionsRequest request = shadowOf( activity ).getLastRequestedPermission();
		// The answer goes back through onRequestPermissionsResult with the request's own code;
		// afterwards getNotificationPermission returns that answer even though the shadow
		// application still denies the permission.
		activity.onRequestPermissionsResult( request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED } );
		assertEquals( PackageManager.PERMISSION_GRANTED, activity.getNotificationPermission() );
	}
}
