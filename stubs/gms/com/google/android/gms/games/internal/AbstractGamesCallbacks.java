// Stand-in for Play Services games internals (a game service, not rebuilt): only what the games files of the first commit name, so that they compile.
package com.google.android.gms.games.internal;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

/** The games service's replies; each callback overrides the ones it listens to. */
public abstract class AbstractGamesCallbacks {
	public void a(int statusCode, String externalGameId, boolean muted) {
	}

	public void B(DataHolder dataHolder) {
	}

	public void c(DataHolder dataHolder) {
	}

	public void ce(int statusCode) {
	}

	public void d(DataHolder dataHolder) {
	}

	public void D(DataHolder dataHolder) {
	}

	public void e(int statusCode, String achievementId) {
	}

	public void f(int statusCode, Bundle bundle) {
	}

	public void i(DataHolder dataHolder) {
	}

	public void j(DataHolder dataHolder) {
	}

	public void k(DataHolder dataHolder) {
	}

	public void l(DataHolder dataHolder) {
	}

	public void m(DataHolder dataHolder) {
	}

	public void n(DataHolder dataHolder) {
	}

	public void onInvitationRemoved(String invitationId) {
	}
}
