/*
 * A single process-wide switch for debug logging; messages are dropped until setEnabled(true) is
 * called.
 */
package com.lorberex.android.core.debugging;

import android.util.Log;

public class LogcatHelper {

	private static LogcatHelper mInstance = null;
	private boolean mEnabled = false;
	
	public static LogcatHelper getInstance()
	{
		if (mInstance == null) mInstance = new LogcatHelper();
		return mInstance;
	}
	
	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}
	
	public void d(String TAG, String message) 
	{
            // A null message is logged as empty text.
            if (mEnabled) Log.d(TAG, message == null ? "" : message);
	}
}
