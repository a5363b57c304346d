// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.quest;

import java.util.List;

public interface Quest {
	/** The quest's milestones. */
	List<Milestone> iJ();
}
