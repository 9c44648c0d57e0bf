/*
 * Builds a white vertical LinearLayout that holds one 12sp text view, whose string comes from a
 * TextProvider. textKind chooses both the margins and which of the three messages is shown.
 */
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
     * @param textKind テキストの描画種別を特定するフラグ値
     * @return LinearLayout 生成されたLinearLayout
     */
    public static LinearLayout buildTextLayout(Activity activity, int textKind) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Kinds 3 to 5 get 10-pixel margins on every side; every other kind gets 3 pixels left and
        // right and 10 pixels top and bottom.
        if ((textKind == 3) || (textKind == 4) || (textKind == 5)) {
            layoutParam.setMargins(10, 10, 10, 10);
        } else {
            layoutParam.setMargins(3, 10, 3, 10);
        }
        layout.setLayoutParams(layoutParam);
        // All three text views are created on every call, though only one of them is added below.
        TextProvider tp = new TextProvider();

        TextView primaryView = new TextView(activity);
        primaryView.setText(tp.messages.getPrimaryText());
        primaryView.setTextSize(12);
        primaryView.setTextColor(Color.parseColor("#333333"));
        TextView secondaryView = new TextView(activity);
        secondaryView.setText(tp.messages.getSecondaryText());
        secondaryView.setTextSize(12);
        secondaryView.setTextColor(Color.parseColor("#333333"));
        TextView tertiaryView = new TextView(activity);
        tertiaryView.setText(tp.messages.getTertiaryText());
        tertiaryView.setTextSize(12);
        tertiaryView.setTextColor(Color.parseColor("#333333"));
        // Kinds 0 and 3 show the primary text, 1 and 4 the secondary, and 2 and 5 the tertiary;
        // any other value returns the layout with no child.
        if (textKind == 0) {
            layout.addView(primaryView);
        } else if (textKind == 1) {
            layout.addView(secondaryView);
        } else if (textKind == 2) {
            layout.addView(tertiaryView);
        } else if (textKind == 3) {
            layout.addView(primaryView);
        } else if (textKind == 4) {
            layout.addView(secondaryView);
        } else if (textKind == 5) {
            layout.addView(tertiaryView);
        }
        return layout;
    }
}
