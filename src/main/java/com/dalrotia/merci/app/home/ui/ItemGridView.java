/*
 * Shows a set of FlightOption items as a three-column grid of buttons inside this LinearLayout and
 * reports which item was tapped. The constructor only stores the context and category; nothing is
 * drawn until setItems is called. setItems stores the list, clears the old children and calls
 * inflateGrid, which inflates the grid layout into this view and hands it to setupRecycler.
 * setupRecycler creates the RecyclerView's layout manager, adapter, click listener and spacing. A
 * tapped button's position is looked up in the same list and passed to itemClickListener, so a
 * listener must be set before the user can tap a button.
 */
package com.dalrotia.merci.app.home.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import bg.air.mobile.R;

import com.dalrotia.merci.app.home.adapter.HomeButtonAdapter;
import com.dalrotia.merci.app.home.adapter.SpacingDecoration;
import com.dalrotia.merci.app.home.listener.HomeButtonListener;
import com.dalrotia.merci.app.model2.FlightOption;

import java.util.ArrayList;

public class ItemGridView extends LinearLayout {
    ItemClickListener itemClickListener;
    RecyclerView recyclerView;
    HomeButtonAdapter adapter;
    /**
     * Starts as an empty list, so the adapter always gets a non-null list, even when inflateGrid
     * is called before setItems.
     */
    ArrayList<FlightOption> items = new ArrayList<>();
    Context context;
    private String category;

    public ItemGridView(Context context,String category) {
        super(context);
        this.context = context;
        this.category = category;

    }


    /**
     * Receives the FlightOption behind the tapped grid cell, resolved from the adapter position in
     * setupRecycler.
     */
    public interface ItemClickListener{
        void onItemClick(FlightOption item);
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * The list is passed to the adapter by reference, so click positions index into this same
     * list. Each call replaces the grid built before.
     */
    public void setItems (ArrayList<FlightOption> items) {
        this.items = items;
        // Clears the previous grid first, because inflateGrid attaches a new layout to this view
        // and repeated calls would otherwise stack grids.
        removeAllViews();
        inflateGrid(context);
    }

    public void inflateGrid(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view, so setupRecycler finds
        // item_view among this layout's children.
        View view = layoutInflater.inflate(R.layout.grid_item, this, true);

        setupRecycler(view,context,category);

    }

    public void setupRecycler(View view, Context context, String category){
        recyclerView = view.findViewById(R.id.item_view);
        // Three columns, laid out top to bottom and not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new HomeButtonAdapter(context,items,category);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new HomeButtonListener() {
            @Override
            public void onButtonClick(int position) {
                // The position indexes items, which is the same list the adapter was built with,
                // so adapter positions and list indexes match.
                itemClickListener.onItemClick(items.get(position));
            }
        });

        // Each build adds the decoration to a newly inflated RecyclerView, so repeated setItems
        // calls do not add extra spacing.
        recyclerView.addItemDecoration(new SpacingDecoration(10));

    }
}
