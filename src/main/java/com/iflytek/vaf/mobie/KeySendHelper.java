/*
 * Maps a key code to an Intent; it returns null for every code.
 */
package com.iflytek.vaf.mobie;

import android.content.Intent;

public class KeySendHelper
{
	public static Intent getIntent(int keyCode)
	{
		return null;
	}
}
