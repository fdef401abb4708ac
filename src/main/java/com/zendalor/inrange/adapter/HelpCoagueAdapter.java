/*
 * Shows a help list whose first row is a header image and whose later rows each pair an image with
 * a text, both taken from resource arrays. Position 0 is the header type and every other position
 * is an item. Item rows read array index position - 1, so row 1 shows entry 0. The item count is
 * the length of the content array plus one for the header.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zendalor.inrange.R;

public class HelpCoagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private Context mContext;
    private TypedArray contents,imgs;

    /**
     * Both typed arrays stay open for the adapter's lifetime because onBindViewHolder reads them.
     * Image ids are looked up with the same index as the content text, so the two arrays must
     * align entry by entry.
     */
    public HelpCoagueAdapter(Context mContext) {
        this.mContext = mContext;
        imgs = mContext.getResources().obtainTypedArray(R.array.help_coagu_images);

        contents = mContext.getResources().obtainTypedArray(R.array.coagu_help_content);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mDeviceImage;
        private TextView tvDeccription;

        public MyViewHolder(View view) {
            super(view);
            mDeviceImage  = ( ImageView ) view.findViewById(R.id.image);
            tvDeccription = ( TextView ) view.findViewById(R.id.text);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivEcg;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivEcg = ( ImageView )itemView.findViewById(R.id.imgviewEcg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Stays null for any view type other than the two constants; getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coagucheck_help_item, parent, false);
            viewHolder =  new MyViewHolder(itemView);
        } else if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coagucheck_help_item_header, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
        }
        return viewHolder;
    }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof MyViewHolder) {
                MyViewHolder mHolder = (MyViewHolder) holder;
                // The image resource id is applied as the placeholder; getResourceId returns -1
                // when the entry is not a resource reference.
                Glide.with(mContext).load("").
                        apply(new RequestOptions().placeholder(imgs.getResourceId(position - 1,-1)).fitCenter()).into(mHolder.mDeviceImage);

                mHolder.tvDeccription.setText(contents.getString(position - 1));
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder hHolder = (HeaderViewHolder) holder;
                // The header image skips both Glide's disk cache and its memory cache, so it is
                // loaded again from the drawable on each bind.
                Glide.with(mContext)
                        .load(R.drawable.inr_range_copy)
                        .apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                skipMemoryCache(true)))
                        .into(hHolder.ivEcg);
            }
        }


    @Override
    public int getItemCount() {
        // Reads the string array from resources on each call; e.g. five content strings give six
        // rows including the header.
        return mContext.getResources().getStringArray(R.array.coagu_help_content).length+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
}
