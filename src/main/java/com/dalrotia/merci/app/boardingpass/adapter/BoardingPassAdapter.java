/*
 * RecyclerView adapter that shows one card per FlightID in the list it was given. It keeps that
 * list by reference, so changes to the list must be reported through the adapter's notify methods.
 * Inflating a holder refreshes the shared DrawableResolver's translations, which loadCardImage
 * later relies on when binding. Binding fills the route labels, date header, pass-count badge and
 * destination image. A tap on the flight card passes the FlightID at the holder's current position
 * to the listener from setClickListener, if one is set.
 */
package com.dalrotia.merci.app.boardingpass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bg.air.mobile.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.OnBoardingPassClicked;
import com.dalrotia.merci.app.cache.DrawableResolver;
import com.dalrotia.merci.app.utilities.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.utilities.LocalizedStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BoardingPassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Positions index straight into this list.
     */
    private ArrayList<FlightID> flights;
    private LocalizedStrings localizedStrings;
    private OnBoardingPassClicked clickListener;

    public BoardingPassAdapter(Context context, ArrayList<FlightID> flights) {
        this.context = context;
        this.flights = flights;
        localizedStrings = new LocalizedStrings();
    }

    @Override
    public int getItemCount() {
        return flights.size();
    }

    public void setClickListener(OnBoardingPassClicked clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder and there is only one view type, so this cast
        // always holds.
        bindCard((BoardingPassViewHolder) holder, position);
    }

    public BoardingPassViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.boarding_pass_list_item, parent, false);
        // When no translations come back, the resolver keeps whatever translations it was given
        // earlier.
        HashMap<String, String> translations = AppUtils.getTranslations(context);
        if (translations != null) {
            DrawableResolver.getInstance().setTranslations(translations);
        }
        return new BoardingPassViewHolder(view);
    }

    public void bindCard(final BoardingPassViewHolder holder, final int position) {
        String date;
        FlightID flightID = flights.get(position);
        // The date header is set only when the flight has at least one passenger, else cleared. It
        // is taken from the first passenger.
        if (flightID != null && flightID.getPaxID() != null && flightID.getPaxID().size() > 0) {
            // The first passenger's date string is parsed as ddMMMyyyy HHmm and shown in English
            // as a short weekday, day and month such as "Tue, 05 Mar".
            date = DateFormatter.formatPaxDate(
                    flightID.getPaxID().get(0),
                    "ddMMMyyyy HHmm",
                    "EEE, dd MMM", Locale.ENGLISH);
            AppUtils.setStyledText(localizedStrings.get("stackCardHeaderText"),
                    date, null, holder.dateText);
        } else {
            holder.dateText.setText("");
        }

        // City names use the heading 5 style, and IATA codes below use heading 1.
        AppUtils.setStyledText(localizedStrings.get("stackCardHeading5"),
                flightID.getArrivalLocation(), null, holder.arrivalText);

        AppUtils.setStyledText(localizedStrings.get("stackCardHeading5"),
                flightID.getDepartureLocation(), null, holder.departingText);

        AppUtils.setStyledText(localizedStrings.get("stackCardHeading1"),
                flightID.getArrivalLocationIATA(), null, holder.arrivalIataText);

        AppUtils.setStyledText(localizedStrings.get("stackCardHeading1"),
                flightID.getDepartureLocationIATA(), null, holder.departingIataText);

        // The extra-passes badge is shown only when more than one passenger holds a pass, else
        // hidden. The count is the badge text.
        if (flightID.getPaxIDLength() > 1) {
            holder.extraPassesCard.setVisibility(View.VISIBLE);
            AppUtils.setStyledText(localizedStrings.get("hintText"),
                    String.valueOf(flightID.getPaxIDLength()), null, holder.passengerCountText);

            // The icon is drawn at the start of the count text with a 5dp gap, and only when the
            // drawable resource exists.
            Drawable passes = AppUtils.getDrawable("img_boardingpasses", context);
            if (passes != null) {
                holder.passengerCountText.setCompoundDrawablesWithIntrinsicBounds(passes, null, null, null);
                holder.passengerCountText.setCompoundDrawablePadding(AppUtils.dpToPx(5, context));
            }
        } else {
            holder.extraPassesCard.setVisibility(View.GONE);
        }

        loadCardImage(holder, flightID);
    }

    /**
     * The resolver returns either "drawableExists", meaning a bundled drawable named after the
     * arrival IATA code, or a URL that Glide loads with centre-crop and the trip_default
     * placeholder. An empty result, or a NullPointerException during the lookup, leaves the image
     * view untouched.
     */
    private void loadCardImage(final BoardingPassViewHolder holder, final FlightID flightId) {
        Drawable drawable;
        final ImageView destinationImage = holder.destinationImage;
        String drawableUrl = "";
        try {
            drawableUrl = DrawableResolver.getInstance().getArrivalDrawableStatus(context, flightId);
        } catch (NullPointerException e){
            //silently fail
        }
        if (!TextUtils.isEmpty(drawableUrl)) {
            if (drawableUrl.equals("drawableExists")) {
                // Lower-casing with Locale.ROOT keeps the resource name the same whatever the
                // device locale, for example with Turkish dotless i.
                drawable = AppUtils.getDrawable(flightId.getArrivalLocationIATA().toLowerCase(Locale.ROOT), context);
                if (drawable != null) {
                    destinationImage.setImageDrawable(drawable);
                }
            } else {
                Glide.with(context)
                        .load(drawableUrl)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.trip_default))
                        .transition(DrawableTransitionOptions.withCrossFade()).into(destinationImage);
            }
        }
    }

    /**
     * Looks up its views once, and registers the click handler only on flightCard.
     */
    class BoardingPassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView destinationImage;
        TextView dateText, departingText, arrivalText, departingIataText, arrivalIataText, passengerCountText;
        CardView flightCard, extraPassesCard;

        BoardingPassViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_bpass);
            departingText = itemView.findViewById(R.id.departingLocation);
            arrivalText = itemView.findViewById(R.id.arrivalLocation);
            destinationImage = itemView.findViewById(R.id.destinationImageBpass);
            departingIataText = itemView.findViewById(R.id.departingLocationIATA);
            arrivalIataText = itemView.findViewById(R.id.arrivalLocationIATA);
            passengerCountText = itemView.findViewById(R.id.numberOfBoardingPasses);
            flightCard = itemView.findViewById(R.id.flightCard);
            extraPassesCard = itemView.findViewById(R.id.extraBoardingPassesCardView);
            flightCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.flightCard) {
                if (clickListener != null) {
                    // The position is read when the click happens, so it reflects the holder's
                    // current place in the list rather than its place when bound.
                    clickListener.onCardClicked(flights.get(getAdapterPosition()));
                }
            }
        }
    }
}
