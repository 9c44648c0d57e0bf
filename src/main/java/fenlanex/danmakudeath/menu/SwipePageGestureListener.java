/*
 * Turns horizontal flings on the stage select screen into page changes, keeping difficulty between
 * 1 and 4. A fling that passes the direction and distance checks starts the slide on the stage
 * list and posts the matching page runnable 82 ms later.
 */
package fenlanex.danmakudeath.menu;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipePageGestureListener implements GestureDetector.OnGestureListener
{
	final StageSelectActivity activity;

	SwipePageGestureListener(StageSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent)
	{
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY)
	{
		// 横方向の移動速度が大きい場合のみ反応させる
		if (Math.abs(velocityX) / Math.abs(velocityY) < 2.5f)
			return false;

		// 横方向の移動距離が短い場合は無視する
		String downXText = "downEvent.getX()=" + downEvent.getX();
		String upXText = "upEvent.getX()=" + upEvent.getX();
		String velocityXText = "velocityX=" + velocityX;
		// The finger must also travel at least 1.7 times the touch slop horizontally.
		if (Math.abs(downEvent.getX() - upEvent.getX()) < activity.touchSlop * 1.7)
			return false;

		// A positive velocityX is a rightward fling and goes back one page. At the first or last
		// page the fling is still consumed, but nothing changes.
		if (velocityX > 0)
		{
			// 前ページ移動
			if (activity.difficulty == 1)
				return true;

			activity.stageList.startAnimation(SlideAnimations.createSlideAnimation(SlideAnimations.SlideDirection.LEFT_TO_RIGHT));
			// 82 ms is about half the 165 ms slide, when the list is off screen, so the content
			// changes while it is hidden.
			activity.handler.postDelayed(new PreviousPageRunnable(this), 82L);
		}
		else
		{
			// 次ページ移動
			if (activity.difficulty == 4)
				return true;

			activity.stageList.startAnimation(SlideAnimations.createSlideAnimation(SlideAnimations.SlideDirection.RIGHT_TO_LEFT));
			activity.handler.postDelayed(new NextPageRunnable(this), 82L);
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent)
	{
		return false;
	}

}
