package jp.co.galvetia.appc.sdk.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvetia.appc.sdk.android.image.TextProvider;

/**
 * テキストを表示するレイアウトを生成するBuilderクラスです
 */
public final class TextLayoutBuilder {
    /**
     * テキストレイアウトを構築して返します
     * @param activity Activityのインスタンス
     * @param drawBounds テキストの描画種別を特定するフラグ値
     * @return LinearLayout 生成されたLinearLayout
     */
    public static LinearLayout buildTextLayout(Activity activity, int drawBounds) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(1);
        layout.setBackgroundColor(-1);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -2);
        if ((drawBounds == 3) || (drawBounds == 4) || (drawBounds == 5)) {
            layoutParam.setMargins(10, 10, 10, 10);
        } else {
            layoutParam.setMargins(3, 10, 3, 10);
        }
        layout.setLayoutParams(layoutParam);
        activity.getApplicationContext();
        TextProvider tp = new TextProvider();

        TextView tv = new TextView(activity);
        tv.setText(tp.messages.getPrimaryText());
        tv.setTextSize(12);
        tv.setTextColor(Color.parseColor("#333333"));
        TextView tv2 = new TextView(activity);
        tv2.setText(tp.messages.getSecondaryText());
        tv2.setTextSize(12);
        tv2.setTextColor(Color.parseColor("#333333"));
        TextView tv3 = new TextView(activity);
        tv3.setText(tp.messages.getTertiaryText());
        tv3.setTextSize(12);
        tv3.setTextColor(Color.parseColor("#333333"));
        if (drawBounds == 0) {
            layout.addView(tv);
        } else if (drawBounds == 1) {
            layout.addView(tv2);
        } else if (drawBounds == 2) {
            layout.addView(tv3);
        } else if (drawBounds == 3) {
            layout.addView(tv);
        } else if (drawBounds == 4) {
            layout.addView(tv2);
        } else if (drawBounds == 5) {
            layout.addView(tv3);
        }
        return layout;
    }
}
