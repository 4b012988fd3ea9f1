/*
 * Replaces Robolectric's tab and activity shadows so that tab hosts, tab groups and their embedded
 * child activities behave through the framework's own wiring.
 */
package com.calvivio.smamobile;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up: Robolectric's own shadows of the tab classes only record tabs, so no tab content
 * would start. These shadows take their place and let the framework's real code run. Robolectric's
 * activity shadow answers getParent() from a field only its own setParent fills, and its finish()
 * only marks the activity finished: ActivityShadow answers the parent the framework attached, and
 * a child's finish() goes to its group, as on a device.
 */
public final class HostShadows {
	/**
	 * Only holds the nested shadows and is never instantiated.
	 */
	private HostShadows() {
	}

	/**
	 * The empty bodies add nothing, so TabHost and TabSpec calls reach the real framework methods
	 * instead of Robolectric's tab-recording ones.
	 */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			// Reads the framework's own parent field, which is set when an activity group embeds a
			// child.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		@Override
		protected void finish() {
			// An activity with no parent keeps the shadow's finish, so tests can still read
			// isFinishing() on it.
			if (getParent() != null) {
				getParent().finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}
	}

	/**
	 * Declared for the subclasses too, so Robolectric's own TabActivity and ActivityGroup shadows
	 * do not take over and lose this getParent and finish.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}
}
