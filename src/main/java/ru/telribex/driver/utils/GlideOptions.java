package ru.telribex.driver.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps; MyGlideModule adds no option extensions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
