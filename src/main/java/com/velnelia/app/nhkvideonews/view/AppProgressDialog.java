package com.velnelia.app.nhkvideonews.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.velnelia.app.nhkvideonews.R;

/**
 * The spinner that the loading tasks show while they work.
 */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.loading));
		setIndeterminate(true);
		setCancelable(false);
	}
}
