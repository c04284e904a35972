/*
 * Feeds a grid of photo cells, each showing an ImageInFolder's image loaded by Glide and a check
 * box that mirrors its selected flag. setListImageInFolderPhoto swaps in the list and redraws.
 * setSpeedDial fixes the count at 9 cells, and cells past the end of the list are drawn empty.
 * Each cell's check box carries its current position as a tag and is passed to the listener set by
 * setOnInnerItemOnClickListener, so the listener can read the position from the box. The layout
 * for a new cell depends on ComFunction.isPad.
 */
package com.jalvodor.eduteachercontrols.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GridViewPhotoAdapter extends BaseAdapter
{

	/**
	 * Keeps the caller's list by reference rather than copying it, then redraws. Unless speed-dial
	 * mode is on, the list must be set before the grid asks for its count.
	 */
	public void setListImageInFolderPhoto(ArrayList<ImageInFolder> m_listImageInFolderPhoto)
	{
		this.m_listImageInFolderPhoto = m_listImageInFolderPhoto;
		notifyDataSetChanged();
	}

	private Context m_Context;
	private ArrayList<ImageInFolder> m_listImageInFolderPhoto;

	public GridViewPhotoAdapter(Context m_Context)
	{
		this.m_Context = m_Context;
	}

	@Override
	public int getCount()
	{
		// In speed-dial mode the count is 9 whatever the list holds. With 4 photos, for example,
		// positions 4 to 8 fall to the empty branch in getView.
		return isSpeedDial ? 9 : m_listImageInFolderPhoto.size();
	}

	private boolean isSpeedDial;

	/**
	 * This does not notify the grid, so the new count shows on the next redraw, such as the one
	 * setListImageInFolderPhoto triggers.
	 */
	public void setSpeedDial(boolean speedDial)
	{
		isSpeedDial = speedDial;
	}

	@Override
	public Object getItem(int i)
	{
		return m_listImageInFolderPhoto.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// Ids are positions, so they only stay tied to a photo while the list order is unchanged.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup)
	{
		View itemView = view;
		ViewHolder holder;
		// Only a new cell inflates a layout and builds a holder. A recycled cell reuses the holder
		// stored in its tag.
		if (itemView == null)
		{
			if (ComFunction.isPad(m_Context))
			{
				itemView = LayoutInflater.from(m_Context).inflate(R.layout.item_gridview_photograph_explain_photo, viewGroup, false);
			} else
			{
				itemView = LayoutInflater.from(m_Context).inflate(R.layout.item_gridview_photograph_explain_photo_mobile, viewGroup, false);
			}
			holder = new ViewHolder(itemView, i);
			itemView.setTag(holder);
		} else
		{
			holder = (ViewHolder) itemView.getTag();
		}
		// A reused cell now shows position i, so its check box must report i.
		holder.imageViewItemPhotoIsSelected.setTag(i);

		// Positions at or past the list size occur only through speed-dial mode's fixed count,
		// since otherwise the count equals the list size.
		if (m_listImageInFolderPhoto.size() > i)
		{
			ImageInFolder imageInFolder = m_listImageInFolderPhoto.get(i);
			Glide.with(m_Context).load(imageInFolder.getPath()).into(holder.imageViewItemPhoto);

			if (imageInFolder.isSelected())
			{
				holder.imageViewItemPhotoIsSelected.setVisibility(View.VISIBLE);
				holder.relativeLayoutItemPhoto.setBackgroundColor(Color.BLACK);
				holder.imageViewItemPhoto.setAlpha(0.5f);
				// The listener is attached in ViewHolder, so setChecked during binding also
				// reports to mListener whenever it changes the box's state.
				holder.imageViewItemPhotoIsSelected.setChecked(true);
			} else
			{
				holder.imageViewItemPhotoIsSelected.setVisibility(View.VISIBLE);
				holder.relativeLayoutItemPhoto.setBackground(null);
				holder.imageViewItemPhoto.setAlpha(1.0f);
				holder.imageViewItemPhotoIsSelected.setChecked(false);
			}

		} else
		{
			// Clears any image a recycled cell still held and hides its check box, so the cell
			// shows nothing.
			holder.imageViewItemPhoto.setImageBitmap(null);
			holder.imageViewItemPhotoIsSelected.setVisibility(View.GONE);
			holder.relativeLayoutItemPhoto.setBackground(null);
		}
		return itemView;
	}

	/**
	 * Caches a cell's three child views so that findViewById runs once per inflated cell.
	 */
	class ViewHolder
	{
		RelativeLayout relativeLayoutItemPhoto;
		ImageView imageViewItemPhoto;
		CheckBox imageViewItemPhotoIsSelected;

		public ViewHolder(View itemView, int index)
		{
			relativeLayoutItemPhoto = (RelativeLayout) itemView.findViewById(R.id.RelativeLayoutItemPhoto);
			imageViewItemPhoto = (ImageView) itemView.findViewById(R.id.ImageViewItemPhoto);
			imageViewItemPhotoIsSelected = (CheckBox) itemView.findViewById(R.id.ImageViewItemPhotoIsSelected);

			// This first tag is the position the cell was built for, and getView sets it again on
			// every bind. The listener stays for the life of the cell.
			imageViewItemPhotoIsSelected.setTag(index);
			imageViewItemPhotoIsSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
				{
					// Hands over the box itself, whose tag holds the cell position. mListener must
					// be set before any box changes state.
					mListener.itemCheckedChanged(compoundButton, isChecked);
				}
			});
		}
	}

	public interface InnerItemCheckedChanged
	{
		void itemCheckedChanged(CompoundButton v, boolean isChecked);
	}

	private InnerItemCheckedChanged mListener;

	public void setOnInnerItemOnClickListener(InnerItemCheckedChanged mListener)
	{
		this.mListener = mListener;
	}

}
