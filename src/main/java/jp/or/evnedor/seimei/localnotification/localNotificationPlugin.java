/*
 * Schedules a local notification from Unity and shows it when the alarm fires. sendNotification
 * puts the message, title and key into a broadcast intent and sets a wake-up alarm nextTime
 * seconds ahead, which delivers that intent to onReceive. onReceive posts a notification whose tap
 * opens the Unity player activity. The key serves as both alarm request code and notification id.
 */
package jp.or.evnedor.seimei.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class localNotificationPlugin extends BroadcastReceiver
{
	/**
	 * Needs UnityPlayer.currentActivity to be set, as it supplies the context for the intent and
	 * alarm service.
	 */
	public static void sendNotification(String messegeKey,String titleKey,int nextTime,int num)
	{
		Activity activity		= UnityPlayer.currentActivity;
		Intent alarmIntent		= new Intent( activity, localNotificationPlugin.class);

		alarmIntent.putExtra("MESSAGE",messegeKey);
		alarmIntent.putExtra("TITLE",titleKey);
		alarmIntent.putExtra("PRIMARY_KEY",num);

		Calendar calendar 		= Calendar.getInstance();
		calendar.setTimeInMillis( System.currentTimeMillis());

		// For example, nextTime 60 gives a trigger time one minute after the call.
		calendar.add( Calendar.SECOND , nextTime);	// SECOND
		// FLAG_CANCEL_CURRENT cancels any pending broadcast with the same num, so calling again
		// with that num replaces the earlier alarm.
		PendingIntent sender 	= PendingIntent.getBroadcast( activity , num , alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmMgr 	= (AlarmManager)activity.getSystemService( Context.ALARM_SERVICE);

		alarmMgr.set( AlarmManager.RTC_WAKEUP , calendar.getTimeInMillis(), sender);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("onReceive","Start");

		String messKey 		= intent.getStringExtra("MESSAGE");
		String titleKey		= intent.getStringExtra("TITLE");
		// An absent extra gives id 0.
		Integer primaryKey	= intent.getIntExtra("PRIMARY_KEY",0);
		Class<?> activityClass;

		try
		{
			// If this class cannot be loaded, no notification is shown; the same holds if the
			// package lookup below fails.
			activityClass = context.getClassLoader().loadClass("com.unity3d.player.UnityPlayerNativeActivity");
		}
		catch( ClassNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		Log.d("loadClass",activityClass.toString());

		// インテントからどのアプリを起動するかの情報
		Intent launchIntent	= new Intent( context ,activityClass);

		// ノティフィケーションをタップしたら発動するPendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,launchIntent,0);

		// 自分のアプリ情報を取得
		PackageManager pm 	= context.getPackageManager();
		ApplicationInfo appInfo;

		try
		{
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch( PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return;
		}

		// 自分のアイコン
		int appIconResId 	= appInfo.icon;
		Log.d("appIconResId",appIconResId + "");

		// Largeのアイコンをデコード
		Bitmap largeIcon 	= BitmapFactory.decodeResource(context.getResources(),appIconResId);

		Notification n;
		n = new NotificationCompat.Builder( context )
				.setContentIntent( contentIntent )
				.setTicker("通知がとどきました")
				.setSmallIcon( appIconResId )
				.setContentTitle( titleKey )
				.setContentText( messKey )
				.setLargeIcon( largeIcon )
				.setWhen( System.currentTimeMillis() )
				.setDefaults( Notification.DEFAULT_ALL )
				.setAutoCancel( true )
				.build();

		NotificationManager nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with an id already on screen replaces that notification.
		nm.notify( primaryKey,n);
	}
}
