/*
 * Shows music genres as list rows, each with a title (converted when Util reports an encoding),
 * artwork chosen by matching that title, a track count, and a playing indicator when the playback
 * service's genre matches. One shared index, opened, picks the single row whose drop-down menu is
 * expanded: bind shows the menu only for that row, and each menu action resets it to -1 and
 * redraws. Menu actions queue the genre's tracks to play next, add them to a new or existing
 * playlist or to favorites, or delete them. Library work goes through VLCApplication.runBackground
 * while the toast and redraw happen at once. Edit mode swaps the menu button for a checkbox that
 * shows each genre's selection.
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
import com.lorvivik.medialibrary.media.Genre;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GenretAdapter extends RecyclerView.Adapter<GenretAdapter.ViewHolder> {
    private Context context;
    private List<Genre> genreList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, rows show a checkbox and hide the menu button; setEditMode also collapses any
     * open row and redraws, while a direct write to this field redraws nothing.
     */
    public boolean isCompileStatusBtn = false;
    /**
     * Position of the row whose menu panel is expanded, or -1 when none is, so at most one row is
     * open at a time.
     */
    private int opened = -1;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新界面
            if (msg.what == 0) {
                notifyDataSetChanged();
            }
        }
    };

    public GenretAdapter(Context context) {
        this.context = context;

    }

    /**
     * isAdd false keeps the caller's list by reference. True appends to the current list, which
     * must already be set.
     */
    public void notifyAdapter(List<Genre> arrayList, boolean isAdd) {
        if (!isAdd) {
            genreList = arrayList;
        } else {
            genreList.addAll(arrayList);
        }

        // Redraws every row, since a replaced or appended list can change any position.
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list when none is set, so callers and getItemCount see a list rather than
     * null from then on.
     */
    public List<Genre> getMyLiveList() {
        if (genreList == null) {
            genreList = new ArrayList<Genre>();
        }
        return genreList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_item, parent, false);
        ViewHolder holder = new ViewHolder(inflate);

        return holder;
    }

    @Override
    public int getItemCount() {
        // Needs genreList to have been set by notifyAdapter or getMyLiveList before the
        // RecyclerView asks for the count.
        return genreList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // bind opens or hides the menu panel for this row, and the arrow icon set below follows
        // the same opened check so the two stay in step.
        holder.bind(position);

        if (opened == position) {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        } else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        // Reads the genre by adapter position, while the listeners below also capture this
        // bind-time genre and position.
        final Genre genreInfo = genreList.get(holder.getAdapterPosition());
        String title = genreInfo.getTitle();

        // Conversion happens before the artwork match below, so the match tests the converted
        // title.
        String encode = Util.getEncoding(title);
        if (encode != null) {
            title = Util.ConvertToGBK(encode, title);
        }
        holder.mTvTitle.setText(title);

        // A title matches when it equals the localized string or the English name ignoring case;
        // for example "Rock" picks genre_rock, while "Indie" matches nothing and falls to
        // genre_other. The unknown case matches "unknown genre", not "unknown".
        if (title.equals(context.getResources().getString(R.string.pop)) || title.equalsIgnoreCase("pop")) {
            Glide.with(context).load(R.drawable.genre_pop).into(holder.mRadioImg);

        } else if (title.equals(context.getResources().getString(R.string.classical)) || title.equalsIgnoreCase("classical")) {
            Glide.with(context).load(R.drawable.genre_classical).into(holder.mRadioImg);

        } else if (title.equals(context.getResources().getString(R.string.jazz)) || title.equalsIgnoreCase("jazz")) {
            Glide.with(context).load(R.drawable.genre_jazz).into(holder.mRadioImg);

        } else if (title.equals(context.getResources().getString(R.string.rock)) || title.equalsIgnoreCase("rock")) {
            Glide.with(context).load(R.drawable.genre_rock).into(holder.mRadioImg);

        } else if (title.equals(context.getResources().getString(R.string.blues)) || title.equalsIgnoreCase("blues")) {
            Glide.with(context).load(R.drawable.genre_blues).into(holder.mRadioImg);

        } else if (title.equals(context.getResources().getString(R.string.unknown)) || title.equalsIgnoreCase("unknown genre")) {
            Glide.with(context).load(R.drawable.genre_unknown_ic).into(holder.mRadioImg);

        } else {
            Glide.with(context).load(R.drawable.genre_other).into(holder.mRadioImg);

        }


        // The count is the track array length followed by the localized unit string, so a genre
        // with 12 tracks shows "12" then R.string.piece.
        holder.musicCount.setText(genreInfo.getTracks().length + context.getResources().getString(R.string.piece));

        // The indicator needs a service that exists and is pausable, plus a current media whose
        // genre equals this title ignoring case. It then shows the animated gif while playing and
        // the pause image otherwise.
        if (MainActivity.mService != null && MainActivity.mService.isPausable()) {
            if (MainActivity.mService.getCurrentMedia() != null) {
                String mediaGenre = MainActivity.mService.getGenre();
                if (mediaGenre != null && mediaGenre.equalsIgnoreCase(genreInfo.getTitle())) {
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
            }
        } else {
            holder.playing_gif.setVisibility(View.GONE);
            holder.gif_bg.setVisibility(View.GONE);
        }


        // In edit mode the checkbox image mirrors the genre's isSelected flag; outside it the menu
        // button is shown instead.
        if (!isCompileStatusBtn) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);

            if (genreInfo.isSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }


        holder.player_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current adapter position and the whole list; a listener must be set
                // through setOnItemClickListener before any row tap.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), genreList);

            }
        });

        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the open row closes it. Tapping another row moves the open index and
                // rebinds both rows; for example, with opened at 2, a tap on row 5 sets oldPos 2
                // and opened 5, then rows 2 and 5 rebind.
                if (opened == position) {

                    //close
                    opened = -1;
                    notifyItemChanged(position);
                    // The arrow is also set on this holder directly so it flips before the rebind.
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                } else {

                    int oldPos = opened;
                    //open
                    opened = position;

                    notifyItemChanged(oldPos);
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }

            }
        });


        holder.later_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // insertNext runs off the UI thread, so the toast and collapse below do not wait
                // for the tracks to be queued.
                VLCApplication.runBackground(new Runnable() {

                    @Override
                    public void run() {
                        MediaWrapper[] tracks = genreInfo.getTracks();
                        MainActivity.mService.insertNext(tracks);

                    }
                });

                Toast.makeText(context, R.string.have_been_added, Toast.LENGTH_SHORT).show();
                opened = -1;
                notifyDataSetChanged();

            }
        });

        holder.add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bottom sheet for choosing a target: favorites, an existing playlist, or a new
                // playlist.
                final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
                View contentView = LayoutInflater.from(context).inflate(R.layout.playlist_dialog, null);
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                // The width is set after setContentView, once the content has layout params, so
                // the sheet spans the full screen width.
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);

                // Gravity and animation are set on the dialog window before show so the sheet
                // opens from the bottom.
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();

                //取消按钮
                Button playing_cancel = contentView.findViewById(R.id.playing_cancel);
                RecyclerView add_playlist_recyclerview = contentView.findViewById(R.id.add_playlist_recyclerView);
                RelativeLayout favorite = contentView.findViewById(R.id.favorite);
                ImageView new_playlist = contentView.findViewById(R.id.new_playlist);

                final PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(context);
                add_playlist_recyclerview.setLayoutManager(new LinearLayoutManager(context));
                add_playlist_recyclerview.setAdapter(playingPlayListAdapter);

                // The playlist list is loaded from the media library each time the sheet opens.
                playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);


                new_playlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bottom sheet closes before the name dialog opens, so only one dialog
                        // is visible.
                        bottomDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View contentView = LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog, null);

                        builder.setView(contentView);
                        final AlertDialog dialog = builder.show();

                        //确定，取消按钮
                        final EditText edit_text = contentView.findViewById(R.id.edit_text);
                        Button btn_sure = contentView.findViewById(R.id.btn_sure);
                        Button btn_cancle = contentView.findViewById(R.id.btn_cancle);

                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String editString = edit_text.getText().toString().trim();

                                // The name is trimmed first, so an empty or whitespace-only name
                                // shows a toast and leaves the dialog open.
                                if (editString.equals("")) {
                                    Toast.makeText(context, R.string.not_null, Toast.LENGTH_SHORT).show();
                                } else {
                                    VLCApplication.runBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Creates the playlist under the trimmed name, then
                                            // adds each track id with 0 as the second argument,
                                            // all on the background thread.
                                            Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                                            MediaWrapper[] tracks = genreInfo.getTracks();

                                            for (MediaWrapper wrapper : tracks) {
                                                playlist.add(wrapper.getId(), 0);
                                            }
                                        }
                                    });

                                    // The toast, collapse and dismiss run at once, before the
                                    // background playlist work finishes.
                                    Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                                    opened = -1;
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }

                            }
                        });

                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel only collapses the row and closes the dialog; nothing is
                                // created.
                                opened = -1;
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                    }
                });

                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                MediaWrapper[] tracks = genreInfo.getTracks();
                                for (MediaWrapper wrapper : tracks) {
                                    // Only tracks whose isFavorite returns 0 are changed, both on
                                    // the wrapper and in the media library, so tracks already
                                    // marked are skipped.
                                    if (wrapper.isFavorite() == 0) {
                                        wrapper.setFavorite(true);
                                        VLCApplication.getMLInstance().setFavorite(true, wrapper.getId());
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

                playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(final int pos, final List<Playlist> mPlaylist) {
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                // pos and the list come from PlayingPlayListAdapter, and the
                                // playlist is looked up on the background thread just before the
                                // tracks are added.
                                Playlist playlist = mPlaylist.get(pos);
                                MediaWrapper[] tracks = genreInfo.getTracks();
                                for (MediaWrapper wrapper : tracks) {
                                    playlist.add(wrapper.getId(), 0);
                                }

                            }
                        });
                        Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                        opened = -1;
                        notifyDataSetChanged();
                        bottomDialog.dismiss();
                    }
                });

                // Closing the sheet also collapses the row's menu.
                playing_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        opened = -1;
                        notifyDataSetChanged();
                        bottomDialog.dismiss();

                    }
                });


            }
        });

        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown first and only then has its window content replaced by the
                // custom layout. If the window or any needed view is missing, the click returns
                // with that dialog left open.
                final AlertDialog builder = new AlertDialog.Builder(context).create();
                builder.show();
                if (builder.getWindow() == null) {
                    return;
                }
                builder.getWindow().setContentView(R.layout.playing_delete_dialog);
                TextView tv_msg = builder.findViewById(R.id.tv_msg);
                final Button btn_cancle = builder.findViewById(R.id.btn_cancle);
                final Button btn_sure = builder.findViewById(R.id.btn_sure);

                if (tv_msg == null || btn_cancle == null || btn_sure == null) {
                    return;
                }
                // The prompt is the genre's raw title followed by "?", not the converted title
                // shown in the row.
                tv_msg.setText(genreInfo.getTitle() + "?");


                btn_cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel collapses the row and closes the prompt without deleting
                        // anything.
                        opened = -1;
                        notifyDataSetChanged();
                        builder.dismiss();
                    }
                });

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                // 刪除播放列表中的相关音乐
                                MediaWrapper[] tracks = genreInfo.getTracks();

                                // Each track is removed three ways: its media entry and its file
                                // through the media library, and its queue entry in the service by
                                // location and offset.
                                for (MediaWrapper wrapper : tracks) {
                                    VLCApplication.getMLInstance().DeleteMediaFile(wrapper.getId());
                                    VLCApplication.getMLInstance().DeleteFile(wrapper.getId());
                                    MainActivity.mService.removeLocation(wrapper.getLocation(), wrapper.getOffset());
                                }

                                // This runs on a background thread, so the genre is dropped from
                                // the list on the handler's thread, ahead of the redraw posted
                                // through the handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        genreList.remove(genreInfo);
                                    }
                                });
                                opened = -1;
                                // Message 0 is sent after the removal runnable was posted, so it
                                // is handled after that removal on the handler's thread.
                                handler.obtainMessage(0).sendToTarget();
                                // Posts a deletion event on the default EventBus so that
                                // subscribers elsewhere can react.
                                EventBus.getDefault().post(new MessageEvent("delete message"));
                            }
                        });

                        // The toast and dismiss run at once, before the background deletion
                        // completes.
                        Toast.makeText(context, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                        builder.dismiss();
                    }
                });

            }
        });


    }

    /**
     * Must be called before any row is tapped, since the row tap handler calls this listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int postion, List<Genre> genreList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView mTvTitle, musicCount;
        ImageView mCheckBox;
        RelativeLayout more_layout, player_layout;//啟動更多視圖的整個佈局
        ImageView more_image;//更多操作的提示圖片
        LinearLayout more_item_layout;
        RelativeLayout later_player, add_playlist, delete_music;//稍後播放，添加播放列表，刪除音樂佈局

        ImageView playing_gif; //正在播放gif
        View gif_bg;

        /**
         * Looks up every child view once from the artist_item layout so that bind reuses them.
         */
        public ViewHolder(View inflate) {
            super(inflate);
            mRadioImg = inflate.findViewById(R.id.artist_imaage);
            mCheckBox = inflate.findViewById(R.id.artist_check_box);
            mTvTitle = inflate.findViewById(R.id.artist_name);
            musicCount = inflate.findViewById(R.id.artist_music_count);
            more_layout = inflate.findViewById(R.id.more_layout);
            player_layout = inflate.findViewById(R.id.player_layout);
            more_image = inflate.findViewById(R.id.more_image);
            more_item_layout = inflate.findViewById(R.id.more_item_layout);
            later_player = inflate.findViewById(R.id.item_later_player);
            add_playlist = inflate.findViewById(R.id.item_add_playlist);
            delete_music = inflate.findViewById(R.id.item_delete_music);
            playing_gif = inflate.findViewById(R.id.playing_gif);
            gif_bg = inflate.findViewById(R.id.gif_bg);
        }

        /**
         * Shows the menu panel only when this position is the opened one, so a recycled holder
         * does not keep another row's open panel.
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
     * Switching mode collapses any open menu and redraws every row with the checkbox or menu
     * button.
     */
    public void setEditMode(boolean isCompileStatus) {
        isCompileStatusBtn = isCompileStatus;
        opened = -1;
        notifyDataSetChanged();
    }

    /**
     * 根据首字母的Char ascii值获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSelection(int section) {
        // Linear scan that compares the upper-cased first pinyin character with section as a char
        // code; for example, section 66 ('B') returns the first genre whose pinyin starts with b
        // or B, and no match gives -1.
        for (int i = 0; i < genreList.size(); i++) {
            String sortStr = genreList.get(i).getFirstPinyin().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;

    }
}
