/*
 * Displays the user's media-library playlists as rows with cover art, track count, a now-playing
 * indicator and an expandable per-row menu. The list arrives through notifyAdapter or
 * getMyLiveList. onBindViewHolder both draws a row and attaches all its handlers: play tap, menu
 * toggle, queue next, add to another playlist, rename and delete. The opened field holds the
 * single expanded row, and setEditMode swaps the menu button for a selection checkbox. Adding and
 * renaming open dialogs whose results go to the media library through
 * VLCApplication.getMLInstance().
 */
package com.lorvivik.MusicApp.added.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    /**
     * Null until notifyAdapter or getMyLiveList sets it. getItemCount and binding call into it, so
     * one of those must run before the RecyclerView lays out.
     */
    private List<Playlist> playList;
    /**
     * Edit-mode flag set by setEditMode. When true, rows show the selection checkbox and hide the
     * menu button.
     */
    private boolean isCompileStatusBtn;
    private Context context;
    /**
     * Position of the one row whose menu is expanded, or -1 when none is. At most one row is open
     * at a time.
     */
    private int opened = -1;
    private OnItemClickListener mOnItemClickListener;


    public PlayListAdapter(Context context) {
        this.context = context;
    }

    /**
     * When isAdd is false, the list reference is replaced. When it is true, items are appended
     * to the current list, which must already exist from an earlier replace or from getMyLiveList.
     */
    public void notifyAdapter(List<Playlist> mPlaylist, boolean isAdd) {
        if (!isAdd) {
            this.playList = mPlaylist;
        } else {
            this.playList.addAll(mPlaylist);
        }
        notifyDataSetChanged();
    }

    /**
     * Lazily creates an empty list so callers can fill it directly, or so a later append through
     * notifyAdapter has a list to add to.
     */
    public List<Playlist> getMyLiveList() {
        if (this.playList == null) {
            this.playList = new ArrayList<>();
        }
        return this.playList;
    }

    @NonNull
    @Override
    public PlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item, parent, false);
        PlayListAdapter.ViewHolder viewHolder = new PlayListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull PlayListAdapter.ViewHolder holder, final int position) {
        // bind shows or hides the menu row for this position, and the arrow icon below is set to
        // match it.
        holder.bind(position);

        if (opened == position) {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        } else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }

        // Every click handler below captures this playlist object, so each one acts on the
        // playlist that was shown when the row was bound.
        final Playlist playListInfo = playList.get(holder.getAdapterPosition());

        holder.mTvTitle.setText(playListInfo.getTitle());
        // The count is the length of the tracks array followed by the piece string. For example,
        // 12 tracks shows "12" plus that suffix.
        holder.musicCount.setText(playListInfo.getTracks().length + context.getResources().getString(R.string.piece));
        // The indicator is only evaluated while the service exists and reports itself pausable.
        // The current media id is then matched by a linear scan over this playlist's tracks,
        // stopping at the first hit.
        if (MainActivity.mService != null && MainActivity.mService.isPausable()) {
            long currentMediaId = MainActivity.mService.getCurrentMedia().getId();
            // Show the playing indicator if the current media belongs to this playlist
            MediaWrapper[] tracks = playListInfo.getTracks();
            boolean hasCurrent = false;
            for (MediaWrapper track : tracks) {
                if (track.getId() == currentMediaId) {
                    hasCurrent = true;
                    break;
                }
            }
            if (hasCurrent) {
                holder.playing_gif.setVisibility(View.VISIBLE);
                holder.gif_bg.setVisibility(View.VISIBLE);
                // A playing service gets the animated GIF and a paused one gets the pause
                // drawable, both in the same image view.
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

        String coverUrl = playListInfo.getArtworkMrl();
        // A null or empty artwork path falls back to the bundled default cover.
        if (coverUrl != null && !coverUrl.equals("")) {
            Glide.with(context).load(coverUrl).into(holder.mRadioImg);
        } else {
            Glide.with(context).load(R.drawable.music_default_ic).into(holder.mRadioImg);
        }


        // Normal mode shows the menu button and hides the checkbox; edit mode does the reverse. In
        // edit mode the check icon follows the playlist's isSelected flag.
        if (!isCompileStatusBtn) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            if (playListInfo.isSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);

            }
        }

        holder.player_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current adapter position and the whole list. The listener must be
                // set before any tap, since it is called without a check.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), playList);
            }
        });

        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row collapses it. Tapping another row opens it and also
                // refreshes the previously open row, so only one menu stays expanded. The arrow is
                // set right away on this holder as well as by the rebind.
                if (opened == position) {
                    opened = -1;
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                } else {
                    int oldOpenedPosition = opened;
                    opened = position;
                    notifyItemChanged(oldOpenedPosition);
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }
            }
        });

        holder.later_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaWrapper[] mediaWrappers = playListInfo.getTracks();
                // Hands every track of this playlist to the playback service to be inserted after
                // the current item.
                MainActivity.mService.insertNext(mediaWrappers);
            }
        });

        holder.add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a bottom-sheet-style dialog stretched to the full screen width, anchored
                // at the bottom and using its own window animation.
                final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
                final View contentView = LayoutInflater.from(context).inflate(R.layout.playlist_dialog, null);
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();

                Button btn_cancel = contentView.findViewById(R.id.playing_cancel);
                RecyclerView add_playlist_recyclerView = contentView.findViewById(R.id.add_playlist_recyclerView);
                RelativeLayout favorite = contentView.findViewById(R.id.favorite);
                ImageView new_playlist = contentView.findViewById(R.id.new_playlist);
                // The sheet lists all media-library playlists through a PlayingPlayListAdapter,
                // whose list is replaced on load.
                PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(context);
                add_playlist_recyclerView.setLayoutManager(new LinearLayoutManager(context));
                add_playlist_recyclerView.setAdapter(playingPlayListAdapter);
                playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);

                new_playlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creating a new playlist closes the sheet first, then asks for a name in
                        // a separate dialog.
                        bottomDialog.dismiss();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final View dialogView = LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog, null);
                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.show();

                        final EditText edit_text = dialogView.findViewById(R.id.edit_text);
                        Button btn_sure = dialogView.findViewById(R.id.btn_sure);
                        Button btn_cancle = dialogView.findViewById(R.id.btn_cancle);

                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = edit_text.getText().toString().trim();
                                // A name that is empty after trimming is rejected with a toast,
                                // and the dialog stays open. Otherwise a playlist with that name
                                // is created, and each track of this row's playlist is added to it
                                // by id.
                                if (name.equals("")) {
                                    Toast.makeText(context, R.string.not_null, Toast.LENGTH_SHORT).show();
                                } else {
                                    Playlist p = VLCApplication.getMLInstance().createPlaylist(name);
                                    for (MediaWrapper mediawrapper : playListInfo.getTracks()) {
                                        p.add(mediawrapper.getId(), 0);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });

                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                });

                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks only tracks whose isFavorite() returns 0, updating both the
                        // wrapper and the media-library record. It then closes the sheet.
                        for (MediaWrapper mw : playListInfo.getTracks()) {
                            if (mw.isFavorite() == 0) {
                                mw.setFavorite(true);
                                VLCApplication.getMLInstance().setFavorite(true, mw.getId());
                            }
                        }
                        bottomDialog.dismiss();
                    }
                });
                playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int position, List<Playlist> playlist) {
                        // Choosing an existing playlist adds every track of this row's playlist to
                        // it by id, then confirms with a toast and closes the sheet.
                        Playlist pl = playlist.get(position);
                        for (MediaWrapper mediawrapper : playListInfo.getTracks()) {
                            pl.add(mediawrapper.getId(), 0);
                        }

                        Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                        bottomDialog.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
            }
        });

        holder.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename reuses the new-playlist dialog layout and switches its heading to the
                // rechristen string. It prefills the current title with the cursor placed at its
                // end.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.show();
                final EditText edit_text = dialogView.findViewById(R.id.edit_text);
                TextView tv_name = dialogView.findViewById(R.id.tv_name);
                Button btn_sure = dialogView.findViewById(R.id.btn_sure);
                Button btn_cancle = dialogView.findViewById(R.id.btn_cancle);
                tv_name.setText(R.string.rechristen);
                String title = playListInfo.getTitle();
                edit_text.setText(title);
                edit_text.requestFocus();
                edit_text.setSelection(title.length());
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = edit_text.getText().toString().trim();
                        // An empty trimmed name is refused with a toast. Otherwise the boolean
                        // returned by setName decides the outcome.
                        if (name.equals("")) {
                            Toast.makeText(context, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            boolean renamed = playListInfo.setName(name);
                            System.out.println("setName : " + renamed);
                            // On success the whole list is reloaded from the media library and
                            // replaces the adapter's list, so the new title comes from the
                            // library. On failure the dialog stays open and shows the
                            // Muzikland_exist toast.
                            if (renamed) {
                                List<Playlist> playlists = Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists());
                                notifyAdapter(playlists, false);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(context, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Opening the rename dialog also collapses the expanded menu and redraws every
                // row.
                opened = -1;
                notifyDataSetChanged();
            }
        });

        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog builder = new AlertDialog.Builder(context).create();
                builder.show();
                // The early returns leave the dialog shown but without handlers if its window or
                // any of the three views cannot be found.
                if (builder.getWindow() == null) return;
                // Setting the content view after show() replaces the default alert layout with the
                // custom delete layout.
                builder.getWindow().setContentView(R.layout.playing_delete_dialog);
                TextView tv_msg = builder.findViewById(R.id.tv_msg);
                Button btn_cancle = builder.findViewById(R.id.btn_cancle);
                Button btn_sure = builder.findViewById(R.id.btn_sure);
                if (tv_msg == null || btn_cancle == null || btn_sure == null) return;
                // The prompt is the playlist title followed by a question mark.
                tv_msg.setText(playListInfo.getTitle() + "?");
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming deletes the playlist through its own delete call, then
                        // removes it from the adapter's list at the bound position. It then
                        // redraws all rows and clears the open menu.
                        playListInfo.delete();
                        playList.remove(position);
                        notifyDataSetChanged();
                        opened = -1;
                        builder.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Caches every view of a playlist row once per inflation, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView mCheckBox;
        TextView mTvTitle;
        TextView musicCount;
        RelativeLayout more_layout;
        RelativeLayout player_layout;
        ImageView more_image;
        LinearLayout more_item_layout;
        RelativeLayout later_player;
        RelativeLayout add_playlist;
        RelativeLayout rename;
        RelativeLayout delete_music;
        ImageView playing_gif;
        View gif_bg;

        public ViewHolder(View view) {
            super(view);
            mRadioImg = view.findViewById(R.id.artist_imaage);
            mCheckBox = view.findViewById(R.id.artist_check_box);
            mTvTitle = view.findViewById(R.id.artist_name);
            musicCount = view.findViewById(R.id.artist_music_count);
            more_layout = view.findViewById(R.id.more_layout);
            player_layout = view.findViewById(R.id.player_layout);
            more_image = view.findViewById(R.id.more_image);
            more_item_layout = view.findViewById(R.id.more_item_layout);
            later_player = view.findViewById(R.id.item_later_player);
            add_playlist = view.findViewById(R.id.item_add_playlist);
            rename = view.findViewById(R.id.rename);
            delete_music = view.findViewById(R.id.item_delete_music);
            playing_gif = view.findViewById(R.id.playing_gif);
            gif_bg = view.findViewById(R.id.gif_bg);
        }

        public void bind(int position) {
            // Only the row at the opened index shows the expanded menu; all others hide it with
            // GONE.
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Playlist> playlist);
    }

    /**
     * Switching mode collapses any open menu and redraws every row, so the checkbox and menu
     * button visibility updates everywhere.
     */
    public void setEditMode(boolean isCompileStatusBtn) {
        this.isCompileStatusBtn = isCompileStatusBtn;
        opened = -1;
        notifyDataSetChanged();
    }
}
