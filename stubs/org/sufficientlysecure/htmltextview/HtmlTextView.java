/*
 * Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves: a
 * TextView that shows HTML through Html.fromHtml.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the HTML; the getter supplies the images of its img tags. */
    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        if (imageGetter instanceof LocalImageGetter) {
            ((LocalImageGetter) imageGetter).mContext = getContext();
        }
        setText(Html.fromHtml(html, imageGetter, null));
    }

    /** Takes each img src as the name of one of the app's drawables. */
    public static class LocalImageGetter implements Html.ImageGetter {
        private Context mContext;

        @Override
        public Drawable getDrawable(String source) {
            int id = mContext.getResources().getIdentifier(source, "drawable", mContext.getPackageName());
            if (id == 0) return null;
            Drawable drawable = mContext.getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }
}
