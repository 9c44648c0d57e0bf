/*
 * Runs after a leftward swipe: it raises the stage select difficulty by one, then rebuilds and
 * redraws the stage list.
 */
package fenlanex.danmakudeath.menu;

final class NextPageRunnable implements Runnable
{
	final SwipePageGestureListener swipeListener;

	NextPageRunnable(SwipePageGestureListener swipeListener)
	{
		this.swipeListener = swipeListener;
	}

	@Override
	public final void run()
	{
		swipeListener.activity.difficulty++;
		swipeListener.activity.prepareStageList();
		swipeListener.activity.refreshList();
	}

}
