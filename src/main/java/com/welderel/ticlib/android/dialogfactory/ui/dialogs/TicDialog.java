package com.welderel.ticlib.android.dialogfactory.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welderel.ticlib.android.R;
import com.welderel.ticlib.android.activites.TicActivity;

/**
 * This extension of Dialog is used by the TIC dialog architecture. Subclasses:
 * <ol>
 * <li>Forward data updates to the content view in onDataUpdated() (e.g. passing data to TextViews, etc.)</li>
 * <li>Set up their UI in the constructor or in setup()</li>
 * </ol>
 */
public class TicDialog extends Dialog {

	protected ListView listView;

	public static final int ICON_ATTENTION = 1;

	public static final int ICON_NO_ICON = 4;
	public static final int ICON_PROGRESS = 2;

	public static final int ICON_SELECTOR = 5;
	public static final int ICON_SMALL = 3;

	/**
	 * Keeps track of the on cancel dialog id.
	 */
	int onCancelDialog = DialogFactory.DIALOG_NO_DIALOG;
	AnimationDrawable progressDrawable;

	/**
	 * The activity associated with this dialog.
	 */
	final TicActivity activity;

	/**
	 * The data that this dialog has to show.
	 */
	Object data;
	int icon;

	/**
	 * @param activity
	 *            - The activity this dialog belongs to
	 * @param data
	 *            - The initial data that will be passed into the overridden onDataUpdated() method.
	 * @param icon
	 *            - One of ICON_ATTENTION, ICON_SMALL, ICON_NO_ICON or ICON_SELECTOR
	 */
	public TicDialog(TicActivity activity, Object data, int icon) {
		super(activity);

		this.activity = activity;
		this.data = data;
		this.icon = icon;

		// Must come before setContentView(), because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be in place before any findViewById() call, including those in setIcon()
		// and setup().
		setContentView(R.layout.ticlib_dialogfactory_dialog);
		// Only ICON_ATTENTION, ICON_SMALL, ICON_NO_ICON and ICON_SELECTOR are accepted. Any other
		// value throws.
		switch (icon) {
			case ICON_ATTENTION:
				setIcon(R.drawable.icon);
				break;
			case ICON_SMALL:
				setIcon(R.drawable.icon);
				break;
			case ICON_NO_ICON:
				// do nothing --> no icon
				break;
			case ICON_SELECTOR:
				setIcon(R.drawable.icon);
				break;
			default:
				throw new IllegalArgumentException("icon id is invalid");
		}

		onCancelDialog = DialogFactory.DIALOG_NO_DIALOG;

		// shows the on-cancel dialog, if one is set, after onCancel()
		super.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The subclass hook runs first. ticShowDialog() then dismisses the stored current
				// dialog before showing the next one.
				TicDialog.this.onCancel(); // call on cancel before showing
					// new dialog

				if (onCancelDialog != DialogFactory.DIALOG_NO_DIALOG)
					TicDialog.this.activity.ticShowDialog(onCancelDialog);
			}
		});

		// Called from the constructor, before subclass field initializers run. Overrides must not
		// rely on initialized subclass fields, though data is already set here.
		setup();
		onDataUpdated(); // may or may not be overridden...
	}

	/**
	 * Transforms URLs in the message body into links.
	 * 
	 * @param mask
	 *            A bit mask indicating which kinds of links should be created.
	 */
	public void addLinks(int mask) {
		TextView tv = (TextView) findViewById(R.id.tic_dialog_message);
		Linkify.addLinks(tv, mask);
	}

	/**
	 * Unlike setButton(), an unknown button id throws here.
	 */
	public Button getButton(int whichButton) {
		Button theButton;
		switch (whichButton) {
			case BUTTON_POSITIVE:
				theButton = (Button) findViewById(R.id.tic_dialog_button_positive);
				break;
			case BUTTON_NEGATIVE:
				theButton = (Button) findViewById(R.id.tic_dialog_button_negative);
				break;
			case BUTTON_NEUTRAL:
				theButton = (Button) findViewById(R.id.tic_dialog_button_neutral);
				break;
			default:
				throw new IllegalArgumentException("Wrong buttonId used");
		}
		return theButton;
	}

	/**
	 * This method is called when the dialog's underlying data has been updated, from the constructor and from setData(). Subclasses update their controls (e.g. TextViews) from the new data here.
	 */
	public void onDataUpdated() {
	}

	@Override
	protected void onStop() {
		if (icon == ICON_PROGRESS) {
			progressDrawable.stop();
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (icon == ICON_PROGRESS) {
			progressDrawable.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Sets a listView inside this dialog
	 * 
	 * @param adapter
	 *            {@link android.widget.ListAdapter}
	 * @param listener
	 *            OnClickListener. Will be notified when an item is selected. {@link android.content.DialogInterface.OnClickListener}
	 */
	public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		findViewById(R.id.tic_dialog_custom_panel).setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.tic_dialog_list_view);
		listView.setAdapter(adapter);
		// The item position is passed to the listener as which. The current dialog is dismissed
		// before the listener runs.
		listView.setOnItemClickListener(new DialogOnItemClickListenerAdapter(this, listener));
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Unknown button ids are silently ignored. The first button set makes the button panel
	 * visible.
	 */
	public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
		Button b = null;
		switch (whichButton) {
			case BUTTON_POSITIVE:
				b = (Button) findViewById(R.id.tic_dialog_button_positive);
				break;
			case BUTTON_NEGATIVE:
				b = (Button) findViewById(R.id.tic_dialog_button_negative);
				break;
			case BUTTON_NEUTRAL:
				b = (Button) findViewById(R.id.tic_dialog_button_neutral);
				break;
		}

		if (b != null) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.tic_dialog_button_panel);
			ll.setVisibility(View.VISIBLE);
			b.setText(text);
			// The wrapper dismisses the current dialog before calling the listener, so a listener
			// may show a follow-up dialog.
			b.setOnClickListener(new DialogOnClickListenerAdapter(this, whichButton, listener));
			b.setVisibility(View.VISIBLE);
		}
	}

	public void setButton(int whichButton, int buttonTextRID, OnClickListener listener) {
		setButton(whichButton, activity.getString(buttonTextRID), listener);
	}

	/**
	 * Invoked as part of the onPrepareDialog() call to inform the dialog that data has been set. Calls onDataUpdated() if the data changed.
	 * 
	 * @param theData
	 *            The data that will be made available to the overridden onDataUpdated() call.
	 */
	public void setData(Object theData) {
		// Compares references only. Passing the same object again, even if it has changed, does
		// not call onDataUpdated().
		if (this.data != theData) {
			this.data = theData;
			onDataUpdated();
		}
	}

	/**
	 * Sets an HTML formatted message inside this dialog
	 * 
	 * @param msg
	 *            The message text to set
	 */
	public void setFormattedMessage(String msg) {
		findViewById(R.id.tic_dialog_message_panel).setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.tic_dialog_message);
		tv.setText(Html.fromHtml(msg));
	}

	/**
	 * Sets an icon to be used inside the dialog.
	 * 
	 * @param icon
	 *            An instance of a Drawable to be used.
	 */
	public void setIcon(Drawable icon) {
		ImageView iconView = (ImageView) findViewById(R.id.tic_dialog_icon);
		iconView.setImageDrawable(icon);
	}

	/**
	 * Sets an icon to be used inside the dialog.
	 * 
	 * @param resId
	 *            The resource identifier of the drawable to use as the icon, or 0 for no icon.
	 */
	public void setIcon(int resId) {
		ImageView iconView = (ImageView) findViewById(R.id.tic_dialog_icon);
		iconView.setImageResource(resId);
	}

	/**
	 * Sets a message to be displayed in the body of a dialog.
	 * 
	 * @param message
	 *            An instance of a CharSequence to be displayed.
	 */
	public void setMessage(CharSequence message) {
		findViewById(R.id.tic_dialog_message_panel).setVisibility(View.VISIBLE);
		TextView messageTV = (TextView) findViewById(R.id.tic_dialog_message);
		messageTV.setText(message);
	}

	/**
	 * Sets a message to be displayed in the body of a dialog.
	 * 
	 * @param resId
	 *            The resource identifier of the string resource to be displayed.
	 */
	public void setMessage(int resId) {
		findViewById(R.id.tic_dialog_message_panel).setVisibility(View.VISIBLE);
		TextView messageTV = (TextView) findViewById(R.id.tic_dialog_message);
		messageTV.setText(resId);
	}

	/**
	 * Sets the id of a dialog that is shown when this dialog is cancelled.
	 * 
	 * @param dialogId
	 *            The dialog to show on cancel
	 * @return this dialog
	 */
	public TicDialog setOnCancelDialog(int dialogId) {
		// Read only when a cancel happens, so it can be changed any time before that.
		this.onCancelDialog = dialogId;
		return this;
	}

	/**
	 * Only supported while no on-cancel dialog is set via {@link #setOnCancelDialog(int)}.
	 */
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// Once an on-cancel dialog is set, this throws. Setting a listener before that replaces
		// the constructor's listener, so onCancel() and the on-cancel dialog no longer run.
		if (onCancelDialog != DialogFactory.DIALOG_NO_DIALOG)
			throw new IllegalStateException("setOnCancelListener() only supported if no onCancelDialog is set - override onCancel() instead");
		super.setOnCancelListener(listener);
	}

	/**
	 * Sets a title to be displayed in the dialog header
	 * 
	 * @param title
	 *            An instance of a CharSequence to be displayed.
	 */
	@Override
	public void setTitle(CharSequence title) {
		TextView titleTV = (TextView) findViewById(R.id.tic_dialog_title);
		titleTV.setText(title);
	}

	/**
	 * Sets a title to be displayed in the dialog header
	 * 
	 * @param title
	 *            The resource identifier of the string resource to be displayed.
	 */
	@Override
	public void setTitle(int title) {
		TextView titleTV = (TextView) findViewById(R.id.tic_dialog_title);
		titleTV.setText(title);
	}

	/*
	 * This method is called when the cancel event is triggered (e.g. back button pressed), before an on-cancel dialog is shown.
	 */
	public void onCancel() {
	}

	protected void setup() {

	}

	private class DialogOnClickListenerAdapter implements View.OnClickListener {

		private final OnClickListener adaptee;
		private final int button;
		private final Dialog dialog;

		public DialogOnClickListenerAdapter(Dialog dialog, int whichButton, OnClickListener adaptee) {
			this.adaptee = adaptee;
			this.button = whichButton;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Dismisses whichever dialog id is stored as current, not necessarily this one.
			activity.ticDismissCurrentDialog();
			if (adaptee != null)
				adaptee.onClick(dialog, button);
		}

	};

	private class DialogOnItemClickListenerAdapter implements AdapterView.OnItemClickListener {

		private final DialogInterface.OnClickListener adaptee;
		private final Dialog dialog;

		public DialogOnItemClickListenerAdapter(Dialog dialog, DialogInterface.OnClickListener adaptee) {
			this.adaptee = adaptee;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Same order as for buttons: dismiss first, then notify the listener with the item
			// position.
			activity.ticDismissCurrentDialog();
			if (adaptee != null)
				adaptee.onClick(dialog, position);
		}
	};
}
