/*
 * Serves image pages to a ViewPager so that it appears to loop. The count it reports is 1000 times
 * the number of images, and each page maps its position back onto the list by modulo. addAll
 * replaces the contents and notifies the pager. Because getItemPosition returns POSITION_NONE,
 * every page is then rebuilt, with Glide loading the image path. Every page's image view shares
 * the click listener given to the constructor.
 */
package com.jalvodor.eduteachercontrols.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewPagerAdapter extends PagerAdapter
{
	private Context m_context;
	private LayoutInflater inflater;
	private List<ImageInFolder> data;
	private View.OnClickListener m_onClickListener;

	public PhotoPreviewPagerAdapter(Context context, View.OnClickListener onClickListener)
	{
		this.m_context = context;
		this.data = new ArrayList<>();
		this.m_onClickListener = onClickListener;
		inflater = LayoutInflater.from(context);
	}

	public void addAll(List<ImageInFolder> data)
	{
		// The caller's list is copied into the adapter's own list, so later changes to the
		// caller's list are not seen.
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// With 3 images the pager sees 3000 pages. An empty list gives 0, so no page is requested
		// and the modulo in instantiateItem never divides by zero.
		return data == null || data.size() == 0 ? 0 : data.size() * 1000;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// After addAll every page may show another image, so each is built again.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// No parent is given here, so the page is attached by hand with addView below.
		View rootView = inflater.inflate(R.layout.item_view_photo_preview, null);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.ImageViewPhotoPreviewItem);
		imageView.setOnClickListener(m_onClickListener);

		// For example, with 3 images, page 1004 shows image 1004 % 3 = 2.
		position %= data.size();
		ImageInFolder imageInFolder = data.get(position);
		Glide.with(m_context).load(imageInFolder.getPath()).into(imageView);

		container.addView(rootView);
		// The root view doubles as the page key, which isViewFromObject and destroyItem rely on.
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

}
