/*
 * Turns the data holder returned for an accept-quest request into a result with at most one quest,
 * taken from the first row of a QuestBuffer.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.b;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestEntity;
import com.google.android.gms.games.quest.Quests$AcceptQuestResult;

final class GamesClientImpl$AcceptQuestResultImpl extends b implements Quests$AcceptQuestResult
{
    private final Quest quest;

    GamesClientImpl$AcceptQuestResultImpl(final DataHolder dataHolder) {
        super(dataHolder);
        final QuestBuffer questBuffer = new QuestBuffer(dataHolder);
        try {
            // Only row 0 is read and later rows are ignored; an empty holder leaves getQuest
            // returning null.
            if (questBuffer.getCount() > 0) {
                this.quest = new QuestEntity((Quest)questBuffer.get(0));
                return;
            }
            this.quest = null;
        }
        finally {
            // Runs on both paths, including the early return, so the buffer is closed only after
            // the QuestEntity has been built from row 0.
            questBuffer.close();
        }
    }

    @Override
    public final Quest getQuest() {
        return this.quest;
    }
}
