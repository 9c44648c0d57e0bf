/*
 * Shows the usage agreement dialog over an otherwise blank full-screen activity and gives its
 * agree and decline listeners the redirect_class extra from the launching intent. The same dialog
 * object is built in onCreate and also answers onCreateDialog, so it must exist before any managed
 * dialog is requested.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import jp.co.galvetia.appc.sdk.android.view.AgreementDialog;

/** アプリ利用許諾画面を処理します。
 */
public class AppCAgreementActivity extends Activity
{
	/** 利用許諾ダイアログ */
	private AgreementDialog mAgreementDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The requestWindowFeature call below must come before setContentView, which Android
		// rejects once content is set, so the layout is only set further down.
		super.onCreate(savedInstanceState);

		// タイトル表示を非表示に設定
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 戻り先アクティビティを取得
		Bundle bundle = getIntent().getExtras();
		// Stays null when the intent has no extras or no redirect_class, and both listeners
		// receive it as it is.
		String redirectAct = null;
		if (bundle != null)
			redirectAct = bundle.getString("redirect_class");

		// 利用許諾ダイアログを作成
		mAgreementDialog = new AgreementDialog(this);
		
		// リスナーを設定
		mAgreementDialog.setOnAgreeListener(new AgreeClickListener(this, redirectAct));

		// リスナーを設定
		mAgreementDialog.setOnDeclineListener(new DeclineClickListener(this, redirectAct));
		
		jp.co.galvetia.appc.sdk.android.a.a tracker = jp.co.galvetia.appc.sdk.android.a.a.a(getApplicationContext());
		if (tracker.a())
		{
			// An empty layout filling the window is set as content, so the dialog appears over a
			// blank screen.
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			setContentView(layout);
			mAgreementDialog.show();
		}
		else
		{
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			setContentView(layout);
			mAgreementDialog.show();
		}

	}
	
	/** ダイアログ生成関数。
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Delegates to the dialog object created in onCreate, passing the requested id through
		// unchanged.
		return mAgreementDialog.onCreateDialog(id);
	}
	
}
