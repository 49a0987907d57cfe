/*
 * Process-wide uncaught-exception handler kept as one static instance. registThread stores a
 * context and the previous default handler, then installs this instance as the new default. On a
 * crash, uncaughtException shows toasts through AndroidTools.showToast, sleeps three seconds, and
 * schedules a timer that kills the process five seconds later. testCrash invokes the runtime's
 * VMDebug crash method through reflection and logs any failure of that lookup or call.
 */
package com.zenvitra;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class CrashTools  implements Thread.UncaughtExceptionHandler{
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly at class load, so getInstance finds it non-null and never enters the
     * synchronized block.
     */
    private static CrashTools crashTools = new CrashTools();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;


    public static void testCrash(Context ctx)
    {
        try {
            final Class<?> vmDebug = Class.forName("dalvik.system.VMDebug");
            final Method crash = vmDebug.getMethod("crash");
            crash.invoke(null);
        } catch (final Exception e) {
            Log.e("Native","dalvik.system.VMDebug Throw！！！！！");
            e.printStackTrace();
        }
    }
    public static CrashTools getInstance() {
        if (crashTools == null) {
            synchronized (CrashTools.class) {
                if (crashTools == null) {
                    crashTools = new CrashTools();
                }
            }
        }
        return crashTools;
    }

    public static void registThread(Context ctx) {
        // Keeps the activity itself: showToast, which the handler calls with mContext, needs one.
        getInstance().mContext = ctx;

        // The previous default handler must be captured before this instance replaces it.
        // Otherwise the saved handler would point back at this instance.
        getInstance().mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(getInstance());
        Log.e("Native","registThread   mContext is null ? " + (getInstance().mContext == null ? "true" : "false"));
        Log.e("Native", "registThread   mDefaultHandler is null ? " + (getInstance().mDefaultHandler != null ? "false" : "true"));
        // Like every showToast call, this needs ctx to be an Activity.
        AndroidTools.showToast(ctx,"registThread",0);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("Native","uncaughtException Get！！！！！");
        // handleException returns true for every non-null throwable, so the saved handler runs
        // only when ex is null.
        if (!handleException(ex) && mDefaultHandler != null) {
            AndroidTools.showToast(mContext,"mDefaultHandler doing",0);
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            AndroidTools.showToast(mContext,"not mDefaultHandler doing",0);
            try {
                // Blocks the crashing thread for three seconds. The timer then fires five seconds
                // after it is scheduled, so about eight seconds pass from the crash to
                // killProcess.
                Thread.sleep(3000);

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Kills this app's own process by its pid.
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            },5000);

            AndroidTools.showToast(getInstance().mContext,"KillProcess",0);
        }
    }

    /**
     * Prints the stack trace and reports the throwable as handled when it is non-null. A null
     * throwable gives false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;

        }
        ex.printStackTrace();
        AndroidTools.showToast(mContext,"handlelException doing",0);
        return true;
    }

}
