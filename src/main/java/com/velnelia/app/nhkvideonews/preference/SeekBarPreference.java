/*
 * Dialog preference that picks an integer with a seek bar whose range is shifted by a fixed
 * minimum of 10: the bar runs from 0 to max minus 10, and the stored value is progress plus 10.
 * The constructor reads the message, suffix text, default and max from android XML attributes.
 * onCreateDialogView builds the views and loads the stored value, and each bar move updates the
 * label and the font size of a web view showing the suffix. showDialog rewires the positive button
 * so that onClick persists, notifies and closes.
 */
package com.velnelia.app.nhkvideonews.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private static final String androidns = "http://schemas.android.com/apk/res/android";

	private SeekBar mSeekBar;
	private TextView mSplashText;
	private WebView mValueText;
	private Context mContext;

	private String mDialogMessage;

	private String mSuffix;

	private int mDefault;
	private int mMax;
	private int mMin;
	private int mValue = 0;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMin = 10;
		mContext = context;

		// A resource id takes priority over literal text; 0 means the attribute is plain text or
		// absent, and in that case getAttributeValue may give null.
		int dialogMessageId = attrs.getAttributeResourceValue(androidns, "dialogMessage", 0);
		if (dialogMessageId == 0) {
			mDialogMessage = attrs.getAttributeValue(androidns, "dialogMessage");
		} else {
			mDialogMessage = mContext.getString(dialogMessageId);
		}

		int suffixId = attrs.getAttributeResourceValue(androidns, "text", 0);
		if (suffixId == 0) {
			mSuffix = attrs.getAttributeValue(androidns, "text");
		} else {
			mSuffix = mContext.getString(suffixId);
		}

		mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
		mMax = attrs.getAttributeIntValue(androidns, "max", 100);
		// Holds the bar's span, not the upper bound: max 100 gives a bar of 0..90 for values
		// 10..100.
		mMax = mMax - mMin;

	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		mSplashText = new TextView(mContext);
		mSplashText.setPadding(30, 10, 30, 10);
		if (mDialogMessage != null)
			mSplashText.setText(mDialogMessage);
		layout.addView(mSplashText);

		mValueText = new WebView(mContext);
		mValueText.setBackgroundColor(0);
		mValueText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		WebSettings setting = mValueText.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setDefaultFontSize(16);
		mValueText.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The suffix is rendered as HTML, so its size follows the default font size set on each
		// progress change.
		mValueText.loadDataWithBaseURL(null, mSuffix, "text/html", "utf-8", null);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(mValueText, params);

		mSeekBar = new SeekBar(mContext);
		mSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(mSeekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		if (shouldPersist())
			mValue = getPersistedInt(mDefault) - mMin;

		mSeekBar.setMax(mMax);
		mSeekBar.setProgress(mValue);
		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		mSeekBar.setMax(mMax);
		mSeekBar.setProgress(mValue);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore)
			mValue = shouldPersist() ? getPersistedInt(mDefault) - mMin : 0;
		else
			mValue = (Integer) defaultValue;
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// Progress 6 gives font size 16, and the label reads the message followed by ": 16".
		int fontSize = mMin +value;
		mValueText.getSettings().setDefaultFontSize(fontSize);
		String t = String.valueOf(value + mMin);
		mSplashText.setText(mDialogMessage != null ? mDialogMessage + ": " + t : t);
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	public void setMax(int max) {
		mMax = max;
	}

	public int getMax() {
		return mMax;
	}

	public int getDefault() {
		return mDefault;
	}

	public void setProgress(int progress) {
		mValue = progress;
		if (mSeekBar != null)
			mSeekBar.setProgress(progress);
	}

	public int getProgress() {
		return mValue;
	}

	@Override
	public void showDialog(Bundle state) {
		super.showDialog(state);

		Button positiveButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		// Replacing this listener bypasses the dialog's own dismiss, so onClick has to close it.
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (shouldPersist()) {
			// Nothing is saved when persistence is off, but the dialog still closes.
			mValue = mSeekBar.getProgress();
			persistInt(mSeekBar.getProgress() + mMin);
			callChangeListener(Integer.valueOf(mSeekBar.getProgress() + mMin));
		}
		((AlertDialog) getDialog()).dismiss();
	}
}
