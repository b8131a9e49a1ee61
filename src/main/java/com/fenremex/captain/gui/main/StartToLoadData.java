/*
 * Lets MainTabActivity tell a tab fragment to begin loading when it is first added.
 */
package com.fenremex.captain.gui.main;

public interface StartToLoadData {
	void start();
}
