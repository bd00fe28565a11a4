/*
 * Builds the home recommendation feed as one list with a header row followed by one row per menu.
 * Row type comes from the menu's menutype: menus of type "musiclist" become a banner card with an
 * entrance button, and every other menu becomes a titled row. A titled row contains a horizontal
 * list fed by that menu's slider content and a button that opens AlbumsActivity. List positions
 * are shifted by one against menusList because position 0 is the header, and setHeaderView must be
 * called before the header row is created.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.activity.AlbumsActivity;
import com.lorvivik.MusicApp.added.bean.HomePagerBean;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomePagerBean.MenusBean> menusList;

    /**
     * Keeps the caller's list object itself, so changes the caller makes appear after that caller
     * notifies.
     */
    public RecommendAdapter(Context context, List<HomePagerBean.MenusBean> menusList) {
        this.context = context;
        this.menusList = menusList;
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * The view returned as-is for position 0; it is not inflated here.
     */
    private View headerView;

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    /**
     * Position 0 is always the header. Any other position looks up menusList at position minus 1,
     * so position 3 reads menusList.get(2) and becomes TYPE_TWO only if its menutype equals
     * "musiclist".
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }else if (menusList.get(position - 1).getMenutype().equals("musiclist")){
            return TYPE_TWO;
        }else{
            return TYPE_ONE;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so 4 menus give 5 rows.
        return menusList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than the three handled here yields null.
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        }else if (viewType == TYPE_ONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item1, parent, false);
            return new MyViewHolder1(view);
        }else if (viewType == TYPE_TWO) {
            View view = View.inflate(context, R.layout.list_item2, null);
            return new MyViewHolder2(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // 具体的赋值
        if (holder instanceof MyViewHolder1) {
            ((MyViewHolder1) holder).menu_name.setText(menusList.get(position - 1).getMenuname());
            // Each bind creates a new HorizontalAdapter for the menu's slider content and attaches
            // it to the recycled inner RecyclerView, replacing whatever the row showed before.
            final HorizontalAdapter adapter = new HorizontalAdapter(context, menusList.get(position - 1).getSliderContent());
            ((MyViewHolder1) holder).recycleview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            ((MyViewHolder1) holder).menu_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the menu's name and id to AlbumsActivity.
                    Intent intent = new Intent(context, AlbumsActivity.class);
                    intent.putExtra("menuName", menusList.get(position - 1).getMenuname());
                    intent.putExtra("menuId", menusList.get(position - 1).getMenuid());
                    context.startActivity(intent);
                }
            });
        }

        if (holder instanceof MyViewHolder2) {
            // The banner uses only the first slider entry, for both the image and the albumId
            // extra, so a "musiclist" menu needs at least one slider entry.
            String imgUrl = menusList.get((position - 1)).getSliderContent().get(0).getImgUrl();
            Glide.with(context).load(imgUrl).into(((MyViewHolder2) holder).menu_bg);
            ((MyViewHolder2) holder).menu_name.setText(menusList.get((position - 1)).getMenuname());

            ((MyViewHolder2) holder).entrance_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AlbumMusicActivity.class);
                    intent.putExtra("albumId", menusList.get((position - 1)).getSliderContent().get(0).getContentId());
                    // Passes typeFlag 2 to AlbumMusicActivity together with the first entry's
                    // content id.
                    intent.putExtra("typeFlag", 2);
                    context.startActivity(intent);
                }
            });
        }

    }

    // ViewHolder1
    class MyViewHolder1 extends RecyclerView.ViewHolder {
        TextView menu_name;
        LinearLayout menu_btn;
        RecyclerView recycleview;

        /**
         * The horizontal layout manager is set once per holder here, not on each bind. It is an
         * inner class so that it can reach the adapter's context.
         */
        public MyViewHolder1(View itemView) {
            super(itemView);
            menu_name = (TextView) itemView.findViewById(R.id.menu_name);
            menu_btn = itemView.findViewById(R.id.menu_btn);
            recycleview = (RecyclerView) itemView.findViewById(R.id.recycleview);

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleview.setLayoutManager(manager);
        }
    }

    // ViewHolder2
    class MyViewHolder2 extends RecyclerView.ViewHolder {
        ImageView menu_bg;
        TextView menu_name;
        Button entrance_btn;
        public MyViewHolder2(View itemView) {
            super(itemView);
            menu_bg = (ImageView) itemView.findViewById(R.id.menu_bg);
            menu_name = (TextView) itemView.findViewById(R.id.menu_name);

            entrance_btn = (Button) itemView.findViewById(R.id.entrance_btn);
        }
    }

    // HeaderViewHolder
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }
}
