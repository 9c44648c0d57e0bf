package fenlanex.danmakudeath.menu;

import android.view.View;
import android.view.animation.AlphaAnimation;

import fenlanex.danmakudeath.R;

// バーが伸び切ったらスプラッシュ全体をフェードアウト
final class SplashFadeOutRunnable implements Runnable
{
	final SplashActivity activity;

	SplashFadeOutRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		View root = activity.findViewById(R.id.splash_root);
		AlphaAnimation a = new AlphaAnimation(1, 0);
		a.setDuration(3000 / 12);
		a.setFillAfter(true);
		root.startAnimation(a);
	}

}
