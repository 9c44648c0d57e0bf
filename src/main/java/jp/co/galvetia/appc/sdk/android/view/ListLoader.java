/*
 * Runs on the per-click background thread and fills the scroll view's list for its current
 * listType. A cached list that is not empty is reused. Otherwise it requests ads with a mode
 * parameter that matches the type and takes the list from the response. The list and a timestamp
 * go back into the fields for that type, and the cache is saved. The loading state is updated, and
 * a ListUpdateRunnable is posted to the main looper to refresh the views. Finally this thread's
 * looper quits.
 */
package jp.co.galvetia.appc.sdk.android.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.galvetia.appc.sdk.android.agreement.NetworkChecker;
import jp.co.galvetia.appc.sdk.android.model.AdResponse;

final class ListLoader implements Runnable {
    ListLoader(ClickLoadListener clickLoadListener) {
        this.parent = clickLoadListener;
    }

    @Override
    public final void run() {
        AdResponse response = null;
        // This starts empty, so an unrecognized listType goes on to a fetch: listType "Foo" keeps
        // this list, whose size is 0, and the request is sent with no "m" parameter.
        List list = new ArrayList();
        if (parent.scrollView.listType.equals("Random")) {
            list = parent.scrollView.randomList;
        } else if (parent.scrollView.listType.equals("PR")) {
            list = parent.scrollView.prList;
        } else if (parent.scrollView.listType.equals("HotApps")) {
            list = parent.scrollView.hotAppsList;
        } else if (parent.scrollView.listType.equals("Recommends")) {
            list = parent.scrollView.recommendsList;
        } else if (parent.scrollView.listType.equals("StaffReview")) {
            list = parent.scrollView.staffReviewList;
        } else if (parent.scrollView.listType.equals("GameRanking")) {
            list = parent.scrollView.gameRankingList;
        }
        // A type whose cached list was never set gives null here, which is treated like an empty
        // list, so both cases trigger a fetch.
        int size = list == null ? 0 : list.size();

        if (list == null || size == 0) {
            // Each type maps to a short mode value sent with the request; for example, "HotApps"
            // sends m=ha.
            HashMap<String, String> params = new HashMap<>();
            if (parent.scrollView.listType.equals("Random")) {
                params.put("m", "rand");
            } else if (parent.scrollView.listType.equals("PR")) {
                params.put("m", "pr");
            } else if (parent.scrollView.listType.equals("HotApps")) {
                params.put("m", "ha");
            } else if (parent.scrollView.listType.equals("Recommends")) {
                params.put("m", "rcm");
            } else if (parent.scrollView.listType.equals("StaffReview")) {
                params.put("m", "sr");
            } else if (parent.scrollView.listType.equals("GameRanking")) {
                params.put("m", "gm");
            }

            // The network check runs, using the scroll view's context, before the ad request is
            // sent.
            NetworkChecker checker = new NetworkChecker(this.parent.scrollView.context);
            checker.check();

            // 広告要求
            response = parent.scrollView.apiClient.requestAds(this.parent.scrollView.context, params);

            // リスト取得
            list = response.getList();
        }

        // The list is stored even when it came from the cache, so every run refreshes the LoadedAt
        // time for that type.
        if (parent.scrollView.listType.equals("Random")) {
            parent.scrollView.randomList = list;
            parent.scrollView.randomLoadedAt = System.currentTimeMillis();
            // キャッシュを使った場合はタイトルもそのまま
            if (response != null) {
                // Only a fresh response changes the Random title: if list_title is empty and
                // ranking_name is not, ranking_name is used, so an empty list_title with
                // ranking_name "Top" gives the title "Top".
                parent.scrollView.randomListTitle = response.getValue("list_title");

                if (TextUtils.isEmpty(parent.scrollView.randomListTitle) && !TextUtils.isEmpty(response.getValue("ranking_name"))) {
                    parent.scrollView.randomListTitle = response.getValue("ranking_name");
                }
            }
        } else if (parent.scrollView.listType.equals("PR")) {
            parent.scrollView.prList = list;
            parent.scrollView.prLoadedAt = System.currentTimeMillis();
        } else if (parent.scrollView.listType.equals("HotApps")) {
            parent.scrollView.hotAppsList = list;
            parent.scrollView.hotAppsLoadedAt = System.currentTimeMillis();
        } else if (parent.scrollView.listType.equals("Recommends")) {
            parent.scrollView.recommendsList = list;
            parent.scrollView.recommendsLoadedAt = System.currentTimeMillis();
        } else if (parent.scrollView.listType.equals("StaffReview")) {
            parent.scrollView.staffReviewList = list;
            parent.scrollView.staffReviewLoadedAt = System.currentTimeMillis();
        } else if (parent.scrollView.listType.equals("GameRanking")) {
            parent.scrollView.gameRankingList = list;
            parent.scrollView.gameRankingLoadedAt = System.currentTimeMillis();
        }

        // Saving the cache and updating the loading state run on this background thread; only
        // refreshViews is moved to the main thread, through the posted runnable, which is queued
        // before this looper quits.
        parent.scrollView.saveListCache();
        parent.scrollView.updateLoadingState();
        new Handler(Looper.getMainLooper()).post(new ListUpdateRunnable(this));
        // 読み込みごとのスレッドを終える
        Looper.myLooper().quit();
    }

    final ClickLoadListener parent;
}
