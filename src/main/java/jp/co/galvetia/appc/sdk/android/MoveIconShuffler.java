/*
 * Swaps one icon between the current page and a different random page of the move icon grid, then
 * reschedules itself. Each run marks both chosen tags as flashing, exchanges the two views in
 * pageGrid.grid and calls refresh. It then posts itself on the handler 7500 ms later, so the swap
 * repeats until the runnable is removed.
 */
package jp.co.galvetia.appc.sdk.android;

import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

final class MoveIconShuffler implements Runnable {

		/** ムーブアイコンページオブジェクト */
		private final AppCMoveIconView.MoveIconPages pageGrid;
		/** ハンドラ */
		private final Handler handler;
		/** ホストインスタンス */
		final AppCMoveIconView.MoveIconHost iconHost;

		MoveIconShuffler(AppCMoveIconView.MoveIconHost iconHost,
		                 AppCMoveIconView.MoveIconPages pageGrid, Handler handler) {
			this.iconHost = iconHost;
			this.pageGrid = pageGrid;
			this.handler = handler;
		}

		public final void run() {
			// 現在のページとは別のページをランダムに選ぶ
			int mainPageNum = this.iconHost.pages.currentPage();
			int subPageNum;
			// The draw repeats until it lands on a page other than the current one; for example,
			// with mPageCount 3 and current page 1, only a draw of 0 or 2 ends the loop.
			do {
				Random gen = new Random(System.currentTimeMillis());
				subPageNum = gen.nextInt(this.iconHost.owner.mPageCount);
			} while (mainPageNum == subPageNum);

			ArrayList<ImageView> mainGrid = pageGrid.grid.get(mainPageNum);
			ArrayList<ImageView> subGrid = pageGrid.grid.get(subPageNum);

			Random gen = new Random(System.currentTimeMillis());
			int mainIndex = gen.nextInt(mainGrid.size());
			ImageView mainView = mainGrid.get(mainIndex);
			// If the chosen icon is an EMPTY placeholder, the page's first icon is taken instead.
			if (((AppCMoveIconView.MoveIconTag) mainView.getTag()).adAppsId.equals("EMPTY")) {
				mainIndex = 0;
				mainView = mainGrid.get(0);
			}
			((AppCMoveIconView.MoveIconTag) mainView.getTag()).flashing = true;

			gen = new Random(System.currentTimeMillis());
			int subIndex = gen.nextInt(subGrid.size());
			ImageView subView = subGrid.get(subIndex);
			// The same EMPTY fallback to index 0 applies to the other page.
			if (((AppCMoveIconView.MoveIconTag) subView.getTag()).adAppsId.equals("EMPTY")) {
				subIndex = 0;
				subView = subGrid.get(0);
			}
			((AppCMoveIconView.MoveIconTag) subView.getTag()).flashing = true;

			// 選択したインデクスのビューを入れ替え
			mainGrid.set(mainIndex, subView);
			subGrid.set(subIndex, mainView);
			pageGrid.refresh();

			this.handler.postDelayed(this, 7500);
		}
	}
