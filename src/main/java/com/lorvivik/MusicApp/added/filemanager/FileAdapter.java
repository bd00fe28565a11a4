/*
 * Backs a RecyclerView list that shows either a folder's File entries or, when no file list is
 * given, a list of MediaWrapper tracks; whether filedata is null decides which list is active.
 * updata swaps the data and resets both the selection map and the expanded row, and
 * onBindViewHolder then fills each row from the active list. File rows carry an expandable action
 * strip, and the row whose strip is open is tracked in opened. Queue, playlist and favorite
 * actions go to an OnPlayFileListener, delete removes the file itself, and row taps go to
 * OnItemClickListener or OnCueItemClickListener. A nonzero edit mode swaps the strip for check
 * marks read from the isSelected map.
 */
package com.lorvivik.MusicApp.added.filemanager;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.util.FileUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    ArrayList<File> filedata;
    /**
     * Static, so every FileAdapter instance shares one map and each constructor call replaces it;
     * keys are row positions and values say whether that row is checked, and getIsSelected hands
     * out this same map for callers to write into.
     */
    private static HashMap<Integer,Boolean> isSelected;
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Mode 0 is plain browsing with the action toggle; any other value shows the check column
     * instead (see onBindViewHolder).
     */
    int mEditMode = MYLIVE_MODE_CHECK;
    private LayoutInflater inflater = null;

    /**
     * Key handed to FileSortFactory by sort(); it starts at 1 and is only read when sort() runs.
     */
    int sortWay=1;

    public void setSortWay(int sortWay) {
        this.sortWay = sortWay;
    }

    public FileAdapter(Context context, ArrayList<File> filedata) {
        this.context = context;
        this.filedata = filedata;

        // Starts empty and gets one entry per row only in updata, so check-mode binding expects
        // updata to have run for the current list.
        isSelected = new HashMap<Integer, Boolean>();

    }
    /**
     * Resets the selection map to one false entry per position, e.g. a list of 3 files gives
     * {0:false, 1:false, 2:false}.
     */
    private void initDate(ArrayList<File> list) {
        isSelected.clear();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);

        }
    }

    /**
     * Same reset as initDate, keyed by the positions of the cue list.
     */
    private void initDateCue(List<MediaWrapper> list) {
        isSelected.clear();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);

        }
    }

    /**
     * A non-null list selects file mode. A null list selects cue mode, and cue must then be
     * non-null. Every selection and the open row are cleared, and the full notify is needed
     * because both row count and content may change.
     */
    public void updata(ArrayList<File> list,List<MediaWrapper> cue) {
        this.filedata = list;
        this.cueList = cue;
        opened = -1;
        if (list !=null){
            initDate(list);
        }else {
            initDateCue(cue);
            System.out.println("cueList : "+cue.size());
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the adapter's own list rather than a copy, so edits to it change what the adapter
     * shows after the next notify.
     */
    public ArrayList<File> getFiledada() {
        return filedata;

    }

    Context context;

    /**
     * A full notify is needed because every visible row switches between the check column and the
     * action toggle.
     */
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        notifyDataSetChanged();
    }

    /**
     * Builds a new array of the same length holding the current files in list order; replacing its
     * slots does not touch filedata.
     */
    public File[] setfiledata() {
        File[] file = new File[filedata.size()];
        for (int i = 0; i < file.length; i++) {
            file[i] = filedata.get(i);
        }

        return file;
    }

    /**
     * Reorders filedata in place with the comparator chosen by sortWay; no notify is sent, so the
     * caller refreshes the view afterwards.
     */
    public void sort(){
        Collections.sort(filedata,  FileSortFactory.getWebFileQueryMethod(sortWay));
    }

    @Override
    public int getItemCount() {
        // A null file list means cue mode, so the row count comes from cueList.
        if (filedata == null){
           return cueList.size();
        }
        return filedata.size();
    }

    /**
     * Position of the single row whose action strip is expanded, or -1 when none is; only one row
     * can be open at a time.
     */
    private int opened=-1;
    @Override
    public void onBindViewHolder(final ViewHolder holder,  final int position) {
        // Shows or hides the action strip from opened before the rest of the row is filled.
        holder.bind(position);

        if (opened == position){
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        }else{
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }

        // Mode 0 hides the check mark and shows the toggle; otherwise the mark comes from
        // isSelected, whose entry for this position must exist.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            if (getIsSelected().get(position)) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }


        if (filedata == null){
            final MediaWrapper mw = cueList.get(position);
            holder.fileImage.setImageResource(R.drawable.file);
            holder.fileName.setText(mw.getTitle());
            holder.filePath.setText(mw.getArtist());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time with getAdapterPosition, so it follows
                    // inserts and removals made after this row was bound.
                    mOnCueItemClickListener.onCueItemClickListener(
                            holder,holder.getAdapterPosition(),cueList );
                }
            });
            // A cue row has no file actions; a holder recycled from a file row drops that file's.
            holder.more_layout.setOnClickListener(null);
            holder.later_player.setOnClickListener(null);
            holder.add_playlist.setOnClickListener(null);
            holder.delete_music.setOnClickListener(null);

        }else {
            final File file = filedata.get(position);

            // Directories show their absolute path on the second line; plain files get empty text,
            // which also clears a path left by a recycled holder.
            if (file.isDirectory()) {
                holder.fileImage.setImageResource(R.drawable.folderitem);
                holder.filePath.setText(file.getAbsolutePath());
            } else {
                holder.fileImage.setImageResource(R.drawable.file);
                holder.filePath.setText("");
            }
            holder.fileName.setText(file.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClickListener(
                            holder,holder.getAdapterPosition(),filedata );
                }
            });

            holder.more_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the open row collapses it; tapping another collapses the old one and
                    // opens this one, e.g. opened 2 and a tap on row 5 rebinds rows 2 and 5 and
                    // sets opened to 5. The arrow is also set directly so the tapped row updates
                    // at once.
                    if(opened == position){
                        opened = -1;
                        notifyItemChanged(position);
                        holder.more_image.setImageResource(R.drawable.drop_down_ic);
                    }else{
                        int oldOpened = opened;
                        opened = position;
                        notifyItemChanged(oldOpened);
                        notifyItemChanged(opened);
                        holder.more_image.setImageResource(R.drawable.drop_up_ic);
                    }
                }
            });

            // Type 1, so this item adds the file to the queue instead of playing it.
            setAction(holder.later_player,0, 1,file.getAbsolutePath());

            holder.add_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
                    View contentView = LayoutInflater.from(context).inflate(R.layout.playlist_dialog, null);
                    bottomDialog.setContentView(contentView);
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    // Stretches the bottom sheet to the full screen width; with the gravity below
                    // it sits along the bottom edge.
                    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                    contentView.setLayoutParams(layoutParams);
                    bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                    bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                    bottomDialog.show();

                    Button cancel = (Button)contentView.findViewById(R.id.playing_cancel);

                    RecyclerView add_recycle = (RecyclerView)contentView.findViewById(R.id.add_playlist_recyclerView) ;
                    RelativeLayout favorite = (RelativeLayout)contentView.findViewById(R.id.favorite);
                    ImageView imageView = (ImageView)contentView.findViewById(R.id.new_playlist);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View view = LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog, null);
                            builder.setView(view);
                            final AlertDialog dialog = builder.show();
                            final EditText edit_text=(EditText)view.findViewById(R.id.edit_text);
                            Button btn_sure=(Button)view.findViewById(R.id.btn_sure);
                            Button btn_cancle=(Button)view.findViewById(R.id.btn_cancle);
                            btn_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Trimming makes a name of only spaces count as empty; an
                                    // empty name shows a toast and leaves the dialog open.
                                    final String editString=edit_text.getText().toString().trim();
                                    if (editString.equals("")){
                                        Toast.makeText(context,"输入不能为空",Toast.LENGTH_SHORT).show();
                                    }else{
                                        // Creation runs on a background thread, so the
                                        // add-to-playlist callback fires from that thread, and
                                        // only when a playlist came back; the collapse and dismiss
                                        // below happen at once without waiting.
                                        VLCApplication.runBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                Playlist pl = VLCApplication.getMLInstance().createPlaylist(editString);

                                                if (pl != null){
                                                    setAction(pl.getId(), file.getAbsolutePath());
                                                }

                                            }
                                        });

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




                    favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAction(file.getAbsolutePath());
                            opened = -1;
                            notifyDataSetChanged();
                            bottomDialog.dismiss();
                        }
                    });

                    PlayingPlayListAdapter adapter =  new PlayingPlayListAdapter(context);
                    add_recycle.setLayoutManager(new LinearLayoutManager(context));
                    add_recycle.setAdapter(adapter);
                    // Fills the sheet with all existing playlists; tapping one adds the file to it
                    // by that playlist's id and closes the sheet.
                    adapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);
                    adapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int position, List<Playlist> playlistsAll) {
                            setAction(playlistsAll.get(position).getId(), file.getAbsolutePath());
                            opened = -1;
                            notifyDataSetChanged();
                            bottomDialog.dismiss();
                        }
                    });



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


            holder.delete_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is shown before its layout is set; when it has no window nothing
                    // further happens.
                    final AlertDialog builder = new AlertDialog.Builder(context).create();
                    builder.show();
                    if (builder.getWindow() == null) return;
                    builder.getWindow().setContentView(R.layout.playing_delete_dialog);
                    TextView tv_msg = (TextView) builder.findViewById(R.id.tv_msg);
                    Button btn_cancle = (Button) builder.findViewById(R.id.btn_cancle);
                    Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
                    // The buttons are wired only when all three views are found in the dialog
                    // layout; otherwise the dialog stays up with no actions.
                    if (tv_msg != null && btn_cancle != null && btn_sure != null) {
                        tv_msg.setText( "此文件 ?");
                        btn_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                opened = -1;
                                notifyDataSetChanged();
                                builder.dismiss();
                            }
                        });
                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file is deleted from storage, then the same File is removed
                                // from filedata by equals. The full notify and the reset of opened
                                // follow because every later row shifts up by one, so an expanded
                                // index could now point at another file.
                                FileUtils.DeleteFile(file.getAbsolutePath());
                                filedata.remove(file);
                                opened = -1;
                                notifyDataSetChanged();
                                builder.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.filemanager_list_file_cell, null);
        return new ViewHolder(v, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fileImage;
        TextView fileName;
        TextView filePath;
        ImageView mCheckBox;
        ImageView more_image;
        RelativeLayout more_layout;
        LinearLayout more_item_layout;
        RelativeLayout later_player;
        RelativeLayout add_playlist;
        RelativeLayout delete_music;


        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            fileImage = (ImageView) itemView.findViewById(R.id.file_image);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            filePath = (TextView) itemView.findViewById(R.id.file_size);
            mCheckBox = (ImageView) itemView.findViewById(R.id.folder_check_box);

            more_image = (ImageView) itemView.findViewById(R.id.more_image);
            more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            more_item_layout = (LinearLayout) itemView.findViewById(R.id.more_item_layout);

            later_player = (RelativeLayout) itemView.findViewById(R.id.item_later_player);
            add_playlist = (RelativeLayout) itemView.findViewById(R.id.item_add_playlist);
            delete_music = (RelativeLayout) itemView.findViewById(R.id.item_delete_music);


        }

        /**
         * The strip is visible only on the row matching opened, so rebinding a row is enough to
         * open or close it.
         */
        public void bind(int position) {
            if(position == opened){
                more_item_layout.setVisibility(View.VISIBLE);
            }else{
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives taps on file rows together with the live file list, so the listener can look up the
     * tapped File itself.
     */
    public interface OnItemClickListener {

        public void onItemClickListener(ViewHolder holder, int position, List<File> arrayItem);
    }

    private OnItemClickListener mOnItemClickListener;

    public  void  setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }



    /**
     * Receives taps on cue-mode rows together with the live MediaWrapper list.
     */
    public interface OnCueItemClickListener {

        public void onCueItemClickListener(ViewHolder holder, int position, List<MediaWrapper> arrayItem);
    }

    private OnCueItemClickListener mOnCueItemClickListener;
    private List<MediaWrapper> cueList;


    public  void  setOnCueItemClickListener(OnCueItemClickListener listener){
        mOnCueItemClickListener = listener;
    }


    /**
     * Uses 1024-based units with two decimals above bytes, e.g. 5 gives "5B", 1536 gives "1.50KB"
     * and 3145728 gives "3.00MB". Anything isFile() rejects, such as a directory, gets null.
     */
    public static String generateSize(File file) {
        String filesize = null;
        if (file.isFile()) {
            long length = file.length();
            if (length < 1024) {
                filesize = length + "B";
            } else if (length >= 1024 && length < 1024 * 1024) {
                filesize = String.format("%.2fKB", ((double) length / 1024));
            } else if (length >= 1024 * 1024 && length < 1024 * 1024 * 1024) {
                filesize = String.format("%.2fMB", ((double) length / (1024 * 1024)));
            } else if (length >= 1024 * 1024 * 1024) {
                filesize = String.format("%.2fGB", ((double) length / (1024 * 1024 * 1024)));
            }
        }
        return filesize;
    }



    OnPlayFileListener mOnPlayFileListener;

    public interface OnPlayFileListener {
        void callbackPlay(int position, String path);
        void callbackAddToQueueList(String path);
        void callbackAddToFavorite(String path);
        void callbackAddToPlayerList(long id, String path);
    }

    /**
     * Forwards an add-to-playlist request with the playlist id and file path; without a listener
     * it does nothing.
     */
    private void setAction(long id, String path){
        if (mOnPlayFileListener != null){
            mOnPlayFileListener.callbackAddToPlayerList(id, path);
        }
    }

    /**
     * Forwards an add-to-favorites request for the path; without a listener it does nothing.
     */
    private void setAction(String path){
        if (mOnPlayFileListener != null){
            mOnPlayFileListener.callbackAddToFavorite(path);
        }
    }

    // type 0 plays the file, type 1 adds it to the queue
    private void setAction(View view, final int position, final int type, final String path){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets the
                // click; any type besides 0 and 1 is ignored.
                if (mOnPlayFileListener != null) {
                    switch (type) {
                        case 0:
                            mOnPlayFileListener.callbackPlay(position, path);
                            break;
                        case 1:
                            mOnPlayFileListener.callbackAddToQueueList(path);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; the action callbacks above read this field when each click
     * happens.
     */
    public void setPlayFileListener(OnPlayFileListener listener) {
        this.mOnPlayFileListener=listener;
    }

}
