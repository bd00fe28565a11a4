/*
 * A RecyclerView adapter that lists collected online tracks, with a title, artist, cover image, a
 * playing marker and a per-row action menu that can expand. One shared index, opened, names the
 * single row whose menu is expanded, or -1 when none is. The row's bind call and the arrow icon
 * both read that index, and the insert, append, delete and download actions reset it before
 * redrawing. In edit mode each row shows a check image from the track's selected flag in place of
 * the menu button. Row taps go to the listener set through setOnItemClickListener, while menu
 * actions edit the list, pass the track to DownloadUtil, or fetch album info over HTTP.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.httpData.CollectMusicDao;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.DownloadUtil;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectMusicAdapter extends RecyclerView.Adapter<CollectMusicAdapter.ViewHolder> {
    private Context context;
    private List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList;
    /**
     * Mode value that hides the check images and shows the menu button; any other value passed to
     * setEditMode selects edit mode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Adapter position of the row whose action menu is expanded, or -1 when no menu is open; at
     * most one row is open at a time.
     */
    private int opened = -1;

    public CollectMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * When isAdd is false the given list itself becomes the backing list. When it is true the
     * items are appended to the current list, which must already exist from an earlier call or
     * from getMyLiveList. Both paths redraw every row.
     */
    public void notifyAdapter(List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList, boolean isAdd) {
        if(!isAdd) {
            this.musicList = musicList;
            notifyDataSetChanged();
        } else {
            this.musicList.addAll(musicList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Requires musicList to have been set by notifyAdapter or getMyLiveList first, because it
        // is null until then.
        return musicList.size();
    }

    /**
     * Creates an empty list on first use so callers always get a non-null list they can edit.
     * Their changes show on the next notify call.
     */
    public List<OnlineAlbumInfo.DisksBean.MusicsBean> getMyLiveList() {
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        return musicList;
    }

    /**
     * Changing mode also collapses any open menu, so no row is left expanded after the layout
     * switches.
     */
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        opened = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collectmisic_item, parent, false);
        return new ViewHolder(rootView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // bind must run first so that a recycled holder's menu visibility matches the current
        // opened index.
        holder.bind(position);
        if(opened == position) {//打开的item
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        }else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        final OnlineAlbumInfo.DisksBean.MusicsBean musicInfo = musicList.get(position);
        // The marker is updated only while the service exists and reports it is pausable. It is
        // shown on the row whose online id equals the current media's id, as an animated gif while
        // playing and as the pause image otherwise.
        if (MainActivity.mService != null && MainActivity.mService.isPausable()) {
            if(MainActivity.mService.getCurrentMediaWrapper().getOnlineId() == musicInfo.getId()){
                holder.playing_gif.setVisibility(View.VISIBLE);
                holder.gif_bg.setVisibility(View.VISIBLE);
                if (MainActivity.mService.isPlaying()) {
                    Glide.with(context).load(R.drawable.playing_gif_small).asGif().into(holder.playing_gif);
                } else {
                    Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                }
            }else {
                holder.playing_gif.setVisibility(View.GONE);
                holder.gif_bg.setVisibility(View.GONE);
            }
        }
        // In edit mode the check image replaces the menu button, so no row can expand its menu
        // while items are being selected.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            if (musicInfo.isMediaSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }

        holder.mTvTitle.setText(musicInfo.getName());
        holder.mTvArtist.setText(musicInfo.getArtist());
        // Loads the cover from the track's album image address through Glide.
        Glide.with(context).load(musicInfo.getAlbumimg()).into(holder.mRadioImg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position at click time and passes the whole
                // list, so the listener can index into it.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), musicList);
            }
        });
        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 open and row 5 tapped, oldPosition is 2 and opened becomes
                // 5. Rows 2 and 5 are rebound, so row 2's bind hides its menu and row 5's bind
                // shows it. Tapping row 5 again sets opened back to -1 and closes it.
                if(opened == position){//打开的item
                    opened = -1;//标识位
                    //变为关闭状态
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                }else {
                    int oldPosition = opened;
                    // 打开现在的,更新标识位
                    opened = position;
                    notifyItemChanged(oldPosition);//关闭之前的
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }
            }
        });
        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item at the position captured at bind time, then redraws everything
                // so the later rows shift up. The store deletion by track id runs after the local
                // removal and the toast.
                musicList.remove(position);
                opened = -1;
                notifyDataSetChanged();
                Toast.makeText(context, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                CollectMusicDao.getInstance(context).deleteCollectMusic(musicInfo.getId());
            }
        });

        holder.inset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the track to DownloadUtil.flacData with mode 1; the append action below
                // uses mode 2. Both actions then collapse the menu.
                DownloadUtil.flacData(context, musicInfo, 1);
                opened = -1;
                notifyDataSetChanged();
            }
        });
       holder.append.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               DownloadUtil.flacData(context, musicInfo, 2);
               opened = -1;
               notifyDataSetChanged();
           }
       });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opened = -1;
                notifyDataSetChanged();
                // The account number comes from preferences and defaults to an empty string.
                // Long.parseLong throws NumberFormatException if the album id is not a decimal
                // number.
                String user_id = (String) SpUtils.get(context, "accountNo", "");
                long albimid = Long.parseLong(musicInfo.getAlbumid());
                // A GET request with a channel header to the album-info address. MyCallBack is
                // given OnlineAlbumInfo.class so that the response can be cast back to that type.
                OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getAlbumInfo(user_id, albimid)).build().execute(
                        new MyCallBack(OnlineAlbumInfo.class) {
                            @Override
                            public void onResponse(ResponseBean response, int id) {
                                OnlineAlbumInfo onlineAlbumInfo = (OnlineAlbumInfo) response;
                                //专辑下载权限
                                DownloadUtil.downloadPermission(context, musicInfo, onlineAlbumInfo);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });
            }
        });
    }

    /**
     * An inner class, so bind can read the adapter's opened index; the views are looked up once
     * when each row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView mCheckBox;
        TextView mTvTitle;
        TextView mTvArtist;
        RelativeLayout more_layout;
        RelativeLayout player_layout;
        ImageView more_image;
        LinearLayout more_item_layout;
        RelativeLayout inset;
        RelativeLayout append;
        ImageView playing_gif;
        TextView musicCount;
        TextView song_format;
        ImageView bit_image;
        View gif_bg;
        RelativeLayout download;
        RelativeLayout delete_music;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            mRadioImg = (ImageView) itemView.findViewById(R.id.radio_img);
            mCheckBox = (ImageView) itemView.findViewById(R.id.check_box);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
            more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            player_layout = (RelativeLayout) itemView.findViewById(R.id.player_layout);
            more_image = (ImageView) itemView.findViewById(R.id.more_image);
            more_item_layout = (LinearLayout) itemView.findViewById(R.id.more_item_layout);
            inset = (RelativeLayout) itemView.findViewById(R.id.inset_player);
            append = (RelativeLayout) itemView.findViewById(R.id.append_player);
            playing_gif = (ImageView) itemView.findViewById(R.id.playing_gif);
            song_format = (TextView) itemView.findViewById(R.id.song_format);
            bit_image = (ImageView) itemView.findViewById(R.id.bit_image);
            download = (RelativeLayout) itemView.findViewById(R.id.download);
            delete_music = (RelativeLayout) itemView.findViewById(R.id.delete_music);
            gif_bg = itemView.findViewById(R.id.gif_bg);
        }

        /**
         * Shows the action menu only on the row whose position equals opened.
         */
        public void bind(int position) {
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 单击监听接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row together with the adapter's current
         * list.
         */
        void onItemClickListener(final int position, List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList);
    }

    /**
     * Must be set before any row is tapped, because the row click handler calls it without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
