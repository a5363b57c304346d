// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.quest;

import java.util.ArrayList;
import java.util.List;

/** A copy of a quest that outlives its buffer. */
public final class QuestEntity implements Quest {
	private final List<Milestone> milestones;

	public QuestEntity(Quest quest) {
		milestones = new ArrayList<Milestone>(quest.iJ());
	}

	@Override
	public List<Milestone> iJ() {
		return milestones;
	}
}
