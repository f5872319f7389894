/*
 * Recycler adapter showing home options as circular buttons, each with a label and a tinted icon.
 * Each bound item is styled from its FlightOption: the label through LocalizedStrings'
 * secondaryCTAText style, the background by position and trip state, and the icon from the image
 * named in the option's details JSON. A default icon is used when no drawable of that name is
 * found. Clicks on either the button or its label report the adapter position to the
 * HomeButtonListener, if one is set.
 */
package com.dalrotia.merci.app.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bg.air.mobile.R;

import com.dalrotia.merci.app.home.listener.HomeButtonListener;
import com.dalrotia.merci.app.model2.FlightOption;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.utilities.CheckinLauncher;
import com.dalrotia.merci.app.utilities.LocalizedStrings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HomeButtonAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list itself, not a copy.
     */
    private ArrayList<FlightOption> items = new ArrayList<>();
    private Context context;
    private HomeButtonListener listener;
    private LocalizedStrings helper ;
    /**
     * Compared case-insensitively with NO_TRIP_CARD when styling position 0.
     */
    private String tripState;

    public HomeButtonAdapter(Context context, ArrayList<FlightOption> items, String tripState) {
        this.context = context;
        this.items = items;
        this.helper = new LocalizedStrings();
        this.tripState = tripState;
    }

    public void setListener(HomeButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createButtonHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindButton((ButtonViewHolder) holder, position);
    }

    public ButtonViewHolder createButtonHolder(
            ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.button_grid_item_view_circular,
                        parent, false);
        return new ButtonViewHolder(v);
    }

    public void bindButton(ButtonViewHolder holder, int position) {
        FlightOption option = items.get(position);
        AppUtils.styleText(helper.getStyle("secondaryCTAText"),
                option.getTitle(), null, holder.textView);
        // Tags the item view with its option, so code holding the view can get the option back.
        holder.itemView.setTag(option);

        try {
            // Position 0 gets round_button when there is no trip card and dynamic buttons are
            // enabled; every other button round_button_fill_small.
            if (position == 0) {
                boolean isDynamicButtonsEnabled = AppUtils.isTrue(AppUtils.getConfigValue("homeDynamicButton", context));

                if(tripState.equalsIgnoreCase("NO_TRIP_CARD") && isDynamicButtonsEnabled)
                    holder.button.setBackground(
                            ContextCompat.getDrawable(context, R.drawable.round_button));
                else
                    holder.button.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.round_button_fill_small));
            } else {
                holder.button.setBackground(ContextCompat.getDrawable(context, R.drawable.round_button_fill_small));
            }

            // The details JSON is parsed and the image drawable is looked up again inside the
            // branch. A missing image key or bad JSON throws JSONException, which is caught below
            // after the background is already set, leaving the button without a new icon.
            if (AppUtils.getDrawableByName(new JSONObject(option.getDetailsJson()).
                    getString("image"), context) != null) {

                Drawable drawable = CheckinLauncher.tint(
                        AppUtils.getDrawableByName(new JSONObject(option.getDetailsJson()).
                                getString("image"), context),
                        ContextCompat.getColor(context, R.color.secondaryIconTint)
                );
                // At level 1000 each side shrinks by 0.40 × 9000/10000 = 36%, e.g. a 100 px icon
                // draws at 64 px.
                ScaleDrawable dw = new ScaleDrawable(drawable, Gravity.CENTER,
                        0.40f, 0.40f);
                dw.setLevel(1000);

                holder.button.setCompoundDrawablesWithIntrinsicBounds(null,
                    dw, null, null);
            } else {

                // Fallback when no drawable has the given name: the book-a-flight icon, tinted and
                // scaled the same way.
                Drawable drawable = CheckinLauncher.tint(
                        ContextCompat.getDrawable(context, R.drawable.img_home_bookaflight),
                        ContextCompat.getColor(context, R.color.secondaryIconTint));
                ScaleDrawable dw = new ScaleDrawable(drawable, Gravity.CENTER,
                        0.40f, 0.40f);
                // Same level as above, so the fallback icon also draws at 64% of its size.
                dw.setLevel(1000);

                holder.button.setCompoundDrawablesWithIntrinsicBounds(null,
                    dw, null, null);
            }
        } catch (JSONException je) {
            Timber.e(je);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from AppUtils.getVisibleCount on the list size, not from the size
        // itself; bindButton indexes items with positions below this count.
        return AppUtils.getVisibleCount(items.size());
    }

    /**
     * Holder for one button and its label; both views share this click handler.
     */
    class ButtonViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        Button button;
        TextView textView;

        ButtonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.modernButton);
            textView = itemView.findViewById(R.id.modernButtonText);
            button.setOnClickListener(this);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout change is
                // pending, and the listener receives it as is.
                listener.onButtonClick(getAdapterPosition());
            }
        }
    }
}
