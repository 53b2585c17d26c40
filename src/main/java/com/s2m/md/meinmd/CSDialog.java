/*
 * Shows a translucent, untitled dialog with a title, an image, a close button and a swipeable
 * pager that has one news page per title/text pair given to newInstance, plus a page indicator
 * that follows the selected page. Both show overloads first call shouldShowDialog, which compares
 * the installed version code with the one stored in private preferences, so the dialog appears at
 * most once per new version. That check also stores the new version and clears the session token.
 * The bundle built by newInstance is read back in onCreate, and its arrays feed the inner adapter,
 * which builds one NewsFragment per position.
 */
package com.s2m.md.meinmd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.s2m.md.meinmd.cache.SessionCache;
import com.s2m.md.meinmd.ui.views.PageIndicator;
import com.s2m.md.meinmd.util.FontLoader;
import com.s2m.md.meinmd.util.FontLoader.HoloFont;
import com.s2m.md.meinmd.util.MdLog;

import de.md.meinmd.R;

public class CSDialog extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Bundle keys written by newInstance and read back in onCreate, so both sides must use these
	 * same constants.
	 */
	public static final String ARG_TITLE = "com.s2m.md.meinmd.csdialog.argtitle";
	public static final String ARG_IMAGE_RES = "com.s2m.md.meinmd.csdialog.argimageres";
	public static final String ARG_NEWS_TITLES = "com.s2m.md.meinmd.csdialog.argnewtitles";
	public static final String ARG_TEXTS = "com.s2m.md.meinmd.csdialog.argstext";

	/**
	 * Private preferences file holding the version code for which the dialog was last allowed to
	 * show.
	 */
	public static final String PREF_NAME = "com.s2m.md.meinmd.CSDialog.pref";
	private static final String DIALOG_VERSION_SHOWN_KEY = "com.s2m.md.meinmd.CSDialog.pref.DIALOG_VERSION_SHOWN";

	private String mTitleStr;
	private String[] mNewsTitles;
	private String[] mNewsTexts;
	private int mImageResId;

	private TextView mTitle;
	private ImageView mImage;
	private Button mButton;

	private ViewPager mPager;
	private PageIndicator mPageIndicator;

	/**
	 * Everything goes into the arguments bundle rather than fields, so the values can be read
	 * again when the framework recreates the fragment.
	 */
	public static CSDialog newInstance(final String title, final int imageRes, final String[] newsTitles, final String[] texts) {
		Bundle args = new Bundle();

		args.putString(ARG_TITLE, title);
		args.putInt(ARG_IMAGE_RES, imageRes);
		args.putStringArray(ARG_NEWS_TITLES, newsTitles);
		args.putStringArray(ARG_TEXTS, texts);

		CSDialog dialog = new CSDialog();
		dialog.setArguments(args);
		return dialog;
	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes the fragment was built through newInstance; without arguments args is null and
		// the reads below cannot run.
		Bundle args = getArguments();

		mTitleStr = args.getString(ARG_TITLE);
		mImageResId = args.getInt(ARG_IMAGE_RES);
		mNewsTitles = args.getStringArray(ARG_NEWS_TITLES);
		mNewsTexts = args.getStringArray(ARG_TEXTS);

		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Applies the platform's standard dialog animation to this dialog's window.
		getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_app_news, null);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		mTitle = (TextView) view.findViewById(android.R.id.title);
		mTitle.setText(mTitleStr);
		FontLoader.apply(mTitle, HoloFont.ROBOTO_BOLD);
		mImage = (ImageView) view.findViewById(android.R.id.icon);
		mImage.setImageResource(mImageResId);

		mButton = (Button) view.findViewById(android.R.id.button1);
		mButton.setOnClickListener(this);
		FontLoader.apply(mButton, HoloFont.ROBOTO_BOLD);

		mPager = (ViewPager) view.findViewById(R.id.dialog_pager);
		// Pages are children of this fragment, so they use the child fragment manager and are tied
		// to the dialog's lifecycle.
		mPager.setAdapter(new NewsAdapter(getChildFragmentManager()));
		mPager.setOnPageChangeListener(this);

		mPageIndicator = (PageIndicator) view.findViewById(R.id.pageIndicator);
		// The indicator gets one mark per page and starts with the first page checked;
		// onPageSelected keeps it in step afterwards.
		mPageIndicator.setSize(mPager.getAdapter().getCount(), 0);
	}

	@Override
	public void onClick(final View v) {
		dismiss();
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		// nothing to do
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// nothing to do
	}

	@Override
	public void onPageSelected(final int position) {
		mPageIndicator.check(position);
	}

	/**
	 * When shouldShowDialog returns false nothing is added, so a caller can call show on every
	 * start and the dialog still appears only once per version.
	 */
	@Override
	public void show(final FragmentManager manager, final String tag) {
		if (shouldShowDialog()) {
			super.show(manager, tag);
		}
	}

	/**
	 * Returns -1 instead of a back stack id when the dialog is skipped.
	 */
	@Override
	public int show(final FragmentTransaction transaction, final String tag) {
		return shouldShowDialog() ? super.show(transaction, tag) : -1;
	}

	/**
	 * This method checks whether the app version has been updated since the last dialog show
	 * It returns {@code true} if the app version is higher then the version the dialog was
	 * shown for the last time. Secondly it clears the token from Session Cache.
	 *
	 * @return whether the dialog should be shown
	 */
	private boolean shouldShowDialog() {
		// Uses the application instance rather than the host activity, since show runs before this
		// fragment is attached.
		final Context context = CustomerServiceApp.getInstance();
		final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		try {
			final int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// With no stored value, the default -1 makes any non-negative version code count as
			// newer, so the first run shows the dialog.
			final int prefVersionCode = pref.getInt(DIALOG_VERSION_SHOWN_KEY, -1);

			// Example: stored 12 and installed 13 gives true and stores 13; the next call compares
			// 13 with 13 and returns false until the version code rises again.
			if (currentVersionCode > prefVersionCode) {
				final SharedPreferences.Editor editor = pref.edit();
				editor.putInt(DIALOG_VERSION_SHOWN_KEY, currentVersionCode);
				// remove authorization token
				MdLog.d(getClass().getSimpleName(), "remove token from sessioncache (new app version (packagemanager)");
				SessionCache.setSessionToken(null);
				// The version is stored as soon as the check passes, before the dialog is actually
				// displayed, so a second show call in the same version is skipped.
				editor.commit();

				return true;
			}
		}
		catch (final PackageManager.NameNotFoundException e) {
			MdLog.e(CSDialog.class.getSimpleName(), "shouldShowDialog", e);
		}

		// Reached when the version is not newer or the package lookup fails; in both cases the
		// dialog stays hidden and the preferences are unchanged.
		return false;
	}

	/**
	 * The page count comes from the titles array and getItem indexes the texts array with the same
	 * position, so texts must have at least as many entries as titles.
	 */
	private class NewsAdapter extends FragmentPagerAdapter {

		public NewsAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			final Bundle args = new Bundle();
			args.putString(NewsFragment.ARG_TITLE, mNewsTitles[position]);
			args.putString(NewsFragment.ARG_TEXT, mNewsTexts[position]);

			Fragment frag = new NewsFragment();
			frag.setArguments(args);

			return frag;
		}

		@Override
		public int getCount() {
			return mNewsTitles.length;
		}
	}

	/**
	 * Public and static so the framework can recreate it from its class; its content comes only
	 * from the arguments set by NewsAdapter.
	 */
	public static class NewsFragment extends Fragment {

		public static final String ARG_TITLE = "com.s2m.md.meinmd.NewsFragment.TITLE";
		public static final String ARG_TEXT = "com.s2m.md.meinmd.NewsFragment.TEXT";

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			return inflater.inflate(R.layout.dialog_text_fragment, null);
		}

		@Override
		public void onViewCreated(final View view, final Bundle savedInstanceState) {
			TextView title = (TextView) view.findViewById(android.R.id.text1);
			TextView text = (TextView) view.findViewById(android.R.id.text2);

			FontLoader.apply(title, HoloFont.ROBOTO_BOLD);
			FontLoader.apply(text, HoloFont.ROBOTO);

			Bundle args = getArguments();
			if (args != null) {
				String titleText = args.getString(ARG_TITLE);
				String bodyText = args.getString(ARG_TEXT);

				// A null or empty value leaves whatever text the layout defines in place.
				if (!TextUtils.isEmpty(titleText)) {
					title.setText(titleText);
				}

				if (!TextUtils.isEmpty(bodyText)) {
					text.setText(bodyText);
				}
			}

		}
	}
}
