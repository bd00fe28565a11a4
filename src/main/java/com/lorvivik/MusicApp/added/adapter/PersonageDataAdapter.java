/*
 * Shows a list of strings as tappable RecyclerView rows built from R.layout.personage_data_item.
 * onBindViewHolder sets each row's text and shows the row's image only for the third and fourth
 * entries. It also wires a click that reports the row's current position and the whole list to the
 * listener registered through setOnItemClickListener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;

import java.util.List;

public class PersonageDataAdapter extends RecyclerView.Adapter<PersonageDataAdapter.ViewHolder>{
    private Context context;
    private List<String> textList;
    /**
     * Set through setOnItemClickListener. It must be registered before the first row tap, since
     * the click handler calls it directly.
     */
    private OnItemClickListener mOnItemClickListener;

    public PersonageDataAdapter(Context context, List<String> textList) {
        this.context = context;
        this.textList = textList;
    }

    @NonNull
    @Override
    public PersonageDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personage_data_item, parent, false);
        PersonageDataAdapter.ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PersonageDataAdapter.ViewHolder holder, int position) {
        String text = textList.get(position);
        holder.text.setText(text);
        // Positions 2 and 3 are the only rows that show the image. Every other row sets it to
        // GONE, so a recycled view that earlier showed it does not keep it.
        if(position ==2 || position==3 ){
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than at bind time, so the
                // reported index follows the row if items moved after binding.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),textList);
            }
        });
    }

    public void setOnItemClickListener(PersonageDataAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return textList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView image;
        public ViewHolder(View view, int viewType) {
            super(view);
            text = view.findViewById(R.id.text);
            image = view.findViewById(R.id.image);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked index along with the adapter's whole list, so the receiver looks up
         * the entry itself.
         */
        void onItemClickListener(int position, List<String> textList);
    }
}
