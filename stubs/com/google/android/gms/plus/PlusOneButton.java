// Stand-in for Google+'s +1 button (the sign-in service is not rebuilt): a plain button "+1" whose
// content description is the URL it was initialized with.
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.Button;

public class PlusOneButton extends Button {

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	/**
	 * Ignored in this stub; Google's button changes its size.
	 */
	public void setSize(int size) {
	}

	public void setAnnotation(int annotation) {
	}

	public void initialize(PlusClient client, String url, int activityRequestCode) {
		setContentDescription(url);
	}
}
