/*
 * Builds the stage list's page-turn slide. Within 165 ms the view leaves on one side and re-enters
 * from the other, using a custom interpolator.
 */
package fenlanex.danmakudeath.menu;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

// タイトル・ステージ選択メニューの共通ユーティリティ
public final class SlideAnimations
{
	// スライダーアニメーションを生成する
	public static Animation createSlideAnimation(SlideDirection direction)
	{
		float fromXDelta, toXDelta;
		if (direction == SlideDirection.RIGHT_TO_LEFT)
		{
			fromXDelta = -1.0f;
			toXDelta = 1.0f;
		}
		else
		{
			fromXDelta = 1.0f;
			toXDelta = -1.0f;
		}
		TranslateAnimation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		slideAnimation.setDuration(165);
		TriangleInterpolator interpolator = new TriangleInterpolator();
		slideAnimation.setInterpolator(interpolator);
		return slideAnimation;
	}

	// スライドの方向
	public enum SlideDirection
	{
		// 右から左
		RIGHT_TO_LEFT,
		// 左から右
		LEFT_TO_RIGHT
	}

	// 折り返しアニメーション
	private final static class TriangleInterpolator implements Interpolator
	{
		// 実時間から補間時間へ変換する
		@Override
		public final float getInterpolation(float time)
		{
			// Maps 0 to 0.5 down toward 0 over the first half, then jumps to 1 and falls to 0.5.
			// With RIGHT_TO_LEFT's -1 to 1 deltas, the view moves from 0 to minus one width, jumps
			// to plus one width at about 82 ms, and returns to 0.
			return time < 0.5f ? 0.5f - time : 1.5f - time;
		}

	}

}
