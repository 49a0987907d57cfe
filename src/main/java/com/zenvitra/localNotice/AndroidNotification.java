/*
 * Schedules local notifications through AlarmManager broadcasts that come back to this same
 * receiver, and posts them when the broadcast arrives. ShowNotification sets the first alarm after
 * a delay in seconds, and ShowNotificationAtEvening sets it for 19:00 the next day. Both pack the
 * ticker, title, message array and a remaining count into the Intent built by GetIntent. onReceive
 * posts one notification with a randomly picked message, then either reschedules itself for the
 * next evening with the count lowered by one or cancels the alarm. Every schedule and cancel path
 * builds an equal Intent with request code 0, so only one alarm is pending at a time and a new
 * call replaces the old one.
 */
package com.zenvitra.localNotice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenvitra.R;

import java.util.Calendar;

public class AndroidNotification extends BroadcastReceiver {

    /**
     * Id for the next posted notice, incremented after each post so notices stack instead of
     * replacing each other; being static, it restarts from 0 when the process is recreated.
     */
    private static int _NoticeId = 0;

    public static void ShowNotification(Context context, String ticker, String title, String[] noticeArr, final int delaySecond, final int dailyLoopNum) throws IllegalArgumentException {
        // A negative delay is rejected before anything is scheduled; 0 means the alarm fires at
        // once.
        if (delaySecond < 0)
            throw new IllegalArgumentException("The param: delaySecond < 0");

        // 创建一个指向BroadcastReceiver的Intent
        try {
            Intent myIntent = GetIntent(context, ticker, title, noticeArr, dailyLoopNum);
            if (myIntent.resolveActivity(context.getPackageManager()) != null) {
                // Request code 0 and an Intent that differs from the others only in its extras
                // yield the same PendingIntent, so FLAG_UPDATE_CURRENT swaps in the new extras and
                // the alarm set below replaces any earlier one.
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 获取一个AlarmManager实例
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                long nextNotifyTime = GetAlarmTime(delaySecond);

                // 设置这个pending intent从一个特定的时间开始唤醒你的应用程序
                AlarmManagerSet(nextNotifyTime, alarmManager, pendingIntent);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like ShowNotification, but the first alarm is for 19:00 tomorrow rather than after a
     * delay.
     */
    public static void ShowNotificationAtEvening(Context context, String ticker, String title, String[] noticeArr, final int dailyLoopNum) {
        // 创建一个指向BroadcastReceiver的Intent
        try {
            Intent myIntent = GetIntent(context, ticker, title, noticeArr, dailyLoopNum);
            if (myIntent.resolveActivity(context.getPackageManager()) != null) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 获取一个AlarmManager实例
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                long nextNotifyTime = GetEveningAlarmTime();

                // 设置这个pending intent从一个特定的时间开始唤醒你的应用程序
                AlarmManagerSet(nextNotifyTime, alarmManager, pendingIntent);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only this app's notifications that are already posted; the pending alarm stays
     * scheduled (see ClearAlarmManager).
     */
    public static void ClearNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void ClearAlarmManager(Context context) {
        try {
            // 创建一个指向BroadcastReceiver的Intent
            Intent myIntent = GetIntent(context, "", "", null, 0);
            // The extras are empty, but Intent matching ignores extras, so this resolves to the
            // PendingIntent used for scheduling and the cancel removes that alarm.
            if (myIntent.resolveActivity(context.getPackageManager()) != null) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 获取一个AlarmManager实例
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void AlarmManagerSet(long nextNotifyTime, AlarmManager alarmManager, PendingIntent pendingIntent) {
        // From API 23 the exact, idle-allowed call keeps the alarm firing in Doze; older devices
        // use set, which from API 19 may be delivered inexactly. RTC_WAKEUP reads the time as
        // wall-clock epoch milliseconds and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextNotifyTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextNotifyTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextNotifyTime, pendingIntent);
        }
    }

    /**
     * Returns tomorrow at 19:00:00 local time in epoch milliseconds, e.g. a call at 08:30 on the
     * 5th yields 19:00 on the 6th, so the same evening is never chosen even when it is still
     * ahead.
     */
    private static long GetEveningAlarmTime() {
        Calendar _Calendar = Calendar.getInstance();
        _Calendar.add(Calendar.DAY_OF_MONTH, 1);
        _Calendar.set(Calendar.HOUR_OF_DAY, 19); //24小时制：19点
        _Calendar.set(Calendar.MINUTE, 0);
        _Calendar.set(Calendar.SECOND, 0);

        return _Calendar.getTimeInMillis();
    }

    /**
     * Current wall-clock time plus delaySecond seconds, e.g. 60 gives one minute from now.
     */
    private static long GetAlarmTime(int delaySecond) {
        Calendar _Calendar = Calendar.getInstance();
        _Calendar.add(Calendar.SECOND, delaySecond);
        return _Calendar.getTimeInMillis();
    }

    private static Intent GetIntent(Context context, String ticker, String title, String[] noticeArr, int dailyLoopNum) {
        // The explicit component and the fixed action together identify the single alarm slot
        // shared by all schedule and cancel calls.
        Intent myIntent = new Intent(context, AndroidNotification.class);
        myIntent.setAction("UNITY_NOTIFICATOR");
        myIntent.putExtra("ticker", ticker);
        myIntent.putExtra("title", title);
        myIntent.putExtra("noticeArr", noticeArr);
        myIntent.putExtra("dailyLoopNum", dailyLoopNum);
        return myIntent;
    }

    /**
     * Counts down the remaining shows. With dailyLoopNum 3, the first broadcast posts a notice and
     * reschedules with 2, the next reschedules with 1, and the third reaches 0 and cancels, so
     * three notices appear in total.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String ticker = intent.getExtras().getString("ticker");
            String title = intent.getExtras().getString("title");
            String[] localNoticeArr = intent.getExtras().getStringArray("noticeArr");
            int dailyLoopNum = intent.getExtras().getInt("dailyLoopNum");

            // A missing message array ends the chain here, with no notice and no rescheduling.
            if (localNoticeArr == null)
                return;

            AlertNotice(context, ticker, title, localNoticeArr);

            dailyLoopNum--;
            // A count of 0 or less still shows once, then stops.
            if (dailyLoopNum <= 0) {
                ClearAlarmManager(context);
            } else {
                // 剩余次数大于0时，安排第二天晚上的下一次提示
                Intent myIntent = GetIntent(context, ticker, title, localNoticeArr, dailyLoopNum);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 获取一个AlarmManager实例
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // Repeats land at 19:00 the following day, whatever delay the first alarm used.
                long nextNotifyTime = GetEveningAlarmTime();

                // 设置这个pending intent从一个特定的时间开始唤醒你的应用程序
                AlarmManagerSet(nextNotifyTime, alarmManager, pendingIntent);
            }
        } catch (Error e) {
        }
    }

    private static void AlertNotice(Context context, String ticker, String title, String[] localNoticeArr) {
        PackageManager pm = context.getPackageManager();
        String localName = context.getPackageName();

        String localtext = "";
        if (localNoticeArr.length > 0) {
            // Math.random() is in [0,1), so the index stays in bounds; with 4 messages, 0.6 gives
            // 2.4, truncated to 2. An empty array leaves the text empty.
            int ranIndex = (int) (Math.random() * localNoticeArr.length);
            localtext = localNoticeArr[ranIndex];
        }

        NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //NotificationChannel
        String channelId = localName;
        // The channel id is the package name, and creating a channel with an id that already
        // exists does not add a second one, so repeating this on every notice keeps a single
        // channel.
        String channelName = channelId + "Channel";
        int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;

        PendingIntent localPendingIntent = null;
        Notification localNotification = null;
        Notification.Builder localBuilder = null;

        //Click事件：打开App
        Intent localIntent = pm.getLaunchIntentForPackage(localName);

        //Click事件：传递参数
        localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The launched activity reads this extra to tell a tap on the notice from a normal start.
        localIntent.putExtra("EnterMode", "Notice");

        localPendingIntent = PendingIntent.getActivity(context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, channelImportance);
            localNotificationManager.createNotificationChannel(channel);
            localBuilder = new Notification.Builder(context, channelId);
        } else {
            localBuilder = new Notification.Builder(context);
        }

        localBuilder.setSmallIcon(R.drawable.icon_small);
        localBuilder.setContentTitle(title);
        localBuilder.setContentText(localtext);
        localBuilder.setContentIntent(localPendingIntent);

        // Builder.build() exists from API 16; older versions use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            localNotification = localBuilder.build();
        else
            localNotification = localBuilder.getNotification();

        localNotification.defaults |= Notification.DEFAULT_SOUND;

        // Auto-cancel removes the notice once it is tapped; the default sound is added to any
        // other defaults.
        localNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        localNotificationManager.notify(_NoticeId, localNotification);

        _NoticeId++;
    }
}
