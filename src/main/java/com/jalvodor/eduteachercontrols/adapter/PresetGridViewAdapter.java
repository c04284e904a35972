/*
 * Backs a grid in which each position maps to one folder name in the list. For each cell, Glide
 * loads the folder's stored image and the folder name is shown. Cells are recycled through
 * ViewHolder tags. Every delete button carries its position and routes to this adapter's onClick,
 * which forwards it to the listener set by setOnInnerItemOnClickListener. The list is held by
 * reference, so changes the caller makes show up on the next refresh.
 */
package com.jalvodor.eduteachercontrols.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.ComFunction;

import java.io.File;
import java.util.List;

/**
 * One cell per pre-class preset folder: its anwer.jpg, its name and a delete button; this adapter
 * handles every delete click and passes it to InnerItemOnclickListener.
 */
public class PresetGridViewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Cached child views of one cell, stored as the cell's tag so that recycling skips
     * findViewById.
     */
    static class ViewHolder {
        public ImageView imgPreset, deleBtn;
        public TextView txtname;
    }

    private LayoutInflater mLayoutInflater;
    /**
     * Folder names in display order; position i is the folder mFolders.get(i).
     */
    private List<String> mFolders;
    private Context mContext;
    private InnerItemOnclickListener mListener;

    public PresetGridViewAdapter(Context context, List<String> folders) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFolders = folders;
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public Object getItem(int i) {
        return mFolders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no cell to recycle, so a new one is inflated and its holder
        // attached.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_preset_gridview, null);
            holder = new ViewHolder();
            holder.imgPreset = view.findViewById(R.id.imgPreset);
            holder.txtname = view.findViewById(R.id.txtname);
            holder.deleBtn = view.findViewById(R.id.deleBtn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String name = mFolders.get(i);
        // The image lies in the folder ANWERFILE plus the folder name, under the active-class app,
        // with the file name anwer.jpg.
        String imagePath = ComFunction.getImagePath(mContext, AppConst.Common.ACTIVE_CLASS_APP_NAME, AppConst.FilePath.ANWERFILE + name, "anwer.jpg");
        Glide.with(mContext).load(new File(imagePath)).into(holder.imgPreset);
        holder.txtname.setText(name);
        // The position in the tag tells the listener which folder's delete was pressed. It is
        // rewritten on each bind because recycled cells change position.
        holder.deleBtn.setTag(i);
        holder.deleBtn.setOnClickListener(this);
        return view;
    }

    public interface InnerItemOnclickListener {
        void itemClick(View v);
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // setOnInnerItemOnClickListener must have been called before any delete press, since
        // mListener is used here without a check.
        mListener.itemClick(v);
    }
}
