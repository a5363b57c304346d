/*
 * Builds the result of claiming a quest milestone. The first quest in the returned data holder is
 * kept, and among that quest's milestones the one whose id equals the claimed id is chosen. Either
 * getter may return null.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.b;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestEntity;
import com.google.android.gms.games.quest.Quests$ClaimMilestoneResult;

import java.util.List;

final class GamesClientImpl$ClaimMilestoneResultImpl extends b implements Quests$ClaimMilestoneResult
{
    private Milestone milestone;
    private final Quest quest;

    GamesClientImpl$ClaimMilestoneResultImpl(final DataHolder dataHolder, final String milestoneId) {
        super(dataHolder);
        final QuestBuffer questBuffer = new QuestBuffer(dataHolder);
        // The loop body runs only once, since every path returns; the labelled block lets the
        // no-match case run the finally block and then reach the assignment after it.
        while (true) {
            noMatchingMilestone: {
                try {
                    if (questBuffer.getCount() > 0) {
                        this.quest = new QuestEntity((Quest)questBuffer.get(0));
                        // Pick the quest's milestone whose id matches the claimed one.
                        final List<Milestone> milestones = this.quest.iJ();
                        for (int size = milestones.size(), i = 0; i < size; ++i) {
                            // The first milestone in list order whose id equals milestoneId wins:
                            // for ids ["m1", "m2"] and a claimed "m2", index 1 is chosen and the
                            // constructor returns.
                            if (milestones.get(i).getMilestoneId().equals(milestoneId)) {
                                this.milestone = milestones.get(i);
                                return;
                            }
                        }
                        // No milestone matched: leaving the labelled block runs the finally block,
                        // then milestone is set to null while the quest is kept.
                        break noMatchingMilestone;
                    }
                    // Empty holder: both quest and milestone end up null.
                    this.milestone = null;
                    this.quest = null;
                }
                finally {
                    questBuffer.close();
                }
                return;
            }
            this.milestone = null;
            return;
        }
    }

    @Override
    public final Milestone getMilestone() {
        return this.milestone;
    }

    @Override
    public final Quest getQuest() {
        return this.quest;
    }
}
