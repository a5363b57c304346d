// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.common.api;

import com.google.android.gms.common.data.DataHolder;

public abstract class b {
	protected final DataHolder dataHolder;

	protected b(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
	}
}
