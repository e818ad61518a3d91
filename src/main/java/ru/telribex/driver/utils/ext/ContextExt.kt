/*
 * Kotlin extensions on Context for colours, drawables, theme attributes, permissions and night
 * mode. Each extension is paired with a plain function under its own @JvmName, so Java can call it
 * as a static. Theme lookups go through one resolver that follows attribute references to the
 * final resource. Pixel sizes use the system's display density, not any given context's.
 */
package ru.telribex.driver.utils.ext

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.location.Location
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, @ColorRes colorRes: Int): Int = context.getColorCompat(colorRes)

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

@JvmName("getDrawableCompatOf")
fun getDrawableCompat(context: Context, @DrawableRes drawableRes: Int): Drawable? = context.getDrawableCompat(drawableRes)

/**
 * Passing true follows references, so resourceId is the final resource, or 0 when the attribute
 * holds a literal value.
 */
private fun Context.resolveAttr(@AttrRes attr: Int): TypedValue =
    TypedValue().also { theme.resolveAttribute(attr, it, true) }

/**
 * The colour a theme attribute points at, whether it names a colour resource or holds a value.
 */
fun Context.getColorFromAttr(@AttrRes attr: Int): Int {
    val value = resolveAttr(attr)
    // For example, an attribute pointing at a colour resource goes through getColorCompat, while a
    // literal colour comes back in data with resourceId 0.
    return if (value.resourceId != 0) getColorCompat(value.resourceId) else value.data
}

@JvmName("getColorFromAttrOf")
fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int = context.getColorFromAttr(attr)

/**
 * The drawable resource a theme attribute points at, or 0.
 */
fun Context.getDrawableResFromAttr(@AttrRes attr: Int): Int = resolveAttr(attr).resourceId

@JvmName("getDrawableResFromAttrOf")
fun getDrawableResFromAttr(context: Context, @AttrRes attr: Int): Int = context.getDrawableResFromAttr(attr)

/**
 * A resource id of 0 means the attribute names no drawable, so this returns null instead of
 * attempting a lookup.
 */
fun Context.getDrawableFromAttr(@AttrRes attr: Int): Drawable? =
    getDrawableResFromAttr(attr).takeIf { it != 0 }?.let { getDrawableCompat(it) }

/**
 * Density-independent pixels to pixels at the screen's density.
 */
fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * The JvmName keeps this receiver form apart from the top-level getDp(Int), which has the same JVM
 * signature.
 */
@JvmName("getDpOf")
fun Int.getDp(): Int = getDp(this)

val Int.dp: Int
    /**
     * At density 2.75, 16.dp is 16 × 2.75 = 44 pixels.
     */
    @JvmName("dpOf") get() = getDp(this)

/**
 * True only when every permission is granted; with no arguments, all() makes it true.
 */
fun Context.hasPermissions(vararg permissions: String): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

@JvmName("hasPermissionsOf")
fun hasPermissions(context: Context, vararg permissions: String): Boolean = context.hasPermissions(*permissions)

/**
 * True when any one permission is granted; with no arguments it is false.
 */
fun Context.hasSomePermissions(vararg permissions: String): Boolean =
    permissions.any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

fun Context.isDarkThemeOn(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

val Context.isDarkThemeOn: Boolean
    /**
     * Renamed because its default getter name would clash with the isDarkThemeOn() extension
     * function on the JVM.
     */
    @JvmName("isDarkThemeOnProperty") get() = isDarkThemeOn()

@JvmName("isDarkThemeOnOf")
fun isDarkThemeOn(context: Context): Boolean = context.isDarkThemeOn()

/**
 * Only latitude and longitude are copied; altitude, accuracy and time are dropped.
 */
fun Location.getLocation(): LatLng = LatLng(latitude, longitude)
