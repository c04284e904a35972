/*
 * Binds Customer entries into striped, numbered rows of name, audio and time, each with a delete
 * image. A click on that image reaches the adapter, which is the image's listener, and is
 * forwarded to the InnerItemPoetry given to setOnInnerItemOnClickListener. The image's tag carries
 * the row position. The constructor keeps the caller's list itself, so the row count follows that
 * list.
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
import com.jalvodor.eduteachercontrols.bean.Customer;

import java.util.List;

public class PoetryListAdapter extends BaseAdapter implements View.OnClickListener{

	static class ViewHolder
	{
		public TextView txtnum,txtname,txtaudio,txttime;
		public ImageView deleBtn;
	}

	private LayoutInflater mLayoutInflater;
	private List<Customer> customers;
	private InnerItemPoetry mListener;

	public PoetryListAdapter(Context context, List<Customer> customers)
	{
		mLayoutInflater= LayoutInflater.from(context);
		this.customers=customers;
	}

	@Override
	public int getCount() {
		return customers.size();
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

		ViewHolder holder=null;
		// Only a fresh row looks up its views. A reused row takes the holder from its tag.
		if(view==null)
		{
			view=mLayoutInflater.inflate(R.layout.layout_poetrylist_item,null);

			holder=new ViewHolder();
			holder.txtnum=view.findViewById(R.id.txtnum);
			holder.txtname= view.findViewById(R.id.txtname);
			holder.txtaudio= view.findViewById(R.id.txtaudio);
			holder.txttime= view.findViewById(R.id.txttime);
			holder.deleBtn= view.findViewById(R.id.deleBtn);
			view.setTag(holder);
		}else
		{
			holder= (ViewHolder) view.getTag();
		}
		// Set on every bind, so a reused row takes the stripe of its new position.
		if(i % 2==0){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			view.setBackgroundColor(Color.parseColor("#EEF2F5"));
		}
		
		// The shown number is the position plus one, so position 0 shows 1. Prefixing "" keeps
		// setText from reading the int as a resource id.
		holder.txtnum.setText(""+(i + 1));
		holder.txtname.setText(""+customers.get(i).getName());
		holder.txtaudio.setText(""+customers.get(i).getAudio());
		holder.txttime.setText(""+customers.get(i).getTime());
		

		// Retagged on each bind, so a reused row's delete image points to the position the row now
		// shows.
		holder.deleBtn.setTag(i);
		holder.deleBtn.setOnClickListener(this);
		return view;
	}


	public interface InnerItemPoetry
	{
		void itemClick(View v);
	}

	public void setOnInnerItemOnClickListener(InnerItemPoetry listener) {
		this.mListener = listener;
	}


	@Override
	public void onClick(View v) {
		// Passes the tapped image to the listener unchanged. The listener must be set before the
		// first tap.
		mListener.itemClick(v);
	}
}
