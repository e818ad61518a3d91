/*
 * Supplies an AdapterView with one row per stored card number, each inflated from item_cardlist. A
 * row shows a brand icon and a brand label with the trailing digits. It also shows a check mark
 * when the number equals the current driver's card. Taps on the row or its check mark report the
 * position through CardListener.onSelect, and the delete icon reports the card string through
 * onDelete. The adapter never changes the list itself.
 */
package ru.telribex.driver.screen.income.cardlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.telribex.driver.R;
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver;
import ru.telribex.driver.utils.Tools;

public class CardAdapter extends BaseAdapter {
    private final Context ctx;
    /**
     * Stored as passed, not copied; getCount and getView read it on every call.
     */
    private final List<String> element;
    private final CardListener listener;
    private final CurrentDriver currentDriver;


    public CardAdapter(Context context, List<String> object, CurrentDriver cD, CardAdapter.CardListener listener) {
        currentDriver = cD;
        ctx = context;
        element = object;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return element.size();
    }

    @Override
    public Object getItem(int position) {
        return element.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. With null as the
        // parent, the layout's root layout parameters are not applied.
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_cardlist, null);

        ((ImageView) v.findViewById(R.id.ivType)).setImageResource(getCardType(element.get(position)));
        v.findViewById(R.id.ivDelete).setOnClickListener((View _v) -> listener.onDelete(element.get(position)));
        // An empty number skips the brand and digit helpers and keeps the layout's default text.
        if (element.get(position).length() > 0) {
            ((TextView) v.findViewById(R.id.tv_card_number)).setText(String.format("%s *%s", Tools.getCardType(element.get(position)), Tools.getLastDigitsOfCardNumber(element.get(position))));
        }
        // An exact string match. getCard() must return non-null here, or equals throws.
        if(currentDriver.getCard().equals(element.get(position))) {
            ((ImageView) v.findViewById(R.id.ivSelect)).setImageResource(R.drawable.ok_ok);
        } else {
            ((ImageView) v.findViewById(R.id.ivSelect)).setImageResource(R.drawable.ok_neok_day);
        }
        v.findViewById(R.id.ivSelect).setOnClickListener((View _v) -> listener.onSelect(position));
        // The whole row selects too, so a tap anywhere on it reports the same position as the
        // check mark.
        v.setOnClickListener((View _v) -> listener.onSelect(position));
        return v;
    }
    /**
     * Maps a number's prefix to a brand icon. For example, "5412…" gives "54,", which is in the
     * list, so the Mastercard icon is used. The trailing comma makes each check match a whole
     * two-digit prefix. Returns 0 when no prefix matches. A number too short for a prefix check
     * does not match it.
     */
    private int getCardType(String cardNumber) {
        if (cardNumber.startsWith("4")) {
            return R.drawable.ic_visa;
        } else if (cardNumber.length() < 2) {
            return 0;
        } else if ("51,52,53,54,55,".contains(cardNumber.substring(0, 2) + ",")) {
            return R.drawable.ic_mastercard;
        } else if ("34,37,".contains(cardNumber.substring(0, 2) + ",")) {
            return R.drawable.ic_amex;
        } else if (cardNumber.length() >= 3 && "6011".contains(cardNumber.substring(0, 3))) {
            return R.drawable.ic_discover;
        } else {
            return 0;
        }
    }

    /**
     * Implemented by the screen that owns the list. onDelete receives the card string and onSelect
     * its index.
     */
    public interface CardListener {
        void onDelete(String card);

        void onSelect(int pos);
    }
}
