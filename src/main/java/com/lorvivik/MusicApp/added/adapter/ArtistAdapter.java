/*
 * Shows a list of artists in a RecyclerView, each row with cover art, name, track count, a
 * now-playing animation and an expandable menu of actions. The list is replaced or extended
 * through notifyAdapter. Every row reads the shared opened index and edit-mode flag when bound, so
 * changing either and calling notifyDataSetChanged redraws all rows consistently. The menu actions
 * queue the artist's tracks after the current one, add them to a new or existing playlist or to
 * favorites, or delete them. Library and playback-service work runs on a background thread, while
 * the toast and redraw happen at once on the calling thread, and deletion comes back through the
 * handler field to remove the artist and redraw.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Artist;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Row clicks are forwarded to the listener given to setOnItemClickListener, which must be set
 * before the first click because onClick calls it without a null check.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    /**
     * Holds the list passed to notifyAdapter itself when blend is false, so later changes by the
     * caller or by deletion show on both sides; it stays null until notifyAdapter or getMyLiveList
     * sets it.
     */
    private List<Artist> artistList;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * When true, rows show a selection box instead of the menu button; setEditMode changes it and
     * also resets opened and redraws.
     */
    public boolean isCompileStatusBtn;
    /**
     * Position of the single row whose action menu is expanded, or -1 when none is.
     */
    private int opened = -1;

    /**
     * 艺术家界面Adapter的构造函数
     */
    public ArtistAdapter(Context context) {
        this.context = context;
    }

    /**
     * 艺术家界面刷新数据
     *
     * @param data 新数据
     * @param blend 是否追加到原有数据
     */
    public void notifyAdapter(List<Artist> data, boolean blend) {
        // With blend false the given list replaces the current one; with blend true it is
        // appended, so a list must already be set.
        if (!blend) {
            artistList = data;
        } else {
            artistList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 返回现有数据
     */
    public List<Artist> getMyLiveList() {
        // Creates an empty list on first call, so callers always get a list they can add to.
        if (artistList == null) {
            artistList = new ArrayList<>();
        }
        return artistList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so notifyAdapter or getMyLiveList must have set it before the
        // RecyclerView asks for a count.
        return artistList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // bind shows or hides the expanded menu for this position, and the arrow icon below is
        // kept in step with it.
        holder.bind(position);
        if (opened == position) {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        } else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        Artist artistInfo = artistList.get(position);

        String title = artistInfo.getTitle();
        // When Util.getEncoding reports an encoding, the title is converted with ConvertToGBK
        // before display; a null result keeps it as is. The now-playing check below compares
        // against this converted title.
        String encoding = Util.getEncoding(title);
        if (encoding != null) {
            title = Util.ConvertToGBK(encoding, title);
        }
        holder.mTvTitle.setText(title);

        String imageArtworkMrl = artistInfo.getArtworkMrl();
        // A null or empty artwork address loads the default artist image directly; otherwise Glide
        // falls back to that same image if loading fails.
        if (imageArtworkMrl != null && !imageArtworkMrl.equals("")) {
            Glide.with(context).load(artistInfo.getArtworkMrl()).error(R.drawable.artist_default_ic).into(holder.mRadioImg);
        } else {
            Glide.with(context).load(R.drawable.artist_default_ic).into(holder.mRadioImg);
        }

        int trackCount = artistInfo.getTracks().length;
        String numberInfo = context.getResources().getString(R.string.piece);
        // Joins the track array length with the R.string.piece text and no space; for example, 12
        // tracks gives "12" followed by that text.
        holder.musicCount.setText(trackCount + numberInfo);

        // 判断，如果是正在播放的艺术家，则显示动图
        if (MainActivity.mService != null && MainActivity.mService.isPausable() && MainActivity.mService.getCurrentMedia() != null) {
            // The animation needs a service, pausable playback, a current media item and a service
            // artist exactly equal to the displayed title. A playing service shows the animated
            // gif, a paused one the pause image.
            String trackArtist = MainActivity.mService.getArtist();
            if (trackArtist != null && trackArtist.equals(title)) {
                holder.playing_gif.setVisibility(View.VISIBLE);
                holder.gif_bg.setVisibility(View.VISIBLE);
                if (MainActivity.mService.isPlaying()) {
                    Glide.with(context).load(R.drawable.playing_gif_small).asGif().into(holder.playing_gif);
                } else {
                    Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                }
            } else {
                holder.playing_gif.setVisibility(View.GONE);
                holder.gif_bg.setVisibility(View.GONE);
            }
        } else {
            // Each branch sets visibility explicitly because a recycled holder may still show the
            // animation from an earlier row.
            holder.playing_gif.setVisibility(View.GONE);
            holder.gif_bg.setVisibility(View.GONE);
        }


        //判断是否是编辑模式
        if (!isCompileStatusBtn) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            // In edit mode the box mirrors the artist's own selected flag, so the selection
            // survives scrolling and rebinding.
            if (artistInfo.isSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }

        // 设置整体条目的监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time rather than using the bound position,
                // so the index stays right if rows moved after binding.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), artistList);
            }
        });

        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the open row collapses it. Tapping another row opens that one and
                // refreshes the old one so its menu closes: with row 2 open, tapping row 5 sets
                // opened to 5 and refreshes rows 2 and 5. The icon on this holder is set at once,
                // ahead of the rebind.
                if (opened == position) {
                    opened = -1;
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                } else {
                    int oldOpened = opened;
                    opened = position;
                    notifyItemChanged(oldOpened);
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }
            }
        });

        //稍后播放
        holder.later_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserting the tracks after the current one runs off the calling thread; the
                // toast and collapse follow immediately without waiting for it.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        MediaWrapper[] tracks = artistInfo.getTracks();
                        MainActivity.mService.insertNext(tracks);
                    }
                });
                Toast.makeText(context, R.string.have_been_added, Toast.LENGTH_SHORT).show();
                opened = -1;
                // Collapses any open menu and redraws every row; each action below ends the same
                // way.
                notifyDataSetChanged();
            }
        });

        //添加至歌单
        holder.add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
                View contentView = LayoutInflater.from(context).inflate(R.layout.playlist_dialog, null);
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // Stretches the sheet to the full screen width and pins it to the bottom of the
                // window.
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();

                Button cancel = contentView.findViewById(R.id.playing_cancel);
                RecyclerView recyclerView = contentView.findViewById(R.id.add_playlist_recyclerView);
                RelativeLayout favorite = contentView.findViewById(R.id.favorite);
                ImageView newPlaylist = contentView.findViewById(R.id.new_playlist);
                //创建新歌单
                newPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the sheet before opening the name prompt, so only one dialog is
                        // on screen.
                        bottomDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View playlist_dialog = LayoutInflater.from(context).inflate(
                                R.layout.new_playlist_dialog, null);
                        builder.setView(playlist_dialog);
                        final AlertDialog dialog = builder.show();
                        final EditText inputEdit = playlist_dialog.findViewById(R.id.edit_text);
                        Button btn_sure = playlist_dialog.findViewById(R.id.btn_sure);
                        Button btn_cancle = playlist_dialog.findViewById(R.id.btn_cancle);
                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The input is trimmed, so a name of only spaces counts as empty;
                                // it is rejected with a toast and the prompt stays open.
                                final String name = inputEdit.getText().toString().
                                        trim();
                                //Generally when no value is inputed into the dialog box, we will not add playlist
                                if (name.equals("")) {
                                    Toast.makeText(context, R.string.not_null,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    //add music to playlist
                                    VLCApplication.runBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Creates the playlist under the entered name, then
                                            // adds each of the artist's tracks to it by media id,
                                            // all inside the background task.
                                            Playlist playlist =
                                                    VLCApplication.getMLInstance().
                                                            createPlaylist(name);
                                            for (MediaWrapper collectionTrack : artistInfo.getTracks()) {
                                                playlist.add(collectionTrack.getId(), 0);
                                            }
                                        }
                                    });
                                    Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                                    opened = -1;
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }
                        });
                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                opened = -1;
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                    }
                });
                //喜爱的音乐
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                for (MediaWrapper mediaWrapper : artistInfo.getTracks()) {
                                    long isFavorite = mediaWrapper.isFavorite();
                                    // Only tracks whose favorite value is 0 are changed. Each one
                                    // is marked both on the object and in the media library by id,
                                    // and tracks that are already favorites are left alone.
                                    if (isFavorite == 0) {
                                        mediaWrapper.setFavorite(true);
                                        VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                                    }
                                }
                            }
                        });
                        Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                        opened = -1;
                        notifyDataSetChanged();
                        bottomDialog.dismiss();
                    }
                });
                //添加至歌单
                PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(playingPlayListAdapter);
                // Fills the picker with every playlist the media library currently returns,
                // converted from an array to a list.
                playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);
                playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int pos, final List<Playlist> mPlaylist) {
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                // The tapped playlist is looked up inside the background task, and
                                // each track of this artist is added to it by media id.
                                Playlist playlist = mPlaylist.get(pos);
                                MediaWrapper[] tracks = artistInfo.getTracks();
                                for (MediaWrapper track : tracks) {
                                    playlist.add(track.getId(), 0);
                                }
                            }
                        });
                        Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                        opened = -1;
                        notifyDataSetChanged();
                        bottomDialog.dismiss();
                    }
                });
                //取消
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        opened = -1;
                        notifyDataSetChanged();
                        bottomDialog.dismiss();
                    }
                });
            }
        });

        // 删除音乐
        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                // The custom layout can only go into the dialog's window after show; without a
                // window nothing further is set up.
                if (dialog.getWindow() == null) {
                    return;
                }
                dialog.getWindow().setContentView(R.layout.playing_delete_dialog);
                TextView message = (TextView) dialog.findViewById(R.id.tv_msg);
                Button cancel = (Button) dialog.findViewById(R.id.btn_cancle);
                Button sure = (Button) dialog.findViewById(R.id.btn_sure);
                // Buttons are wired only when all three views exist in the inflated layout.
                if (message != null && cancel != null && sure != null) {
                    String artistName = artistInfo.getTitle();
                    // Shows the raw title followed by "?", without the encoding conversion used
                    // for the row text.
                    message.setText(artistName + "?");
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // For each track, the media entry and the file are deleted by
                                    // id, and its location and offset are passed to the service's
                                    // removeLocation.
                                    for (MediaWrapper mediaWrapper : artistInfo.getTracks()) {
                                        VLCApplication.getMLInstance().DeleteMediaFile(mediaWrapper.getId());
                                        VLCApplication.getMLInstance().DeleteFile(mediaWrapper.getId());
                                        MainActivity.mService.removeLocation(mediaWrapper.getLocation(), mediaWrapper.getOffset());
                                    }
                                    // The artist is removed from the list on the handler's
                                    // thread, and the redraw is posted through the handler after it.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            artistList.remove(artistInfo);
                                        }
                                    });
                                    opened = -1;
                                    handler.obtainMessage(0).sendToTarget();
                                    // Posted once after every track is handled, so EventBus
                                    // subscribers can react to the deletion.
                                    EventBus.getDefault().post(new MessageEvent("delete message"));
                                }
                            });
                            Toast.makeText(context, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg, mCheckBox;
        TextView mTvTitle, musicCount;
        RelativeLayout more_layout, player_layout;
        ImageView more_image, playing_gif;
        LinearLayout more_item_layout;
        View gif_bg;
        RelativeLayout later_player, add_playlist, delete_music;

        /**
         * Looks up every row view by id once per holder, so rebinding reuses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.artist_imaage);
            mCheckBox = itemView.findViewById(R.id.artist_check_box);
            mTvTitle = itemView.findViewById(R.id.artist_name);
            musicCount = itemView.findViewById(R.id.artist_music_count);
            more_layout = itemView.findViewById(R.id.more_layout);
            player_layout = itemView.findViewById(R.id.player_layout);
            more_image = itemView.findViewById(R.id.more_image);
            more_item_layout = itemView.findViewById(R.id.more_item_layout);
            later_player = itemView.findViewById(R.id.item_later_player);
            add_playlist = itemView.findViewById(R.id.item_add_playlist);
            delete_music = itemView.findViewById(R.id.item_delete_music);
            playing_gif = itemView.findViewById(R.id.playing_gif);
            gif_bg = itemView.findViewById(R.id.gif_bg);
        }

        public void bind(int position) {
            // Only the row matching opened shows the action menu; -1 matches no row.
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Artist> artistList);
    }

    /**
     * Switching mode collapses any open menu and redraws every row with or without selection
     * boxes.
     */
    public void setEditMode(boolean isCompileStatusBtn) {
        this.isCompileStatusBtn = isCompileStatusBtn;
        opened = -1;
        notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 redraws every row; other values are ignored.
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 根据 字母标题 获取其位置
     *
     * @param section 字母
     * @return 第一个以该字母开头的位置，没有则为 -1
     */
    public int getPositionForSelection(int section) {
        // Scans in list order and returns the first artist whose upper-cased first pinyin
        // character equals section, compared as a char code. For example, section 'B' (66) matches
        // an artist whose getFirstPinyin gives "bei", since "BEI" starts with 'B'; with no match
        // the result stays -1.
        int position = -1;
        for (int index = 0; index < artistList.size(); index++) {
            Artist artist = artistList.get(index);
            String str = artist.getFirstPinyin().toUpperCase();
            char first = str.charAt(0);
            if (first == section) {
                position = index;
                break;
            }
        }
        return position;
    }

}
