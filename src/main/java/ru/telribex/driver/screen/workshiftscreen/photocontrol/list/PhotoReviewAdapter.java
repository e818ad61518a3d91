/*
 * Shows a RecyclerView list of photo reviews, one row per PhotoType, with the item's review image
 * loaded into a Fresco SimpleDraweeView and its review comment in a TextView. Rows are inflated in
 * onCreateViewHolder, their two views are looked up once by ViewHolder, and onBindViewHolder
 * refills them from the list each time RecyclerView recycles a row.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.telribex.driver.R;
import ru.telribex.driver.data.AppParams;
import ru.telribex.driver.data.entity.photocontrol.PhotoType;

public class PhotoReviewAdapter extends RecyclerView.Adapter<PhotoReviewAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy, so later binds read whatever that list holds at that
     * moment.
     */
    private final List<PhotoType> photoList;
    private final Context context;

    public PhotoReviewAdapter(Context context, List<PhotoType> dataList) {
        photoList = dataList;
        this.context = context;
    }

    @Override
    public PhotoReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_photo_review, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoReviewAdapter.ViewHolder holder, int position) {
        // The item is picked by the holder's adapter position rather than the position argument.
        final int pos = holder.getAdapterPosition();
        final PhotoType item = photoList.get(pos);
        // Review links are relative to the server root, so the API path is stripped from the base URL
        holder.imageView.setImageURI(AppParams.serviceUrl("https://api.taxi.example:8088/v3/api/").replace("/v3/api/", "") +
                item.getReviewLink());
        // An empty comment clears the text view.
        if (item.getReviewComment().length() > 0) {
            holder.textView.setText(item.getReviewComment());
        } else {
            // The text is still set when the comment is empty, because a recycled holder would
            // otherwise keep the previous row's comment.
            holder.textView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is requested against it.
        return photoList == null ? 0 : photoList.size();
    }

    /**
     * Finds both child views once per inflated row, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView imageView;
        private final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_review_item);
            textView = itemView.findViewById(R.id.tv_review_item);
        }
    }
}
