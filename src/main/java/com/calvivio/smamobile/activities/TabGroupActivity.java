/*
 * Keeps a stack of child screen ids alongside the LocalActivityManager and shows the top child's
 * window as this group's content. startChildActivity pushes a screen, or cuts the stack back to
 * it. fininshMyActivity pops one screen, and back presses and children that finish both go through
 * it. When a child finishes during onResume, the pop is deferred.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab of HomePageActivity that holds a stack of child screens, the top one shown. Children
 * build their dialogs on getParent(), which is this group.
 */
public class TabGroupActivity extends ActivityGroup {
	/**
	 * Bottom at index 0, shown screen last. Each id must match the one given to the
	 * LocalActivityManager, because destroyActivity and getActivity look screens up by it.
	 */
	private final ArrayList<String> ids = new ArrayList<String>();
	private boolean resuming;

	/**
	 * Starts a child on top of the stack and shows it. An id already on the stack closes the
	 * screens above it and starts that screen afresh.
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = ids.indexOf(id);
		if (index >= 0) {
			// Example: with ids [A, B, C], starting B finds index 1, destroys C, and leaves [A, B]
			// before B is started again.
			while (ids.size() > index + 1) {
				manager.destroyActivity(ids.remove(ids.size() - 1), true);
			}
		} else {
			ids.add(id);
		}
		// Every start adds CLEAR_TOP. The intent is changed in place, so the caller's Intent
		// object carries the flag afterwards.
		Window window = manager.startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		setContentView(window.getDecorView());
	}

	/** Closes the top child and shows the one below it; the last one closes the tab. */
	public void fininshMyActivity() {
		// With zero or one screen left there is nothing to go back to, so the whole group finishes
		// instead.
		if (ids.size() < 2) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(ids.remove(ids.size() - 1), true);
		String id = ids.get(ids.size() - 1);
		Intent intent = new Intent(manager.getActivity(id).getIntent());
		// Clears the CLEAR_TOP added when this screen was first started, so it is not applied
		// again when the screen is brought back.
		intent.setFlags(0);
		setContentView(manager.startActivity(id, intent).getDecorView());
	}

	@Override
	protected void onResume() {
		// True only while super.onResume runs, which is where a child can finish while the group
		// is resuming.
		resuming = true;
		super.onResume();
		resuming = false;
	}

	/** A child that finishes leaves the stack; one that finishes as the tab resumes it, once the resume is over. */
	@Override
	public void finishFromChild(Activity child) {
		if (resuming) {
			// Created on the main thread, so the pop runs on a later pass of the main looper,
			// after onResume has returned.
			new Handler().post(new Runnable() {
				public void run() {
					fininshMyActivity();
				}
			});
		} else {
			fininshMyActivity();
		}
	}

	@Override
	public void onBackPressed() {
		fininshMyActivity();
	}

	/**
	 * Returns the activity hosting this group, which is HomePageActivity when the group was
	 * started as one of its tabs.
	 */
	public Activity getMyTabParent() {
		return getParent();
	}
}
