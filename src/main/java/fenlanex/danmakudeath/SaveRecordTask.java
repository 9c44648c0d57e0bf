/*
 * Saves the result of a recorded run; RecordScene.onResultStart runs it on its own thread. It
 * updates the stage history and asks the database for the run's rank by elapsedFrames. For ranks
 * up to 3 it inserts a score row, with a compressed replay when one is available. It also sets
 * refresh flags for the menu activities and the newRecord flag.
 */
package fenlanex.danmakudeath;

import fenlanex.danmaku.util.ResourceLoader;
import fenlanex.danmakudeath.db.StageHistory;
import fenlanex.danmakudeath.menu.StageDetailActivity;
import fenlanex.danmakudeath.menu.StageSelectActivity;

import java.io.IOException;

final class SaveRecordTask implements Runnable {
    final RecordScene owner;

    SaveRecordTask(RecordScene rs) {
        this.owner = rs;
    }

    @Override
    public final void run() {
        // データベースに挿入する
        try {
            // The stored history is read, changed and saved back: stars keeps the higher of old
            // and new, and shootDown grows by one per finished run.
            StageHistory stageHistory = GameBase.database.getStageHistory(GameBase.stageId);
            // 最高達成率を更新
            stageHistory.stars = Math.max(stageHistory.stars, RecordScene.starRank);
            // プレイ回数をインクリメント
            stageHistory.shootDown += 1;
            GameBase.database.saveStageHistory(stageHistory);

            // StageSelectActivityで更新する
            StageSelectActivity.needsRefresh = true;

            // スコアデータを挿入する

            int rank = GameBase.database.getRank(GameBase.stageId, RecordScene.elapsedFrames);
            // Only ranks 1 to 3 are stored; for example, rank 4 updates the history but adds no
            // score row.
            if (rank <= 3) {
                // 保存できる場合だけリプレイデータを添える
                byte[] blob = null;
                // Without a continuable, recording replay, the score is inserted with a null blob.
                if (owner.canContinue() && RecordScene.replayBuffer.isRecording()) {
                    blob = ResourceLoader.compress(RecordScene.replayBuffer.getBytes());
                }
                GameBase.database.insertScore(GameBase.stageId, RecordScene.elapsedFrames, stageHistory.challenge, RecordScene.player.getId(), blob);
                // StageDetailActivityで更新する
                StageDetailActivity.needsRefresh = true;
            }
            // 新記録更新フラグを立てる
            if (rank == 1) {
                // newRecord is set only after the history is saved, and only when the score was
                // inserted.
                GameBase.newRecord = true;
            }
        } catch (IOException ioe) {
            // An IOException anywhere in the block skips the remaining steps, and the trace is
            // printed.
            ioe.printStackTrace();
        }
    }
}
