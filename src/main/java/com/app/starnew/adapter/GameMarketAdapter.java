/*
 * Binds each GameBazar to a tile that shows its name and its "open - close" times. The colour is
 * chosen in order of priority: the selected position first, then market_open_close equal to "1"
 * for open, and any other value for closed. A tap hands the current adapter position and a tag to
 * the OnClickHomeScreenItem callback. The adapter never changes the selection itself, so its owner
 * must call setList with the new position to recolour the tiles.
 */
package com.app.starnew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.starnew.R;
import com.app.starnew.datamodel.GameBazar;
import com.app.starnew.interfaces.OnClickHomeScreenItem;

import java.util.List;

/**
 * Market tiles: name and open and close times, coloured by open, closed or selected. A tap
 * reports "MARKET" for an open market and "FAILED" for a closed one.
 */
public class GameMarketAdapter extends RecyclerView.Adapter<GameMarketAdapter.ViewHolder> {

    private final Context context;
    private final OnClickHomeScreenItem onClickHomeScreenItem;
    private List<GameBazar> list;
    /**
     * -1 matches no position, so no tile gets the selected colour until setList sets one.
     */
    private int selected = -1;

    public GameMarketAdapter(Context context, List<GameBazar> list, OnClickHomeScreenItem onClickHomeScreenItem) {
        this.context = context;
        this.list = list;
        this.onClickHomeScreenItem = onClickHomeScreenItem;
    }

    /**
     * Replaces the markets and the selected position (-1: none).
     */
    public void setList(List<GameBazar> list, int selected) {
        this.list = list;
        this.selected = selected;
        // Rebinding every tile is what moves the selected colour from the old position to the new
        // one.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_market, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GameBazar gameBazar = list.get(position);
        // "1".equals also handles a null flag, which counts as closed.
        final boolean open = "1".equals(gameBazar.market_open_close);
        holder.market_name_txt.setText(gameBazar.BazarMasterName);
        holder.market_time_txt.setText(gameBazar.open_time + " - " + gameBazar.close_time);
        // For example, with selected = 1, tile 1 is market_selected even if it is closed, tile 0
        // with flag "1" is market_open, and tile 2 with "0" is market_closed.
        int color = position == selected ? R.color.market_selected : open ? R.color.market_open : R.color.market_closed;
        holder.itemView.setBackgroundColor(context.getResources().getColor(color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a reused tile reports where it now sits;
                // the open flag is the one captured when the tile was bound.
                onClickHomeScreenItem.onClickHomeScreenItem(context, holder.getAdapterPosition(), open ? "MARKET" : "FAILED");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView market_name_txt, market_time_txt;

        ViewHolder(View itemView) {
            super(itemView);
            market_name_txt = itemView.findViewById(R.id.market_name_txt);
            market_time_txt = itemView.findViewById(R.id.market_time_txt);
        }
    }
}
