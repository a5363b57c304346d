// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.b;
import com.google.android.gms.common.data.DataHolder;

final class GamesClientImpl$LoadGamesResultImpl extends b {
	GamesClientImpl$LoadGamesResultImpl(DataHolder dataHolder) {
		super(dataHolder);
	}
}
