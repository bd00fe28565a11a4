/*
 * Shows a list of music tracks in a RecyclerView, one row per MediaWrapper, with title, artist,
 * artwork, a playing indicator and a per-row action menu. The list arrives through notifyAdapter
 * or getMyLiveList, and onBindViewHolder fills each row from it and wires its click listeners. The
 * field opened records the single row whose menu is expanded; every menu action collapses it and
 * rebinds the list. Menu actions call the player service through MainActivity.mService and the
 * media library through VLCApplication.getMLInstance(), and deletions post a MessageEvent on
 * EventBus. The flags set by setIsFavoriteList and setIsPlayList decide what a delete does, and
 * setEditMode swaps the menu button for a selection checkbox.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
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
import com.lorvivik.MusicApp.added.util.AlbumUtil;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AllMusicAdapter extends RecyclerView.Adapter<AllMusicAdapter.ViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; the delete action also removes
     * entries from it directly.
     */
    private List<MediaWrapper> mMusicList;
    /**
     * Receives taps on a row's player area, with the row's adapter position and the whole backing
     * list.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Edit mode flag: when true, rows show a checkbox reflecting isSelected() instead of the menu
     * button.
     */
    private boolean isCompileStatusBtn;
    private OnScrollListener mOnScrollListener;
    /**
     * Adapter position of the row whose action menu is expanded, or -1 when none is; at most one
     * row is open at a time.
     */
    private int opened=-1;
    /**
     * Used for Glide loads, dialogs and toasts, so it must be able to host dialogs.
     */
    private Context context;
    /**
     * Only read when isPlayList is true, to remove a track from this playlist on delete.
     */
    private Playlist playlist;
    /**
     * When true, deleting a row only clears its favorite mark instead of deleting the media.
     */
    private Boolean isFavoriteList=false;
    /**
     * When true, deleting a row only removes it from the playlist field instead of deleting the
     * media.
     */
    private Boolean isPlayList=false;

    public AllMusicAdapter(Context context)
    {
        this.context=context;
    }

    public void setIsFavoriteList(Boolean isFavoriteList)
    {
        this.isFavoriteList=isFavoriteList;
    }
    /**
     * Both values are stored together because the delete action in playlist mode needs the
     * playlist to remove from.
     */
    public void setIsPlayList(Boolean isPlayList,Playlist playlist)
    {
        this.isPlayList=isPlayList;
        this.playlist=playlist;
    }

    /**
     * With isAdd false the given list replaces the current one by reference; with isAdd true its
     * items are appended to the current list. Either way every row is rebound.
     */
    public void notifyAdapter(List<MediaWrapper> list,boolean isAdd) {
        if (!isAdd) {
            this.mMusicList = list;
        } else {
            this.mMusicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use, so callers can fill it before notifyAdapter is called;
     * the returned list is the adapter's own, so changes to it show after the next notify call.
     */
    public List<MediaWrapper> getMyLiveList() {
        if (mMusicList == null)
            mMusicList = new ArrayList<MediaWrapper>();
        return mMusicList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allmusicadapter_item, parent, false);
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return mMusicList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // bind runs first so the expanded menu panel matches opened before the arrow icon below is
        // set to the same state.
        holder.bind(position);
        if(opened==position)
        {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        }else
        {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        // The item is read by the holder's current adapter position; the click listeners below
        // capture this item and the bound position.
        final MediaWrapper mMusicInfo = mMusicList.get(holder.getAdapterPosition());
        //设置标题
        String title=mMusicInfo.getTitle();
        // When Util.getEncoding returns an encoding name, the title is passed through
        // Util.ConvertToGBK with it; a null result leaves the title unchanged.
        String encoding= Util.getEncoding(title);

        if(encoding!=null)
        {
            title=Util.ConvertToGBK(encoding,title);
        }
        holder.mTvTitle.setText(title);

        //设置歌手
        String artist=mMusicInfo.getArtist();
        // Same encoding handling as the title, applied to the artist.
        encoding=Util.getEncoding(artist);

        if(encoding!=null)
        {
            artist=Util.ConvertToGBK(encoding,artist);
        }
        holder.mTvArtist.setText(artist);



        //设置播放中的Gif图片
        if(MainActivity.mService!=null)
        {
            // The indicator is only touched when the service reports a pausable session with
            // current media; it is shown on the row whose media id matches the current
            // MediaWrapper's id and hidden on all others.
            if(MainActivity.mService.isPausable()&&MainActivity.mService.getCurrentMedia()!=null)
            {
                boolean isCurrent=false;
                if(MainActivity.mService.hasMedia()&&MainActivity.mService.getCurrentMediaWrapper()!=null)
                {
                    if(MainActivity.mService.getCurrentMediaWrapper().getId()==mMusicInfo.getId())
                    {
                        isCurrent=true;
                        holder.playing_gif.setVisibility(View.VISIBLE);
                        holder.gif_bg.setVisibility(View.VISIBLE);
                        // A playing session gets the animated GIF; a paused one gets the pause
                        // image.
                        if(MainActivity.mService.isPlaying())
                        {
                            Glide.with(context).load(R.drawable.playing_gif_small).asGif().into(holder.playing_gif);
                        }else
                        {
                            Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                        }

                    }

                }
                if(isCurrent==false)
                {
                    holder.playing_gif.setVisibility(View.GONE);
                    holder.gif_bg.setVisibility(View.GONE);
                }

            }
        }


        //歌曲图片
        String artworkMrl=mMusicInfo.getArtworkMrl();
        // Artwork comes from the media's artwork MRL when non-empty, falling back to icon11 if
        // loading fails; otherwise a local album picture is looked up from the file location, and
        // icon11 is used when that lookup also yields nothing.
        if(artworkMrl!=null&&!artworkMrl.equals(""))
        {

            Glide.with(context).load(artworkMrl).error(R.drawable.icon11).into(holder.mRadioImg);

        }else {
            artworkMrl=AlbumUtil.LoadAlbumLocalPic(mMusicInfo.getLocation());
            if(artworkMrl==null||artworkMrl.equals(""))
            {
                Glide.with(context).load(R.drawable.icon11).into(holder.mRadioImg);
            }else {
                Glide.with(context).load(artworkMrl).into(holder.mRadioImg);
            }

        }

        // In normal mode the menu button is visible; in edit mode it is hidden and the checkbox
        // shows the item's selection state.
        if (!isCompileStatusBtn) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);

        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            if (mMusicInfo.isSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }


        holder.player_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the adapter position at click time rather than the bound position, and
                // passes the full list so the listener can resolve the item itself.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMusicList);
            }
        });
        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles this row's menu. Example: opened is 2 and row 5 is tapped, so temp is 2,
                // opened becomes 5, and rows 2 and 5 are both rebound, closing one and opening the
                // other. Tapping row 5 again sets opened to -1 and rebinds only row 5.
                if (opened == position) {
                    opened = -1;
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                } else {
                    int temp = opened;
                    opened = position;
                    notifyItemChanged(temp);
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }
            }
        });

        holder.later_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Queues this track to play next in the service, then collapses the menu.
                MainActivity.mService.insertNext(mMusicInfo);
                opened=-1;
                notifyDataSetChanged();
                Toast.makeText(context,R.string.have_been_added,Toast.LENGTH_SHORT).show();

            }
        });

        holder.add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bottom sheet listing the library's playlists, plus entries for favorites and for
                // creating a new playlist.
                final Dialog bottomDialog=new Dialog(context,R.style.BottomDialog);
                View contentView= LayoutInflater.from(context).inflate(R.layout.playlist_dialog,null);
                bottomDialog.setContentView(contentView);
                ViewGroup.LayoutParams layoutParams=contentView.getLayoutParams();
                // The sheet is stretched to the full screen width in pixels and anchored at the
                // bottom.
                layoutParams.width=context.getResources().getDisplayMetrics().widthPixels;
                contentView.setLayoutParams(layoutParams);
                bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                bottomDialog.show();

                Button playing_cancel=contentView.findViewById(R.id.playing_cancel);

                RecyclerView add_playlist_recyclerView=contentView.findViewById(R.id.add_playlist_recyclerView);
                RelativeLayout favorite=contentView.findViewById(R.id.favorite);
                ImageView new_playlist=contentView.findViewById(R.id.new_playlist);

                final PlayingPlayListAdapter playingPlayListAdapter=new PlayingPlayListAdapter(context);
                add_playlist_recyclerView.setLayoutManager(new LinearLayoutManager(context));
                add_playlist_recyclerView.setAdapter(playingPlayListAdapter);

                // Filled with the library's playlists once, as a fresh list, each time the sheet
                // opens.
                playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()),false);

                new_playlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet closes before the name dialog opens, so only one of them is on
                        // screen.
                        bottomDialog.dismiss();
                        AlertDialog.Builder builder=new AlertDialog.Builder(context);
                        final View contentView=LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog,null);
                        builder.setView(contentView);
                        final AlertDialog dialog=builder.show();
                        final EditText edit_text=contentView.findViewById(R.id.edit_text);
                        Button btn_sure=contentView.findViewById(R.id.btn_sure);
                        Button btn_cancle=contentView.findViewById(R.id.btn_cancle);

                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Whitespace-only names trim to empty and get the not_null toast;
                                // the dialog is dismissed in both cases, so a new name needs the
                                // menu to be reopened.
                                String playlistname=edit_text.getText().toString().trim();

                                if(playlistname.equals(""))
                                {
                                    Toast.makeText(context,R.string.not_null,Toast.LENGTH_SHORT).show();
                                }else {

                                    // The new playlist starts with this track, added by its id
                                    // with 0 as the second argument.
                                    Playlist playlist=VLCApplication.getMLInstance().createPlaylist(playlistname);
                                    playlist.add(mMusicInfo.getId(),0);


                                }
                                dialog.dismiss();

                                opened=-1;
                                notifyDataSetChanged();
                            }
                        });


                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                opened=-1;
                                notifyDataSetChanged();
                                dialog.dismiss();

                            }
                        });

                    }
                });

                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // isFavorite() returning 0 means not yet a favorite; the mark is then set
                        // on both the in-memory item and the library. Any other value only shows
                        // the music_exist toast.
                        if(mMusicInfo.isFavorite()==0)
                        {
                            mMusicInfo.setFavorite(true);
                            VLCApplication.getMLInstance().setFavorite(true,mMusicInfo.getId());
                            Toast.makeText(context,R.string.add_succeed,Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(context,R.string.music_exist,Toast.LENGTH_SHORT).show();
                        }

                        bottomDialog.dismiss();

                        opened=-1;
                        notifyDataSetChanged();

                    }
                });

                playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(int position, List<Playlist> mPlayingPlaylist) {

                        // Playlist.add reports whether the track was added; false is shown as the
                        // music_exist toast.
                        if(mPlayingPlaylist.get(position).add(mMusicInfo.getId(),0))
                        {
                            Toast.makeText(context,R.string.add_succeed,Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(context,R.string.music_exist,Toast.LENGTH_SHORT).show();
                        }
                        bottomDialog.dismiss();


                        opened=-1;
                        notifyDataSetChanged();
                    }
                });

                playing_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomDialog.dismiss();


                        opened=-1;
                        notifyDataSetChanged();
                    }
                });








            }
        });


        holder.playing_musicinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before its window content is replaced, so the custom
                // musicinfo layout is set after the dialog has installed its own; findViewById
                // then resolves views from that layout.
                final AlertDialog builder=new AlertDialog.Builder(context,R.style.Theme_Transparent).create();

                builder.show();

                // Without a window there is nothing to fill, so the info dialog stays empty.
                if(builder.getWindow()==null)
                    return;

                builder.getWindow().setContentView(R.layout.musicinfo_dialog);

                TextView close_dialog=builder.findViewById(R.id.close_dialog);
                TextView musicname_info=builder.findViewById(R.id.musicname_info);
                TextView artist_info=builder.findViewById(R.id.artist_info);
                TextView album_info=builder.findViewById(R.id.album_info);
                TextView year_info=builder.findViewById(R.id.year_info);
                TextView sampling_info=builder.findViewById(R.id.sampling_info);
                TextView genre_info=builder.findViewById(R.id.genre_info);
                TextView bit_depth=builder.findViewById(R.id.bit_depth);
                TextView duration_info=builder.findViewById(R.id.duration_info);
                TextView track_info=builder.findViewById(R.id.track_info);
                TextView size_info=builder.findViewById(R.id.size_info);
                TextView coding_info=builder.findViewById(R.id.coding_info);
                TextView bit_rate=builder.findViewById(R.id.bit_rate);
                TextView audio_track=builder.findViewById(R.id.audio_track);
                TextView location_info=builder.findViewById(R.id.location_info);



                // Title, artist and album each fall back to the unknown string when null or empty,
                // and otherwise get the same encoding handling used on the row.
                String musicname=mMusicInfo.getTitle();
                if(musicname==null||musicname.equals("")) {
                    musicname_info.setText(R.string.unknown);
                }else {

                    String encoding=Util.getEncoding(musicname);
                    if(encoding!=null)
                    {
                        musicname=Util.ConvertToGBK(encoding,musicname);
                    }

                    musicname_info.setText(musicname);
                }

                String artist=mMusicInfo.getArtist();
                if(artist==null||artist.equals("")) {
                    artist_info.setText(R.string.unknown);
                }else {

                    String encoding=Util.getEncoding(artist);
                    if(encoding!=null)
                    {
                        artist=Util.ConvertToGBK(encoding,artist);
                    }

                    artist_info.setText(artist);
                }

                String album=mMusicInfo.getAlbum();
                if(album==null||album.equals("")) {
                    album_info.setText(R.string.unknown);
                }else {

                    String encoding=Util.getEncoding(album);
                    if(encoding!=null)
                    {
                        album=Util.ConvertToGBK(encoding,album);
                    }

                    album_info.setText(album);
                }

                // Year is always shown as unknown.
                year_info.setText(R.string.unknown);

                // Integer division truncates: 44100 becomes "44 KHz" and 22050 becomes "22 KHz". A
                // zero rate leaves the field blank.
                int samplerate=mMusicInfo.getSamplerate();
                if(samplerate==0) {
                    sampling_info.setText("");
                }else {
                    sampling_info.setText(samplerate/1000+" KHz");
                }

                String genre=mMusicInfo.getGenre();
                if(genre==null||genre.equals("")) {
                    genre_info.setText(R.string.unknown);
                }else {
                    genre_info.setText(genre);
                }

                // A zero length leaves the field blank; otherwise the value is formatted by
                // Util.timeParse.
                long duration=mMusicInfo.getLength();
                if(duration==0)
                {
                    duration_info.setText("");
                }else {
                    duration_info.setText(Util.timeParse(duration));
                }

                // The track field shows the channel count, for example 2; zero leaves it blank.
                int track_num=mMusicInfo.getChannels();
                if(track_num==0)
                {
                    track_info.setText("");
                }else {
                    track_info.setText(track_num+"");
                }

                String codec=mMusicInfo.getCodec();
                if(codec==null||codec.equals(""))
                {
                    coding_info.setText(R.string.unknown);
                }else {
                    // Codec names are shown upper-cased, or unknown when null or empty.
                    coding_info.setText(codec.toUpperCase());
                }

                // Also truncated: 320000 becomes "320 kbps" and 128500 becomes "128 kbps". Zero
                // leaves the field blank.
                int bitrate=mMusicInfo.getBitrate();
                if(bitrate==0)
                {
                    bit_rate.setText("");
                }else {
                    bit_rate.setText(bitrate/1000+" kbps");
                }

                int audiotrack=mMusicInfo.getAudioTrack();
                if(audiotrack==0)
                {
                    audio_track.setText("");
                }else {
                    audio_track.setText(audiotrack+"");
                }

                // The stored location is parsed as a URI and only its path part is kept; that path
                // is shown only when getOnlineId() is 0.
                Uri uri=Uri.parse(mMusicInfo.getLocation());
                String path=uri.getPath();

                    if (mMusicInfo.getOnlineId() == 0L){
                        location_info.setText(path);
                    } else {
                        location_info.setText("");
                    }


                // File.length() returns 0 for a missing or unreadable file, which is shown as
                // unknown rather than a size.
                File music_file=new File(path);
                long size=music_file.length();

                if(size==0)
                {
                    size_info.setText(R.string.unknown);
                }else {
                    size_info.setText(Util.convertFileSize(size));
                }
                // Collapses the menu behind the dialog as soon as it opens; closing it collapses
                // and rebinds again.
                opened=-1;
                notifyDataSetChanged();

                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        opened=-1;
                        notifyDataSetChanged();
                        builder.dismiss();
                    }
                });

            }
        });


        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same show-then-replace-content order as the info dialog, with a confirmation
                // layout.
                final AlertDialog builder=new AlertDialog.Builder(context).create();
                builder.show();
                if(builder.getWindow()==null)
                    return;
                builder.getWindow().setContentView(R.layout.playing_delete_dialog);
                TextView tv_msg=builder.findViewById(R.id.tv_msg);
                Button btn_cancle=builder.findViewById(R.id.btn_cancle);
                Button btn_sure=builder.findViewById(R.id.btn_sure);

                // If the confirmation layout lacks any of its three views, the dialog stays open
                // without handlers.
                if(tv_msg==null||btn_cancle==null||btn_sure==null)
                    return;
                // The prompt is the raw title followed by "?", without the encoding handling used
                // on the row.
                tv_msg.setText(mMusicInfo.getTitle()+"?");

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        opened=-1;
                        notifyDataSetChanged();
                        builder.dismiss();
                    }
                });

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String location=mMusicInfo.getLocation();

                        // The track is first removed from the player service by location and
                        // offset, then from this list at the position captured when the row was
                        // bound.
                        MainActivity.mService.removeLocation(location,mMusicInfo.getOffset());
                        mMusicList.remove(position);
                        // The mode decides the library effect: favorites mode only unmarks the
                        // favorite, playlist mode only removes it from the stored playlist, and
                        // otherwise both DeleteMediaFile and DeleteFile are called with the media
                        // id. Each branch posts the same "delete message" event so other screens
                        // can refresh.
                        if(isFavoriteList)
                        {
                            mMusicInfo.setFavorite(false);
                            VLCApplication.getMLInstance().setFavorite(false,mMusicInfo.getId());
                            EventBus.getDefault().post(new MessageEvent("delete message"));
                        }else if(isPlayList){
                            playlist.remove(mMusicInfo.getId());
                            EventBus.getDefault().post(new MessageEvent("delete message"));
                        }else {
                            VLCApplication.getMLInstance().DeleteMediaFile(mMusicInfo.getId());
                            VLCApplication.getMLInstance().DeleteFile(mMusicInfo.getId());
                            EventBus.getDefault().post(new MessageEvent("delete message"));
                        }
                        Toast.makeText(context,R.string.delete_succeed,Toast.LENGTH_SHORT).show();

                        opened=-1;
                        notifyDataSetChanged();
                        builder.dismiss();
                    }
                });

            }
        });

    }

    /**
     * Holds the row's views, found once per inflated row from allmusicadapter_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView mCheckBox;
        TextView mTvTitle;
        TextView mTvArtist;
        RelativeLayout more_layout;
        RelativeLayout player_layout;
        ImageView more_image;
        /**
         * Panel holding the four menu actions, visible only on the opened row.
         */
        LinearLayout more_item_layout;
        RelativeLayout later_player;
        RelativeLayout add_playlist;
        RelativeLayout playing_musicinfo;
        RelativeLayout delete_music;
        ImageView playing_gif;
        View gif_bg;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.radio_img);
            mCheckBox = itemView.findViewById(R.id.check_box);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvArtist = itemView.findViewById(R.id.tv_artist);
            more_layout=itemView.findViewById(R.id.more_layout);
            player_layout=itemView.findViewById(R.id.player_layout);
            more_image=itemView.findViewById(R.id.more_image);
            more_item_layout=itemView.findViewById(R.id.more_item_layout);
            later_player=itemView.findViewById(R.id.item_later_player);
            add_playlist=itemView.findViewById(R.id.item_add_playlist);
            playing_musicinfo=itemView.findViewById(R.id.item_playing_musicinfo);
            delete_music=itemView.findViewById(R.id.item_delete_music);
            playing_gif=itemView.findViewById(R.id.playing_gif);
            gif_bg=itemView.findViewById(R.id.gif_bg);

        }
        /**
         * Shows the action panel only when this position equals opened; onBindViewHolder calls it
         * before setting the arrow icon.
         */
        public void bind(int position)
        {
            if(position==opened)
            {
                more_item_layout.setVisibility(View.VISIBLE);
            }
            else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Switching modes also collapses any open menu and rebinds every row, so no row keeps an
     * expanded panel or a stale checkbox state.
     */
    public void setEditMode(boolean isCompileStatusBtn) {
        this.isCompileStatusBtn = isCompileStatusBtn;
        opened=-1;

        notifyDataSetChanged();
    }

    /**
     * Scans the list in order and returns the index of the first item whose upper-cased first
     * pinyin starts with the character whose code equals section, or -1 when none does. Example:
     * section 66 ('B') matches the first item whose value starts with "B".
     */
    public int getPositionForSelection(int section) {

        for (int i = 0; i < mMusicList.size(); i++) {

            String sortStr = mMusicList.get(i).getFirstPinyin().toUpperCase();

            int firstChar = sortStr.charAt(0);

            if (firstChar == section) {

                return i;

            }

        }

        return -1;

    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    /**
     * Callback type for asking the host to scroll to a position.
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }

    /**
     * Callback for taps on a row's player area, fired from onBindViewHolder's player_layout
     * listener.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<MediaWrapper> mediaList);
    }
}
