/*
 * Media helpers for the app: writing data into a storage folder chosen by Android version,
 * building activity PendingIntents, rendering drawables and views into bitmaps, stamping text onto
 * a drawable and turning photos upright by their EXIF orientation. writeFile relies on
 * createStorageDir, which picks the same external-or-internal directory as FileUtils.
 * drawTextToBitmap gets a bitmap from drawableToBitmap and copies it into a mutable bitmap before
 * drawing, since a BitmapDrawable hands back its own bitmap. The path-based rotateImage decodes
 * the file and delegates to the bitmap overload, which reads the orientation from the same path.
 */
package ru.telribex.driver.utils.media

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.exifinterface.media.ExifInterface
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import kotlin.math.ceil
import ru.telribex.driver.R
import ru.telribex.driver.utils.ext.getColorCompat
import ru.telribex.driver.utils.ext.getDrawableCompat
import timber.log.Timber

object MediaTools {
    private fun OutputStream.writeText(text: String, charset: Charset = Charsets.UTF_8) {
        val byteData = text.toByteArray(charset)
        this.write(byteData)
    }

    /**
     * Запись данных в файл `fileName` в директории приложения `directory`.
     * Массив байтов перезаписывает файл, остальные данные дописываются в конец файла как текст.
     */
    fun writeFile(context: Context, directory: String, fileName: String, data: Any): File? {
        // Declared outside the try so the catch can still return it; an IOException is printed and
        // the File is returned anyway, so a non-null result alone does not show the write
        // succeeded.
        var file: File? = null
        return try {
            file = File(createStorageDir(context, directory), fileName)
            if (data is ByteArray) {
                // FileOutputStream without the append flag truncates, so a byte array replaces the
                // whole file.
                FileOutputStream(file).run {
                    write(data)
                    close()
                }
            } else {
                var bw: BufferedWriter? = null
                try {
                    //BufferedWriter for performance, true to set append to file flag
                    bw = BufferedWriter(FileWriter(file, true))
                    // Any other value is written as its toString() and appended, e.g. two calls
                    // with "a" and then "b" leave "ab".
                    bw.append(data.toString())
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    bw?.close()
                }
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            file
        }
    }

    fun getActivityPendingIntent(context: Context?, id: Int, intent: Intent?, flag: Int): PendingIntent {
        // From API 31 a PendingIntent needs an explicit mutability flag, so FLAG_IMMUTABLE is ORed
        // into the caller's flags; older versions get the flags unchanged.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, id, intent, flag or PendingIntent.FLAG_IMMUTABLE)
        }
        else
            PendingIntent.getActivity(context, id, intent, flag)
    }

    /**
     * Добавление на изображение картинки(`resId`) с текстом(`text`).
     *
     * @return Bitmap с текстом или `null` при ошибке.
     */
    fun drawTextToBitmap(context: Context, @DrawableRes resId: Int, text: String): Bitmap? {
        val drawable = getDrawableCompat(context, resId)
        drawable?.let {
            var bitmap = drawableToBitmap(it)
            // config can be null, so ARGB_8888 is the fallback; the copy is mutable because Canvas
            // cannot draw into an immutable bitmap, and drawing on it leaves the drawable's own
            // bitmap untouched.
            val bitmapConfig = bitmap?.config ?: Bitmap.Config.ARGB_8888
            bitmap = bitmap?.copy(bitmapConfig, true)

            bitmap?.let { bmp ->
                val canvas = Canvas(bmp)

                // new antialised Paint
                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
                paint.color = getColorCompat(context, R.color.white)
                val textBound = Rect()

                val typedValue = TypedValue.COMPLEX_UNIT_SP
                val textSizePixels = 26f

                // 26 sp converted to pixels for this screen, e.g. 52 px at a text scale of 2.0.
                val fontSize =
                    TypedValue.applyDimension(typedValue, textSizePixels, context.resources.displayMetrics)
                paint.textSize = fontSize
                // draw text to the Canvas
                paint.getTextBounds(text, 0, text.length, textBound)
                // With canvas width 200 and text bounds 0..100 (centerX 50), x = 100 - 100 + 40 =
                // 40; canvas.width / 2 is integer division.
                val x = canvas.width / 2 - textBound.width() + textBound.centerX() * 0.8
                // Baseline from the font metrics: with ascent -40 and descent 10, (50 - 10) * 1.2
                // = 48.
                val y = (ceil(paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt() -
                        paint.fontMetrics.descent) * 1.2
                canvas.drawText(text, x.toFloat(), y.toInt().toFloat(), paint)

                return bmp
            }
        }
        // Reached when the drawable is missing or no bitmap could be made from it.
        return null
    }

    fun createDrawableFromView(activity: Activity, view: View): Bitmap? {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // WRAP_CONTENT params are set before measuring; the view is then laid out over the
        // screen's pixel size and the bitmap takes the measured size, so a view measuring 0 in
        // either direction makes createBitmap throw IllegalArgumentException.
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Преобразование Drawable в Bitmap.
     *
     * @return Если drawable - BitmapDrawable, тогда просто возвращается [bitmap], иначе выполняется преобразование.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        // A BitmapDrawable's own bitmap is returned, not a copy, so callers that draw on it must
        // copy it first.
        return if (drawable is BitmapDrawable)
            drawable.bitmap
        else {
            // Other drawables are drawn at their intrinsic size; a drawable without one reports -1
            // and createBitmap throws IllegalArgumentException.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height);
            drawable.draw(canvas);
            bitmap
        }
    }

    /**
     * Поворот изображения на угол, если нужно.
     *
     * @return Для bitmap при необходимости вернется bitmap,
     * повернутый на угол [orientation].
     */
    fun rotateImage(path: String?): Bitmap? {
        // Decodes the file at full size, then applies the EXIF rotation stored in that same file.
        val bitmap = BitmapFactory.decodeFile(path)
        return rotateImage(bitmap, path)
    }

    fun rotateImage(bitmap: Bitmap, path: String?): Bitmap? {
        var input: ExifInterface
        var rotation = 0F
        // A null path, or an orientation other than 90, 180 or 270 (normal, undefined or
        // mirrored), keeps rotation at 0.
        if (path != null) {
            input = ExifInterface(path)
            val orientation = input.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90F
                ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180F
                ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270F
            }
        }

        val matrix = Matrix()
        matrix.postRotate(rotation)
        // Example: ORIENTATION_ROTATE_90 on a 4000x3000 image gives a 3000x4000 bitmap; filter =
        // true smooths the resampling, and with rotation 0 the result may be the input object
        // itself.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun createStorageDir(context: Context, name: String): File {
        // Same choice as FileUtils.getAppSpecificDirectoryPath: external app-specific storage on
        // API 29 and newer, internal files directory below that.
        val file = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            File("${context.getExternalFilesDir(null)}/$name")
        } else {
            File(context.filesDir, name)
        }

        // mkdir creates only the last path element; a failure is only logged and the File is
        // returned regardless.
        if (!file.exists())
            if (!file.mkdir())
                Timber.e("Directory $name cannot be crated!")

        return file
    }
}
