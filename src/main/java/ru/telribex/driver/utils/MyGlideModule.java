/*
 * Applies app-wide Glide settings; applyOptions sets Glide's log level to ERROR, reducing library
 * logging.
 */
package ru.telribex.driver.utils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setLogLevel(Log.ERROR);
	}

}
