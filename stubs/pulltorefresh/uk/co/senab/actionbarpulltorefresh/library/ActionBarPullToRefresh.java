// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry here.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {
	/**
	 * Ignores the activity, which the real library uses for its action-bar header.
	 */
	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private View[] pullableViews = new View[0];
		private OnRefreshListener listener;

		public SetupWizard theseChildrenArePullable(View... views) {
			pullableViews = views;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(pullableViews, listener);
		}
	}
}
