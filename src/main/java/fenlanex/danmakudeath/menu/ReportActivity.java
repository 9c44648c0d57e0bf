/*
 * Builds a problem-report screen made of a free-text message plus device, app and player details.
 * onCreate copies the player data from GameDatabase and the version data from PackageManager into
 * fields. It appends the device name, OS version and version name to the label texts already in
 * the layout. It then attaches messageWatcher to the message field and submitListener to the
 * submit button, which starts disabled. The watcher, click listener and send callback are each
 * built with this activity and can read the package-private fields. Menu BGM pauses and resumes
 * with the activity.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.db.GameDatabase;
import fenlanex.danmakudeath.db.Player;

	/** レポート画面 */
public class ReportActivity extends Activity {
	
	/** 入力テキストフィールド */
	EditText messageField;
	/** 送信ボタン */
	Button submitButton;

	/** ユーザ名 */
	String userName;
        /** ユーザID */
        String userId;
        /** バージョンコード */
        int versionCode;
        /** バージョンネーム */
        String versionName;
        /** Androidバージョン (Build.VERSION.RELEASE) */
        String osVersion;
        /** 端末名 */
        String deviceName;
        /** プレイヤー情報のplayTime */
        int playTime;
        /** プレイヤー情報のbootCount */
        int bootCount;
        /** プレイヤー情報のfirstBoot */
        long firstBoot;
        String extraInfo;

	/** テキスト更新リスナ */
	TextWatcher messageWatcher = new ReportTextWatcher(this);
	/** 報告ボタンクリックリスナ */
	View.OnClickListener submitListener = new ReportSendClickListener(this);
	/** 送信のコールバック */
	ReportSendTask.ReportCallback callback = new ReportResultCallback(this);



	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);

		// The new instance is not kept; only the static getPlayer accessor is used afterwards.
		new GameDatabase();
		Player player = GameDatabase.getPlayer();
		PackageManager manager = getPackageManager();
		PackageInfo packageInfo = null;
		try { packageInfo = manager.getPackageInfo(
			getPackageName(), PackageManager.GET_ACTIVITIES); } catch (PackageManager.NameNotFoundException e) {}
		
		userId = player.userId;
		versionCode = packageInfo.versionCode;
		versionName = packageInfo.versionName;
		osVersion = android.os.Build.VERSION.RELEASE;
		deviceName = player.deviceName;
		userName = player.userName;
		playTime = player.playTime;
		bootCount = player.bootCount;
		firstBoot = player.firstBoot;

		TextView deviceText = (TextView)findViewById(R.id.report_device);
		TextView osVersionText = (TextView)findViewById(R.id.report_os_version);
		TextView versionNameText = (TextView)findViewById(R.id.report_app_version_name);
		// The layout's label texts act as prefixes; for example, a label "Device: " becomes
		// "Device: " followed by the device name.
		String deviceTextBase = deviceText.getText().toString();
		String osVersionTextBase = osVersionText.getText().toString();
		String versionNameTextBase = versionNameText.getText().toString();
		
		deviceText.setText(deviceTextBase + deviceName);
		osVersionText.setText(osVersionTextBase + osVersion);
		versionNameText.setText(versionNameTextBase + versionName);
		
		messageField = (EditText)findViewById(R.id.report_message);
		submitButton = (Button)findViewById(R.id.report_submit);
		messageField.addTextChangedListener(messageWatcher);
		submitButton.setOnClickListener(submitListener);
		// The button starts disabled when the screen opens, and nothing in this class enables it
		// again.
		submitButton.setEnabled(false);
	}



	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		BgmController.pauseMenu();
		super.onPause();
	}



	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		BgmController.resumeMenu();
		super.onResume();
	}

}
