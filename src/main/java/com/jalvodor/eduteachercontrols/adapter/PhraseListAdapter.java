/*
 * Binds a list of Cizu phrases into striped, numbered rows showing title, content and time, each
 * with a delete image. The adapter itself is the click listener of every delete image and forwards
 * each click to the InnerItemPhrase set with setOnInnerItemOnClickListener. The image's tag holds
 * the row position, so the receiver can tell which phrase was hit. The constructor keeps the
 * caller's list by reference, so changes to it show once the caller notifies the adapter.
 */
package com.jalvodor.eduteachercontrols.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.bean.Cizu;

import java.util.List;

public class PhraseListAdapter extends BaseAdapter implements View.OnClickListener {

    static class ViewHolder {
        public TextView txtnum, txtname, txtContent, txttime;
        public ImageView deleBtn;
    }

    private LayoutInflater mLayoutInflater;
    private List<Cizu> phrases;
    private InnerItemPhrase mListener;

    public PhraseListAdapter(Context context, List<Cizu> phrases) {
        mLayoutInflater = LayoutInflater.from(context);
        this.phrases = phrases;
    }

    @Override
    public int getCount() {
        // Reads the caller's list on every call, so removing an entry there changes the row count.
        return phrases.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Only a fresh row looks up its views. A reused row takes the holder from its tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_phraselist_item, null);
            holder = new ViewHolder();

            holder.txtnum = view.findViewById(R.id.txtnum);
            holder.txtname = view.findViewById(R.id.txtname);
            holder.txtContent = view.findViewById(R.id.txtContent);
            holder.txttime = view.findViewById(R.id.txttime);
            holder.deleBtn = view.findViewById(R.id.deleBtn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Even and odd positions get alternating backgrounds, set on every bind as rows are reused.
        if (i % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#EEF2F5"));
        }
        // Numbers start at 1. Prefixing "" turns the int into text, so setText does not treat it
        // as a string resource id.
        holder.txtnum.setText("" + (i + 1));
        holder.txtname.setText("" + phrases.get(i).getTitle());
        holder.txtContent.setText("" + phrases.get(i).getContent());
        holder.txttime.setText("" + phrases.get(i).getTime());


        // The tag is reset on every bind, so a recycled row's delete image reports its new
        // position. The listener is this same adapter for every row.
        holder.deleBtn.setTag(i);
        holder.deleBtn.setOnClickListener(this);
        return view;
    }


    public interface InnerItemPhrase {
        void itemClick(View v);
    }

    public void setOnInnerItemOnClickListener(InnerItemPhrase listener) {
        this.mListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Each delete click goes straight to mListener with the tapped view, whose tag is the row
        // position. The listener must be set before any row is tapped.
        mListener.itemClick(v);
    }
}
