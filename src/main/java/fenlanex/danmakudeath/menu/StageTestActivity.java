/*
 * Test screen for one stage. It reads the stage id from the intent's flags and shows it as plain
 * digits, then creates a GameDatabase. It wires four buttons to listeners built with this
 * activity. showErrorDialog gives those listeners a simple error box with only an OK button.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.db.GameDatabase;

public class StageTestActivity extends Activity {
	int stageId = 0;

	// データベース
	GameDatabase database;

	View.OnClickListener stageButtonListener = new StageTestSaveListener(this);
	View.OnClickListener historyButtonListener = new StageTestUpdateListener(this);
	View.OnClickListener deleteStageListener = new StageTestDeleteListener(this);
	View.OnClickListener deleteAllListener = new StageTestDeleteAllListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_test);

		// Uses the same flags encoding as StageDetailActivity, for example 1003 for EASY stage 3,
		// shown here without padding.
		this.stageId = this.getIntent().getFlags();
		((TextView) this.findViewById(R.id.stage_test_stageid))
				.setText("" + this.stageId);

		this.database = new GameDatabase();

		this.findViewById(R.id.stage_test_button).setOnClickListener(
				stageButtonListener);

		this.findViewById(R.id.stage_test_stage_history_button)
				.setOnClickListener(historyButtonListener);

		// ステージの記録を削除
		this.findViewById(R.id.stage_test_delete_stage).setOnClickListener(
				deleteStageListener);

		// 全ステージの記録を削除
		this.findViewById(R.id.stage_test_delete_all_stage)
				.setOnClickListener(deleteAllListener);
	}

	/**
	 * show() returns at once, and OK has no listener, so pressing it just closes the dialog.
	 */
	public final void showErrorDialog() {
		AlertDialog.Builder bl = new AlertDialog.Builder(this);
		bl.setMessage("なんかエラー発生");
		bl.setPositiveButton("OK", null);
		bl.show();
	}
}
