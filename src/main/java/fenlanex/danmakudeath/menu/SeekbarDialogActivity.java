/*
 * Hosts a volume dialog for BGM (mode 0) or SE (mode 1), chosen by the "seek_bar_dialog_mode"
 * extra. The stored fraction (default 0.8) is turned into an int from 0 to 100 and shown in the
 * SeekBar and as "n/100". The progress listener and OK listener are built with this activity;
 * saveVolume clamps a value and writes it back as a fraction under the same key. Dismissing the
 * dialog reaches FinishOnDismissListener.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;

public class SeekbarDialogActivity extends Activity {

	/** バーグラフ */
	SeekBar seekBar;
	/** バーグラフの目盛表示 */
	TextView valueText;
	/** スライドに従って、バーグラフの目盛表示を変化させる */
	final void updateValueText() {
		// Shows the volume field rather than reading the SeekBar, so the field must be updated
		// before this is called.
		valueText.setText((volume) + "/100");
	}

	/** ボリューム設定値(0-100)。PreferenceManagerに記憶されている。 */
	int volume;
	
	/** 設定対象 (0: BGM, 1: SE) */
	int mode; 
	
	/** ダイアログ */
	AlertDialog dialog;

	/** ボリュームを0-100に収めて保存する */
	void saveVolume(int value) {
		// Clamps and scales: 150 is stored as 1.0, -5 as 0.0, and 80 as 0.8.
		int clamped = Math.min(Math.max(value, 0), 100);
		// Any mode other than 0 writes the SE key.
		String key = mode == 0 ? "bgm_volume" : "se_volume";
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putFloat(key, clamped / 100.0f);
		// commit writes synchronously before returning, so a later read sees the new value.
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mode = this.getIntent().getExtras().getInt("seek_bar_dialog_mode");

		String key = mode == 0 ? "bgm_volume" : "se_volume";
		// The cast truncates: a stored 0.8 gives 80, and 0.555 gives 55.5, which becomes 55.
		volume = (int)(100 * PreferenceManager.getDefaultSharedPreferences(this).getFloat(key, 0.8f));
		
		
		View view = getLayoutInflater().inflate(R.layout.seekbar_dialog, null);

		valueText = (TextView) view.findViewById(R.id.seekbar_dialog_text);

		seekBar = (SeekBar) view.findViewById(R.id.seekbar_dialog_seekbar);
		seekBar.setMax(100);
		seekBar.setProgress(volume);
		updateValueText();
		seekBar.setOnSeekBarChangeListener(new SeekbarProgressListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title;
		// An unknown mode throws here, after the SeekBar has already been set up.
		switch(mode) {
			case 0:
				title = getResources().getString(R.string.seekbardialog_bgm_volume);
				break;
			case 1:
				title = getResources().getString(R.string.seekbardialog_se_volume);
				break;
			default:
				throw new IllegalStateException("mode = " + mode); 
		}
		dialog = builder.setTitle(title) 
				.setView(view) 
				.setPositiveButton("OK", new SeekbarConfirmClickListener(this)) 
				.setNegativeButton("Cancel", null) 
				.create();
		dialog.setOnDismissListener(new FinishOnDismissListener(this));
		dialog.show();
		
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
