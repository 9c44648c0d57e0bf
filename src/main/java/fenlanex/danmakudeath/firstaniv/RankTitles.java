/*
 * Maps a frame count to a title string by scanning a threshold table in ascending order and
 * returning the first title whose threshold the count does not exceed; counts above the last
 * threshold get a fixed fallback title.
 */
package fenlanex.danmakudeath.firstaniv;

import java.util.ArrayList;

public final class RankTitles {

    public static String rankTitle(final int frames) {
        // 閾値以下なら対応する称号を返す
        ArrayList<RankEntry> ranks = new ArrayList<RankEntry>();
        ranks.add(new RankEntry(3300, "もう許してby作者"));
        ranks.add(new RankEntry(3420, "あたまおかしい（褒め言葉）"));
        ranks.add(new RankEntry(3600, "うまい、むしろエロい"));
        ranks.add(new RankEntry(3780, "戦闘力53万"));
        ranks.add(new RankEntry(3960, "うますぎる"));
        ranks.add(new RankEntry(4140, "激しくうまい"));
        ranks.add(new RankEntry(4320, "そーとーうまい"));
        ranks.add(new RankEntry(4560, "なまらうまい"));
        ranks.add(new RankEntry(4800, "やたらうまい"));
        ranks.add(new RankEntry(5040, "けっこううまい"));
        ranks.add(new RankEntry(5340, "それなりにうまい"));
        ranks.add(new RankEntry(5640, "まぁまぁうまい"));
        ranks.add(new RankEntry(6000, "ちょっとうまい"));
        ranks.add(new RankEntry(6600, "そこはかとなくうまい"));
        ranks.add(new RankEntry(7200, "普通"));
        ranks.add(new RankEntry(7800, "下の上"));
        ranks.add(new RankEntry(8400, "ヤムチャ級"));
        ranks.add(new RankEntry(9000, "戦闘力たったの5"));
        ranks.add(new RankEntry(10800, "ドンマイ"));

        // The list is rebuilt on every call and must stay sorted by ascending threshold, because
        // the loop stops at the first match; for 3500 frames, 3300 and 3420 fail and the 3600
        // entry wins.
        for (RankEntry rank : ranks) {
            if (frames <= rank.threshold) {
                return rank.title;
            }
        }

        return "その努力を別のところに活かそう";

    }

    private static final class RankEntry {
        public int threshold;
        public String title;

        public RankEntry(int threshold, String title) {
            this.threshold = threshold;
            this.title = title;
        }
    }
}
