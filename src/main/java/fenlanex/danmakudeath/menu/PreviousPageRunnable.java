/*
 * Runs after a rightward swipe: it lowers the stage select difficulty by one, then rebuilds and
 * redraws the stage list.
 */
package fenlanex.danmakudeath.menu;

final class PreviousPageRunnable implements Runnable
{
	final SwipePageGestureListener swipeListener;

	PreviousPageRunnable(SwipePageGestureListener swipeListener)
	{
		this.swipeListener = swipeListener;
	}

	@Override
	public final void run()
	{
		swipeListener.activity.difficulty--;
		swipeListener.activity.prepareStageList();
		swipeListener.activity.refreshList();
	}

}
