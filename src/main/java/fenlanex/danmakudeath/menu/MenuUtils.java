/*
 * Static helpers for the menu screens: reading the version code, checking connectivity, applying a
 * font through a view tree, and formatting timestamps, frame counts and ordinals as display
 * strings. They keep no state and work only from their arguments, the clock or system services.
 */
package fenlanex.danmakudeath.menu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// タイトル・ステージ選択メニューの共通ユーティリティ
public final class MenuUtils
{
	// バージョンコードを取得する
	public static int getVersionCode(Context context)
	{
		int versionCode;
		PackageManager pm = context.getPackageManager();
		try
		{
			PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = pkgInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Returns -1 when the package lookup fails.
			versionCode = -1;
		}
		return versionCode;
	}

	// オンライン接続可能か
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The active network counts only if it is available and connected or connecting. Otherwise
		// the mobile and Wi-Fi networks are each checked for CONNECTED.
		if (info != null && info.isAvailable())
			if (info.isConnectedOrConnecting())
				return true;
		// ネットワークアクセスチェック 3G
		info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
			return true;
		// ネットワークアクセスチェック WiFi
		info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
			return true;
		return false;
	}

	// 配下の全TextViewにフォントを設定する
	public static void applyTypeface(ViewGroup layout, Typeface typeface)
	{
		for (int i = 0; i < layout.getChildCount(); i++)
		{
			View v = layout.getChildAt(i);
			// ViewGroup is tested before TextView, so nested layouts are walked recursively.
			// Button and EditText extend TextView and receive the font too.
			if (v instanceof ViewGroup)
				applyTypeface((ViewGroup) v, typeface);
			else if (v instanceof TextView)
			{
				((TextView) v).setTypeface(typeface);
			}
		}
	}

	// 経過時間の文字列表現を取得する
	public static String formatTimeAgo(long date)
	{
		// A future date gives a negative gap and returns TODAY. The checks are strict, so exactly
		// one day is still TODAY. For example, 40 days is 3,456,000,000 ms, which exceeds the
		// 30-day bound and gives 1 MONTH AGO.
		long ago = System.currentTimeMillis() - date;
		// 365日
		if (ago > 31536000000L)
		{
			int timeInYears = (int) (ago / 31536000000L);
			return timeInYears == 1 ? "1 YEAR AGO" : timeInYears + " YEARS AGO";
		}
		// 30日
		if (ago > 2592000000L)
		{
			int timeInMonth = (int) (ago / 2592000000L);
			return timeInMonth == 1 ? "1 MONTH AGO" : timeInMonth + " MONTHS AGO";
		}
		if (ago > DateUtils.DAY_IN_MILLIS)
		{
			int timeInDays = (int) (ago / DateUtils.DAY_IN_MILLIS);
			return timeInDays == 1 ? "YESTERDAY" : timeInDays + " DAYS AGO";
		}
		return "TODAY";
	}

	// プレイ時間の文字列表現を取得する
	public static String formatDuration(int frames)
	{
		// Counts 60 frames per second and 3600 per minute. For example, 3725 frames gives 1 min, 2
		// s and 5 frames left; 5*16.66/10 = 8, so the result is 01:02:08. The last field runs from
		// 0 to 98.
		long minutes = frames / 3600;
		long seconds = frames % 3600 / 60;
		long hundredths = (long) (frames % 60 * 16.66 / 10);
		StringBuilder out = new StringBuilder();
		if (minutes < 10)
			out.append("0");
		out.append(minutes);
		out.append(":");
		if (seconds < 10)
			out.append("0");
		out.append(seconds);
		out.append(":");
		if (hundredths < 10)
			out.append("0");
		out.append(hundredths);
		return out.toString();
	}

	// 数値を英語表記の順序数に変換する
	public static String formatOrdinal(int count)
	{
		String suffix;
		// Endings 4 to 20 take th before the last-digit rules apply, so 11 gives 11th, 21 gives
		// 21st and 112 gives 112th.
		if (count % 100 >= 4 && count % 100 <= 20)
			suffix = "th";
		else if (count % 10 == 1)
			suffix = "st";
		else if (count % 10 == 2)
			suffix = "nd";
		else if (count % 10 == 3)
			suffix = "rd";
		else
			suffix = "th";
		return count + suffix;
	}

}
