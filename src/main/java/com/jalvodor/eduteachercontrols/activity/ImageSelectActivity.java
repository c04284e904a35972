/*
 * Lets the user pick up to nine images from the device's external image store, grouped by parent
 * folder, and returns the picks to the caller. getImageFolders reads MediaStore once in init,
 * builds the folder list and marks any images passed in through the intent as already selected;
 * setSelectedImageView then draws those picks in the bottom strip. The screen switches between the
 * folder ListView and the image GridView, which share curImageList through ImageAdapter. Selection
 * state lives in three places that must stay in step: each image's selected flag,
 * curSelectedImageList, and the child views of llSelectedImagesContainer.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseActivity;
import com.jalvodor.eduteachercontrols.model.ImageFolder;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Images whose parent directory has exactly this name are dropped while scanning, so thumbnail
     * caches do not show up as a folder.
     */
    private static final String EXCLUDED_FOLDER_NAME = "thumbnail";
    /**
     * A folder with exactly this name is put first in the list and opened on launch.
     */
    private static final String CAMERA_FOLDER_NAME = "Camera";
    /**
     * Prefix that turns a plain filesystem path into a URI the image loader accepts.
     */
    private static final String FILE = "file://";


    /**
     * Holds one thumbnail per selected image, in the same order as curSelectedImageList, so a list
     * index is also a child index here.
     */
    private LinearLayout llSelectedImagesContainer;
    private LinearLayout llOk;
    private TextView tvSelectedImageCount;
    private HorizontalScrollView hsSelectedImage;
    private ListView lvImageFolders;
    private GridView gvImages;
    private Button btnBackToImageFolder;

    private ImageAdapter imageAdapter;

    /**
     * Images currently chosen, in the order they were picked; this list is what the OK button
     * returns, and its size is capped at nine by the grid click handler.
     */
    private ArrayList<ImageInFolder> curSelectedImageList = new ArrayList<>();

    private Animation shakeXAnim;

    /**
     * null表示没有相机相册
     */
    private ImageFolder cameraFolder;

    /**
     * Folders in display order, with the camera folder (if any) at index 0 and the rest in the
     * order their first image appeared in the date-descending scan.
     */
    private List<ImageFolder> imageFolders = new ArrayList<>();

    /**
     * Backing list for the grid; it is cleared and refilled rather than replaced, so ImageAdapter
     * always reads the same list object.
     */
    private List<ImageInFolder> curImageList = new ArrayList<>();

    private DisplayImageOptions options;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Images passed in by the caller as already selected; getImageFolders removes each one it
     * matches, so whatever remains matched no scanned image.
     */
    private ArrayList<ImageInFolder> createViewSelectedImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_act);
        init();
    }

    private void init()
    {
        // Shows a transparent stub while loading, caches only in memory, downsamples by powers of
        // two and decodes as RGB_565 (two bytes per pixel) to keep grid memory low.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.transparent_image)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        shakeXAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

        llOk = (LinearLayout) findViewById(R.id.ll_ok);
        tvSelectedImageCount = (TextView) findViewById(R.id.tv_image_count);

        llOk.setOnClickListener(this);

        btnBackToImageFolder = (Button) findViewById(R.id.btn_back);
        btnBackToImageFolder.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        hsSelectedImage = (HorizontalScrollView) findViewById(R.id.hs_selected_images);
        llSelectedImagesContainer = (LinearLayout) findViewById(R.id.ll_selected_images);

        lvImageFolders = (ListView) findViewById(R.id.lv_image_folders);
        // Blank footer 84dp tall, so the last folder row can scroll clear of the bottom bar;
        // clicks on it land at position imageFolders.size() and are ignored below.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                dip2px(this, 48 + 36)
        );
        View view = new View(this);
        view.setLayoutParams(params);
        lvImageFolders.addFooterView(view);

        gvImages = (GridView) findViewById(R.id.gv_images);
        // Pauses image loading while the grid is scrolled or flung, so decoding does not compete
        // with scrolling.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        gvImages.setOnScrollListener(listener);
        imageAdapter = new ImageAdapter();
        gvImages.setAdapter(imageAdapter);
        lvImageFolders.setAdapter(new ImageFolderAdapter());
        lvImageFolders.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position >= imageFolders.size())
                {
                    return;
                }
                showImageListView(imageFolders.get(position));
            }
        });

        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter reports four extra padding cells past the real images; clicks on
                // them are ignored here.
                if (position >= curImageList.size())
                {
                    return;
                }
                ImageInFolder image = curImageList.get(position);
                // The mark on the clicked cell is toggled directly instead of refreshing the whole
                // adapter.
                View viewMark = view.findViewById(R.id.view_mark);
                if (image.isSelected())
                {
                    viewMark.setVisibility(View.GONE);
                    deleteSelectedImage(image);
                } else
                {
                    // With nine already chosen, the OK bar shakes and the tap is ignored.
                    if (curSelectedImageList.size() >= 9)
                    {
                        llOk.startAnimation(shakeXAnim);
                        return;
                    }
                    viewMark.setVisibility(View.VISIBLE);
                    addOneSelectedImage(image);
                }
            }
        });

        Intent intent = getIntent();
        // Must be read before getImageFolders, which matches scanned images against this list to
        // restore earlier picks.
        if (intent.hasExtra(SelectPictureUtil.MULTIPLE_SELECT_PIC_KEY))
        {
            createViewSelectedImageList = intent.getParcelableArrayListExtra(SelectPictureUtil.MULTIPLE_SELECT_PIC_KEY);
        }

        // Order matters: getImageFolders fills curSelectedImageList and sets cameraFolder, and
        // both are read by the next lines.
        imageFolders = getImageFolders();
        setSelectedImageView();
        if (cameraFolder != null)
        {
            showImageListView(cameraFolder);
        } else
        {
            showImageFolderView();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The back button either leaves the grid for the folder list or, when the folder list is
        // already showing, closes the screen; cancel always closes without a result.
        switch (v.getId())
        {
            case R.id.btn_back:
                if (gvImages.getVisibility() == View.VISIBLE)
                {
                    showImageFolderView();
                } else
                {
                    finishWithAnim();
                }
                break;

            case R.id.btn_cancel:
                finishWithAnim();
                break;

            case R.id.ll_ok:
                Intent intent = new Intent();
                // The selected list goes back under the same key the caller used to pass in
                // earlier picks, with SELECTED_IMAGE_OK as the result code.
                intent.putParcelableArrayListExtra(SelectPictureUtil.MULTIPLE_SELECT_PIC_KEY, curSelectedImageList);
                setResult(SelectPictureUtil.SELECTED_IMAGE_OK, intent);
                finishWithAnim();
                break;
        }
    }

    /**
     * Copies the folder's images into the shared grid list and swaps the folder list for the grid.
     */
    private void showImageListView(ImageFolder folder)
    {
        lvImageFolders.setVisibility(View.GONE);

        curImageList.clear();
        curImageList.addAll(folder.getImageList());
        imageAdapter.notifyDataSetChanged();

        gvImages.setVisibility(View.VISIBLE);
        btnBackToImageFolder.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the grid and back button and reveals the folder list; the grid's contents are left in
     * place until another folder is opened.
     */
    private void showImageFolderView()
    {
        btnBackToImageFolder.setVisibility(View.GONE);

        gvImages.setVisibility(View.GONE);
        lvImageFolders.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the bottom strip from picks restored during the scan; it runs once, in init, after
     * getImageFolders has filled curSelectedImageList.
     */
    private void setSelectedImageView()
    {
        for (ImageInFolder imageInFolder : curSelectedImageList)
        {
            View view = View.inflate(this, R.layout.selected_image_item, null);
            setImage((ImageView) view.findViewById(R.id.iv_image), imageInFolder.getPath());
            view.setTag(imageInFolder);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    deleteSelectedImage((ImageInFolder) v.getTag());
                    // Tapping a strip thumbnail can unselect an image whose grid cell is on
                    // screen, so the grid is redrawn to hide its mark.
                    imageAdapter.notifyDataSetChanged();
                }
            });
            llSelectedImagesContainer.addView(view);
        }
        setSelectedImageCountText();
        // Posted so the scroll runs after layout, when the new children have their width and the
        // strip can reach its right end.
        hsSelectedImage.post(new Runnable()
        {
            @Override
            public void run()
            {
                hsSelectedImage.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Adds to the list and to the strip in the same order, keeping list index and strip child
     * index equal for deleteSelectedImage.
     */
    private void addOneSelectedImage(ImageInFolder image)
    {
        image.setSelected(true);
        curSelectedImageList.add(image);
        View view = View.inflate(this, R.layout.selected_image_item, null);
        setImage((ImageView) view.findViewById(R.id.iv_image), image.getPath());
        view.setTag(image);
        llSelectedImagesContainer.addView(view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteSelectedImage((ImageInFolder) v.getTag());
                imageAdapter.notifyDataSetChanged();
            }
        });
        setSelectedImageCountText();
        hsSelectedImage.post(new Runnable()
        {
            @Override
            public void run()
            {
                hsSelectedImage.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Relies on the index in curSelectedImageList matching the strip's child index; for example,
     * removing the second pick removes list entry 1 and strip child 1.
     */
    private void deleteSelectedImage(ImageInFolder image)
    {
        image.setSelected(false);
        int index = curSelectedImageList.indexOf(image);
        curSelectedImageList.remove(index);
        llSelectedImagesContainer.removeViewAt(index);
        setSelectedImageCountText();
    }

    private void setSelectedImageCountText()
    {
        // The counter is hidden with nothing chosen and otherwise reads as, for example, 3/9.
        if (curSelectedImageList.size() == 0)
        {
            tvSelectedImageCount.setVisibility(View.GONE);
        } else
        {
            tvSelectedImageCount.setVisibility(View.VISIBLE);
            tvSelectedImageCount.setText(curSelectedImageList.size() + "/9");
        }
    }

    /**
     * Scans all external images newest first, drops unusable paths and thumbnail folders, then
     * groups them by the name of their parent directory. Grouping is by that last directory name
     * only, so two directories with the same name but different parents share one folder entry. As
     * a side effect it sets cameraFolder and moves matching caller-supplied picks into
     * curSelectedImageList.
     */
    public List<ImageFolder> getImageFolders()
    {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);

        List<ImageInFolder> images = new ArrayList<>();

        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // A path needs at least two segments for getFolderNameFromFullPath to read a
                // parent name; for example "/a.jpg" splits into an empty string and "a.jpg",
                // giving an empty folder name.
                String[] segments = path != null ? path.split("/") : null;

                if (path == null || segments.length < 2)
                {
                    continue;
                }
                //排除缩略图文件夹
                String folderName = getFolderNameFromFullPath(path);
                if (folderName.equals(EXCLUDED_FOLDER_NAME))
                {
                    continue;
                }
                images.add(new ImageInFolder(path, imageId));
            }
            cursor.close();
        }

        List<ImageFolder> folders = new ArrayList<>();
        // Maps folder name to its entry so each image joins an existing folder in one lookup;
        // folders keeps first-seen order because the scan is date-descending.
        Map<String, ImageFolder> imageFolderMap = new HashMap<>();

        //按所属文件夹分组
        for (ImageInFolder image : images)
        {
            String folderName = getFolderNameFromFullPath(image.getPath());
            ImageFolder folder;
            if (imageFolderMap.containsKey(folderName))
            {
                folder = imageFolderMap.get(folderName);
            } else
            {
                folder = new ImageFolder(folderName);
                imageFolderMap.put(folderName, folder);
                //相机文件夹永远在第一位
                if (folderName.equals(CAMERA_FOLDER_NAME))
                {
                    cameraFolder = folder;
                    folders.add(0, folder);
                } else
                {
                    folders.add(folder);
                }
            }
            folder.getImageList().add(image);

            // Matching uses indexOf, so it depends on how ImageInFolder compares images; each
            // matched entry is removed so the remaining list shrinks as the scan proceeds.
            if (createViewSelectedImageList != null && createViewSelectedImageList.size() > 0 && createViewSelectedImageList.indexOf(image) != -1)
            {
                image.setSelected(true);
                curSelectedImageList.add(image);
                createViewSelectedImageList.remove(image);
            }
        }

        return folders;
    }


    /**
     * Looks up the thumbnail file for one image id and returns the first row's path, or null when
     * the query fails or finds no row; the cursor is closed on every path out.
     */
    protected String getThumbPath(int imageId)
    {
        ContentResolver cr = getContentResolver();
        String[] projection = {MediaStore.Images.Thumbnails.DATA};
        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
        String[] selectionArgs = {imageId + ""};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        try
        {
            if (cursor != null && cursor.moveToNext())
            {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                AsApp.Logger.e("ImageSelectActivity", "thumb_path= " + path);
                return path;
            }
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the second-to-last path segment, for example "Camera" for
     * "/storage/emulated/0/DCIM/Camera/a.jpg"; callers must ensure at least two segments.
     */
    private String getFolderNameFromFullPath(String fullPath)
    {
        String[] segments = fullPath.split("/");
        return segments[segments.length - 2];
    }

    private void setImage(ImageView imageView, String path)
    {
        imageLoader.displayImage(FILE + path, imageView, options);
    }

    @Override
    public void onBackPressed()
    {
        // Back behaves like the back button: from the grid it returns to the folder list, and only
        // from the folder list does it close the screen.
        if (gvImages.getVisibility() == View.VISIBLE)
        {
            showImageFolderView();
        } else
        {
            super.onBackPressed();
        }
    }

    private class ImageViewHolder
    {
        ImageView ivImage;
        View viewMark;
    }

    private class FolderViewHolder
    {
        TextView tvName;
        TextView tvCount;
    }

    private class ImageAdapter extends BaseAdapter
    {
        /**
         * Four square columns with three 5dp gaps; for example, on a 1080px screen at density 3,
         * gaps are 15px each, so (1080 - 45) / 4 = 258px per cell.
         */
        private int imageSize = (AsApp.screenWidth - dip2px(ImageSelectActivity.this, 5) * 3) / 4;
        private AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(imageSize, imageSize);

        @Override
        public int getCount()
        {
            // Four padding cells are added after the real images; getView gives them no picture
            // and no mark, and the click handler skips them.
            return curImageList.size() + 4;
        }

        @Override
        public Object getItem(int position)
        {
            return curImageList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageViewHolder viewHolder;
            View view;
            if (convertView == null)
            {
                viewHolder = new ImageViewHolder();
                view = View.inflate(ImageSelectActivity.this, R.layout.image_for_select_item, null);
                view.setLayoutParams(itemLp);
                viewHolder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
                viewHolder.viewMark = view.findViewById(R.id.view_mark);
                view.setTag(viewHolder);
            } else
            {
                view = convertView;
                viewHolder = (ImageViewHolder) convertView.getTag();
            }
            // Recycled cells can carry an old mark, so the mark is set both ways for every real
            // image.
            if (position < curImageList.size())
            {
                ImageInFolder image = curImageList.get(position);
                imageLoader.displayImage(FILE + image.getPath(), viewHolder.ivImage, options);
                if (image.isSelected())
                {
                    viewHolder.viewMark.setVisibility(View.VISIBLE);
                } else
                {
                    viewHolder.viewMark.setVisibility(View.GONE);
                }
            } else
            {
                // A padding cell gets the bare prefix with no path and its mark hidden, so a
                // recycled cell does not keep a previous image's mark.
                imageLoader.displayImage(FILE, viewHolder.ivImage, options);
                viewHolder.viewMark.setVisibility(View.GONE);
            }
            return view;
        }
    }

    private class ImageFolderAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return imageFolders.size();
        }

        @Override
        public Object getItem(int position)
        {
            return imageFolders.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FolderViewHolder viewHolder;
            View view;
            if (convertView == null)
            {
                view = View.inflate(ImageSelectActivity.this, R.layout.image_folder_list_item, null);
                viewHolder = new FolderViewHolder();
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvCount = (TextView) view.findViewById(R.id.tv_image_count);
                view.setTag(viewHolder);
            } else
            {
                view = convertView;
                viewHolder = (FolderViewHolder) convertView.getTag();
            }
            ImageFolder folder = imageFolders.get(position);
            viewHolder.tvName.setText(folder.getFolderName());
            // Shows the folder's image count followed by the Chinese word for images.
            viewHolder.tvCount.setText(folder.getImageList().size() + "张图片");
            return view;
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest integer by adding 0.5 before truncating; for
     * example, 48dp at density 2.0 gives 96.5, which becomes 96.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
