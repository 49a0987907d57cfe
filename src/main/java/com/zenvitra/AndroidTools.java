/*
 * Static helpers a host app calls for Android platform tasks: a device-name check, reflection
 * tweaks to the runtime's finalizer watchdog, copying a file into the camera folder with a media
 * scan, launching share, store, email and external-app intents, reading locale and clipboard, and
 * showing toasts. Every intent launch goes through safedkStartActivity, which logs each call and
 * drops null intents. showToast stores its arguments in static fields that a UI-thread runnable
 * reads later, and it reuses one short and one long Toast. destory cancels and clears both toasts,
 * so the next showToast builds them again.
 */
package com.zenvitra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.os.ConfigurationCompat;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class AndroidTools {

	/**
	 * Cached toasts are reused across showToast calls, so a new message replaces the text of the
	 * one already showing instead of stacking. They are created lazily on the UI thread and
	 * cleared by destory.
	 */
	private static Toast shortToast = null;
	private static Toast longToast = null;
	/**
	 * These hold the last arguments passed to showToast, and the posted runnable reads them only
	 * when it runs. If a second call comes before the first runnable runs, both runnables show the
	 * second call's text and type.
	 */
	public static String toastContent = "";
	public static int toastType = 0;
	public static Activity activity = null;

	/**
	 *
	 * @return true:exclude Video Device
     *         false: not exclude Device
     */
	public static boolean isExcludeDevice(){
		// Build.DEVICE is upper-cased and then compared case-insensitively against a fixed list,
		// and any match gives true. An exception during the check leaves the result false.
		boolean result = false;
		try {
			String device = Build.DEVICE.toUpperCase();
			Log.e("Hello Video", device);
			if (device.equalsIgnoreCase("HWDRA-MG")
					|| device.equalsIgnoreCase("FORTUNA3G")
					|| device.equalsIgnoreCase("BLINK")
					|| device.equalsIgnoreCase("ITEL-A14")
					|| device.equalsIgnoreCase("ITEL-A16")
					|| device.equalsIgnoreCase("HS7731ESP")
					|| device.equalsIgnoreCase("1801")
					|| device.equalsIgnoreCase("E2M")
					|| device.equalsIgnoreCase("U683CL")
					|| device.equalsIgnoreCase("LS-4505")
					|| device.equalsIgnoreCase("JFLTECSP")
					|| device.equalsIgnoreCase("ITEL-W4003")
					|| device.equalsIgnoreCase("E475")
					|| device.equalsIgnoreCase("ITEL-A16S")
					|| device.equalsIgnoreCase("A50")
					|| device.equalsIgnoreCase("FORTUNALTE")
					|| device.equalsIgnoreCase("INFINIX-X653C")
					|| device.equalsIgnoreCase("INFINIX-X653")
					|| device.equalsIgnoreCase("TECNO-LC6")
					|| device.equalsIgnoreCase("1820")
					|| device.equalsIgnoreCase("itel-A16-Plus")){
				result = true;
			}
		}catch (Exception e){
		}

		return result;
	}

	// 停止AndroidWatchDog
	public static void disableWatchDog(Context c) {
		// From Android P onward the method returns at once without touching the runtime.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Log.w("ContentValues", "stopWatchDog, do not support after Android P, just return");
			return;
		}

		try {
			// Reflects into the runtime's finalizer watchdog daemon singleton. Any failure here,
			// such as the class or the INSTANCE field being absent, is printed and leaves
			// everything unchanged.
			Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
			Field field = clazz.getDeclaredField("INSTANCE");
			field.setAccessible(true);
			Object instance = field.get(null);

			// 那么线程中字段的名字肯定是"thread"
			try {
				// First attempt: null the thread field declared on the daemon's superclass, on the
				// same singleton instance.
				Field threadField = clazz.getSuperclass().getDeclaredField("thread");
				threadField.setAccessible(true);
				threadField.set(instance, null);

			} catch (Throwable throwable) {
				throwable.printStackTrace();

				// 如果还是找不到，只能找到Daemon中的方法，将其守护线程关闭
				try {
					// Fallback when the field step throws: invoke the superclass's stop method on
					// the instance. A failure here is only printed.
					Method stopMethod = clazz.getSuperclass().getDeclaredMethod("stop");
					stopMethod.setAccessible(true);
					stopMethod.invoke(instance);
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// maxWatchDogTimeOut 设置watchDog超时时间最大
	public static void maxWatchDogTimeOut(Context context) {
		try {
			// Sets the runtime's static MAX_FINALIZE_NANOS to Long.MAX_VALUE through reflection.
			// Lookup and access failures are printed and ignored, while unchecked exceptions
			// propagate to the caller.
			final Class<?> clazz = Class.forName("java.lang.Daemons");
			Field field = clazz.getDeclaredField("MAX_FINALIZE_NANOS");
			field.setAccessible(true);
			field.set(null, Long.MAX_VALUE);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// 拷贝照片到相机目录
	public static boolean copyToScreenshots(Context context, String fromUri, String toUri) {
		String toPath = null;
		// The destination is the DCIM/Camera folder of primary external storage. When that storage
		// is not mounted, toPath stays null and the method returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (sdPath == null) {
				return false;
			}
			toPath = sdPath + "/DCIM/Camera/";
		}

		if (toPath == null) {
			return false;
		}

		// 如果目标文件夹不存在则创建
		File dir = new File(toPath);
		// The mkdirs result is not checked. If the folder cannot be made, opening the output
		// stream below fails and the method returns false.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		InputStream inputStream = null;
		FileOutputStream fos = null;
		// A missing source file counts as success: true is returned and nothing is copied.
		if (!new File(fromUri).exists()) {
			return true;
		}

		try {
			inputStream = new FileInputStream(fromUri);
			// toUri is a file name appended to the folder path, e.g. "shot.png" gives sdPath +
			// "/DCIM/Camera/shot.png". If either stream fails to open, whichever one opened is
			// closed and false is returned.
			fos = new FileOutputStream(toPath + toUri);
		} catch (Exception e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}

			return false;
		}

		try {
			// copy file
			byte[] buf = new byte[8192];
			int len;
			while ((len = inputStream.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}

			// Before KitKat, a scan-file broadcast tells the media store about the new file. From
			// KitKat on, MediaScannerConnection.scanFile does the same.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(toPath + toUri))));
			} else {
				MediaScannerConnection.scanFile(context, new String[] {
						toPath + toUri
				},
						null, null);
			}

		} catch (Exception e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
			return false;
		} finally {
			// The finally block closes both streams on every path, including after the catch has
			// already closed them. Errors from a second close are swallowed.
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}

		return true;
	}

	public static void shareImage(Context context, String path, String appLink, String content) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				builder.detectFileUriExposure();
			}
			// The image is passed as a file URI built by Uri.fromFile. The text body is content, a
			// space and a newline, then the store details link for appLink.
			File imageFile = new File(path);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND); // 设置intent的Action属性
			intent.setType("image/*"); // 设置intent的Type属性
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile)); // 附件传递
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
					""
			}); // 接收人
			intent.putExtra(Intent.EXTRA_SUBJECT, "Help!"); // 主题
			intent.putExtra(Intent.EXTRA_TITLE, "Help!"); // 主题
			intent.putExtra(
					Intent.EXTRA_TEXT,
					content + " \n" + "https://play.google.com/store/apps/details?id=" + appLink); // 正文
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safedkStartActivity(context, Intent.createChooser(intent, ""));
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static int getAndroidOsVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void openGooglePlay(Context context, String appLink) {
		// Tries the market: scheme first. If no activity handles it, the method falls back to the
		// https details page for the same appLink, and an exception from that fallback is not
		// caught.
		Uri uri = Uri.parse("market://details?id=" + appLink);
		Intent localIntent = new Intent("android.intent.action.VIEW", uri);
		try {
			safedkStartActivity(context, localIntent);
		} catch (ActivityNotFoundException e) {
			safedkStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=" + appLink)));
		}
	}

	public static void openThirdApp(Context context, String librarySchema, String Url) {
		try {
			// Uses the same two-step launch as openGooglePlay: the librarySchema URI first, then
			// the Url web address when no app handles the scheme.
			Uri uri = Uri.parse(librarySchema);
			Intent localIntent = new Intent("android.intent.action.VIEW", uri);
			try {
				safedkStartActivity(context, localIntent);
			} catch (ActivityNotFoundException e) {
				safedkStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri
						.parse(Url)));
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	// 测试
	public static String testExchange() {
		return "You have called method builded from Android Studio successfully.";
	}

	/**
	 * 在Activity的UI线程上显示Toast
	 * @param context Activity
	 * @param content Toast显示的文本
	 * @param type Toast类型：(0=短，其他=长）
	 */
	public static void showToast(Context context, String content, int type) {
		// The cast requires context to be an Activity, and any other Context type throws
		// ClassCastException. A null context passes the cast and hits the early return below.
		activity = (Activity) context;
		toastContent = content;
		toastType = type;

		if (activity == null) {
			return;
		} // Toast的执行代码
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 0 uses the short toast and any other value uses the long one. Each cached
				// Toast is reused with fresh text and duration.
				if (toastType == 0) {
					if (shortToast == null) {
						shortToast = Toast.makeText(activity, toastContent, Toast.LENGTH_SHORT);
					} else {
						shortToast.setText(toastContent);
						shortToast.setDuration(Toast.LENGTH_SHORT);
					} 
					shortToast.show();
				} else {
					if (longToast == null) {
						longToast = Toast.makeText(activity, toastContent, Toast.LENGTH_LONG);
					} else {
						longToast.setText(toastContent);
						longToast.setDuration(Toast.LENGTH_LONG);
					} 
					longToast.show();
				}
			}
		});
	} // 获取区域信息

	public static String getCountrySign() {

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		// An empty country becomes "". Upper-casing with Locale.US keeps the result independent of
		// the device language, e.g. "us" becomes "US".
		if (TextUtils.isEmpty(country)) {
			country = "";
		}
		return country.toUpperCase(Locale.US);
	} 
	public static Locale getLocale()
	{
		Locale current=null;
		try {
			// Reads the first locale of the system-wide configuration. On any exception it falls
			// back to the JVM default locale.
			current = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
		} catch (Exception e) {
			current = Locale.getDefault();
		}
		return current;

	}
	// 发送文字邮件
	public static void doSendEmail(Context context, String content, String subject) {
		try {
			String packageName = null;
			String packageVersionName = null;
			try {
				packageName = context.getPackageName();
				PackageManager m = context.getPackageManager();
				PackageInfo info = m.getPackageInfo(packageName, 0);
				packageVersionName = info.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// ACTION_SENDTO with a mailto: URI limits the choice to mail apps. When no app
			// resolves the intent, nothing is sent and no error is raised.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + "support@studio.example"));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
						"support@studio.example"
				});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// Turns literal backslash-n pairs in content into real newlines, e.g. the
				// characters a, \, n, b become "a" and "b" on two lines.
				content = content.replace("\\n", "\n");
				intent.putExtra(Intent.EXTRA_TEXT, content);
				safedkStartActivity(context, intent);
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 粘贴板
	 */
	public static String getClipboardContext(Context context) {
		ClipboardManager manager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns the text of the first clip item, or "" when the clipboard is empty or that item
		// has no text.
		ClipData cd = manager.getPrimaryClip();
		if (cd != null && cd.getItemCount() > 0) {
			ClipData.Item item = cd.getItemAt(0);
			if (item != null && item.getText() != null) {
				return item.getText().toString();
			}
		}
		return "";
	}

	/**
	 * 销毁
	 */
	public static void destory(Context context) {
		try {
			// Cancelling and nulling both cached toasts makes the next showToast create fresh
			// ones.
			if (shortToast != null) {
				shortToast.cancel();
				shortToast = null;
			}

			if (longToast != null) {
				longToast.cancel();
				longToast = null;
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	// SafeDK包装的startActivity：记录调用，忽略空intent
	public static void safedkStartActivity(Context context, Intent intent) {
		// Logs each call before launching, and a null intent is dropped silently. Exceptions from
		// startActivity reach the caller, and openGooglePlay and openThirdApp rely on that for
		// their ActivityNotFoundException fallback.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
