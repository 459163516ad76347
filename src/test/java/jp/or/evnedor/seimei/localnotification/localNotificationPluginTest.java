/*
 * Tests localNotificationPlugin under Robolectric. Calls to sendNotification are checked as alarms
 * scheduled on the activity's AlarmManager shadow. Fired alarms are checked as posted
 * notifications, and a bare broadcast is checked as a notification whose tap reopens the activity.
 */
package jp.or.evnedor.seimei.localnotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class localNotificationPluginTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly created activity whose
	 * onCreate makes it UnityPlayer.currentActivity.
	 */
	UnityPlayerNativeActivity	game	= Robolectric.setupActivity( UnityPlayerNativeActivity.class);
	ShadowAlarmManager			alarms	= shadowOf( game.getSystemService( AlarmManager.class));

	Notification shown( int id)
	{
		// Runs any tasks queued on the main looper so that work posted there finishes before the
		// notification is looked up.
		shadowOf( Looper.getMainLooper()).idle();
		return shadowOf( game.getSystemService( NotificationManager.class)).getNotification( id);
	}

	@Test
	public void schedule()
	{
		long now	= System.currentTimeMillis();
		localNotificationPlugin.sendNotification("m1","t1",60,1);
		// Reuses id 1, and the assertions below expect it to replace the 60-second alarm, leaving
		// one alarm due in 3600 s.
		localNotificationPlugin.sendNotification("m2","t2",3600,1);
		ShadowAlarmManager.ScheduledAlarm alarm	= alarms.peekNextScheduledAlarm();
		Intent intent							= shadowOf( alarm.operation).getSavedIntent();
		assertEquals( 1, alarms.getScheduledAlarms().size());
		assertEquals( AlarmManager.RTC_WAKEUP, alarm.getType());
		// 3600 s is 3,600,000 ms, and the 5000 ms tolerance absorbs time passed between reading
		// now and scheduling.
		assertEquals( now + 3600000, alarm.getTriggerAtMs(), 5000);
		assertEquals("m2", intent.getStringExtra("MESSAGE"));
		assertEquals("t2", intent.getStringExtra("TITLE"));
		// A different id adds a second alarm instead of replacing the first.
		localNotificationPlugin.sendNotification("m","t",60,2);
		assertEquals( 2, alarms.getScheduledAlarms().size());
	}

	@Test
	public void show()
	{
		localNotificationPlugin.sendNotification("message","title",60,5);
		alarms.fireAlarm( alarms.peekNextScheduledAlarm());
		Notification n	= shown( 5);
		assertEquals("title", n.extras.getString( Notification.EXTRA_TITLE));
		assertEquals("message", n.extras.getString( Notification.EXTRA_TEXT));
		assertEquals("通知がとどきました", n.tickerText.toString());
		assertEquals( game.getApplicationInfo().icon, n.getSmallIcon().getResId());
		assertNotNull( n.getLargeIcon());
		assertEquals( Notification.DEFAULT_ALL, n.defaults);
		assertNotEquals( 0, n.flags & Notification.FLAG_AUTO_CANCEL);
	}

	@Test
	public void openWithoutPrimaryKey()
	{
		// The intent has no extras, so the test expects the notification under id 0.
		game.sendBroadcast( new Intent( game, localNotificationPlugin.class));
		assertEquals( UnityPlayerNativeActivity.class.getName(), shadowOf( shown( 0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
