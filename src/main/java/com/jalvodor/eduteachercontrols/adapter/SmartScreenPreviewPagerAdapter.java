/*
 * Serves SmartScreen pages to a ViewPager with a looping scheme: the count is 1000 times the list
 * size, and positions wrap by modulo. Each page decodes the screen's original image bytes into a
 * bitmap, falling back to its thumbnail when there is no original. It also gives the image view
 * the screen id as its view id. The click and touch listeners from the constructor are shared by
 * every page's image view. addAll copies in a new list, and with POSITION_NONE all pages are
 * rebuilt.
 */
package com.jalvodor.eduteachercontrols.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.SmartScreen;

import java.util.ArrayList;
import java.util.List;

public class SmartScreenPreviewPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private List<SmartScreen> data;
	private View.OnClickListener m_onClickListener;

	private View.OnTouchListener m_onTouchListener;

	public SmartScreenPreviewPagerAdapter(Context context, View.OnClickListener onClickListener, View.OnTouchListener onTouchListener) {
		this.data = new ArrayList<>();
		this.m_onClickListener = onClickListener;
		inflater = LayoutInflater.from(context);
		this.m_onTouchListener = onTouchListener;
	}

	public void addAll(List<SmartScreen> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages, so instantiateItem is never reached and the modulo below
		// cannot divide by zero.
		return data == null || data.size() == 0 ? 0 : data.size() * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View rootView = inflater.inflate(R.layout.item_view_photo_preview, null);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.ImageViewPhotoPreviewItem);
		imageView.setOnClickListener(m_onClickListener);

		imageView.setOnTouchListener(m_onTouchListener);

		// For example, 4 screens and page 2001 give 2001 % 4 = 1.
		position %= data.size();
		SmartScreen smartScreen = data.get(position);
		// The screen id becomes the view id, so the shared listeners can tell which screen a view
		// belongs to from getId().
		imageView.setId(smartScreen.getScreenID());

		byte[] tmpImage = null;
		// The original is preferred. With neither array set, the image view is left as the layout
		// inflated it.
		if (smartScreen.getImageOriginal() != null) tmpImage = smartScreen.getImageOriginal();
		else if (smartScreen.getImageThumb() != null) tmpImage = smartScreen.getImageThumb();
		if (tmpImage != null) {
			// decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
			// then leaves the view without an image.
			Bitmap tmpBitmap = BitmapFactory.decodeByteArray(tmpImage, 0, tmpImage.length);
			imageView.setImageBitmap(tmpBitmap);
		}

		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// After addAll any page may show another screen, so each page is built again.
		return POSITION_NONE;
	}

}
