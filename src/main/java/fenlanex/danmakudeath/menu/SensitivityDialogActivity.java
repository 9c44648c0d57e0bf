/*
 * Hosts a dialog for touch sensitivity as a percentage from 30 to 300, stored as an int under
 * "sensitivity" with 100 as the default. The SeekBar runs from 0 to 270 and is offset by 30 from
 * the percentage. The progress, reset and OK listeners are each built with this activity, and
 * saveSensitivity clamps a value before it is stored. Dismissing the dialog reaches
 * FinishOnDismissListener.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;

public class SensitivityDialogActivity extends Activity {
	
	/** バーグラフ */
	SeekBar seekBar;
	/** バーグラフの目盛表示 */
	TextView valueText;
	/** スライドに従って、バーグラフの目盛表示を変化させる */
	final void updateValueText() {
		// Shows the sensitivity field, not the raw SeekBar progress, which is 30 lower.
		valueText.setText(sensitivity + "%"); 
	}
	
	/** 感度設定値（%） */
	int sensitivity;
	
	/** ダイアログ */
	AlertDialog dialog;

	/** 感度を30-300に収めて保存する */
	void saveSensitivity(int value) {
		// Out-of-range values are pulled to the bounds: 20 is saved as 30, and 400 as 300.
		int clamped = Math.min(Math.max(value, 30), 300);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("sensitivity", clamped);
		editor.commit();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sensitivity = PreferenceManager.getDefaultSharedPreferences(this).getInt("sensitivity", 100);
		
		View view = getLayoutInflater().inflate(R.layout.sensitivity_dialog, null);

		valueText = (TextView)view.findViewById(R.id.sensitivity_dialog_text);

		seekBar = (SeekBar)view.findViewById(R.id.sensitivity_dialog_seekbar);
		// A maximum of 270 plus the 30 offset gives 300. The default 100 puts the thumb at
		// progress 70, and progress 0 means 30%.
		seekBar.setMax(270);
		seekBar.setProgress(sensitivity - 30);
		updateValueText();
		seekBar.setOnSeekBarChangeListener(new SensitivityProgressListener(this));
		Button reset = (Button)view.findViewById(R.id.sensitivity_dialog_reset);
		reset.setOnClickListener(new SensitivityResetClickListener(this));
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog =
			builder.setTitle(getResources().getString(R.string.pref_sensitivity_title)) 
				.setView(view) 
				.setPositiveButton("OK", new SensitivitySaveClickListener(this)) 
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
