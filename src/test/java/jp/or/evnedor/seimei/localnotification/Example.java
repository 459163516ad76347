/*
 * Schedules one notification, fires its alarm at once instead of waiting 60 seconds, then prints
 * the title, text and small-icon resource name of the notification shown under id 7.
 */
package jp.or.evnedor.seimei.localnotification;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run()
	{
		// Creating the test class sets up its activity and alarm shadow in field initializers, and
		// its shown helper is reused here.
		localNotificationPluginTest host	= new localNotificationPluginTest();
		localNotificationPlugin.sendNotification("体力が全回復しました","Seimei",60,7);
		host.alarms.fireAlarm( host.alarms.peekNextScheduledAlarm());
		Notification n	= host.shown( 7);
		System.out.println( n.extras.getString( Notification.EXTRA_TITLE) + ": " + n.extras.getString( Notification.EXTRA_TEXT) + " (" + host.game.getResources().getResourceName( n.getSmallIcon().getResId()) + ")");
	}
}
