package com.fenremex.captain.gui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A main tab's fragment. start() comes before the views exist, so loadData runs once both the
 * start was asked for and the views are bound.
 */
public abstract class BaseTabFragment extends Fragment implements StartToLoadData {
	private boolean started;
	private boolean viewsReady;
	private boolean loaded;

	protected abstract void loadData();

	@Override
	public void start() {
		started = true;
		loadOnce();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewsReady = true;
		loadOnce();
	}

	private void loadOnce() {
		if (started && viewsReady && !loaded) {
			loaded = true;
			loadData();
		}
	}
}
