/*
 * Screen where the teacher gathers photos from the camera or album into a grid, selects some, and
 * either deletes them or sends one to four of them to ExplainActivityNew. The photo list lives in
 * the static s_ListImageInFolderPhoto so that PhotoDialogActivity and the picker results can
 * change it, and onResume rebinds the grid and preview pager to it. Selection is kept twice, as
 * each ImageInFolder's selected flag and in m_ListImageInFolderPhotoIsSelected, and the click,
 * checkbox, delete and explain paths update both. Tapping an item while nothing is selected opens
 * a ViewPager preview that back press or a tap closes. onDestroy drops the static list and empties
 * the camera folder.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.adapter.GridViewPhotoAdapter;
import com.jalvodor.eduteachercontrols.adapter.PhotoPreviewPagerAdapter;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.dialog.ConfirmCancelDialog;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;
import com.jalvodor.eduteachercontrols.utils.weight.NoScrollGridView;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import me.kareluo.imaging.IMGEditActivity;

public class PhotographExplainActivity extends BaseReceiveActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, GridViewPhotoAdapter.InnerItemCheckedChanged {
    /**
     * Shared with PhotoDialogActivity and replaced in initData. It is null after onDestroy, so any
     * code reaching it while this activity is not alive must expect that.
     */
    public static ArrayList<ImageInFolder> s_ListImageInFolderPhoto;

    private LinearLayout m_RelativeLayoutContent;
    private TextView m_TextViewTitle;
    private ImageView m_ImageViewLeftArrow;
    private NoScrollGridView m_GridViewPhoto;
    private ImageView m_ButtonExplain;
    private ImageView m_ButtonDelete;

    private AlertDialog m_dialog;
    private File curCameraImage;
    private GridViewPhotoAdapter m_GridViewPhotoAdapter;
    /**
     * Holds the same ImageInFolder objects as the flagged entries of the main list. It is rebuilt
     * from the flags in onResume and replaced with a fresh list after a delete.
     */
    public ArrayList<ImageInFolder> m_ListImageInFolderPhotoIsSelected;

    //做点击预览 初始化预览相关
    private ViewPager m_viewPagerPhotoPreview;
    private PhotoPreviewPagerAdapter m_pagerAdapter;

    /**
     * True while the ViewPager preview covers the grid. onBackPressed uses it to close the preview
     * instead of leaving the screen.
     */
    private boolean isPreview;
    private boolean m_bIsFromVideo = false;     // 是否是视频讲评过来的
    private ArrayList<ImageInFolder> m_imageInFolders;
    /**
     * Stays -1 unless the intent came from video live. exitACT compares it to decide between
     * finishing at once and asking for confirmation first.
     */
    private int m_nFrom = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph_explain);
        init();
    }

    private void init() {
        m_RelativeLayoutContent = (LinearLayout) findViewById(R.id.RelativeLayoutContent);
        m_TextViewTitle = (TextView)findViewById(R.id.TextViewTitle);
        m_ImageViewLeftArrow = (ImageView) findViewById(R.id.ImageViewLeftArrow);
        m_ButtonDelete = (ImageView) findViewById(R.id.ButtonDelete);
        m_ButtonExplain = (ImageView) findViewById(R.id.ButtonPhotoExplain);
        m_viewPagerPhotoPreview = (ViewPager) findViewById(R.id.ViewPagerPhotographExplainPreView);
        m_GridViewPhoto = (NoScrollGridView) findViewById(R.id.GridViewPhoto);

        findViewById(R.id.ButtonCamare).setOnClickListener(this);
        findViewById(R.id.ButtonAlbum).setOnClickListener(this);

        m_TextViewTitle.setText(R.string.photograph_explain);
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
        initData();
        bindListener();
    }

    private void initData() {
        int nPhotoFrom = getIntent().getIntExtra(IntentDataKey.PHOTO_FROM, -1);
        // When opened from video live, the list starts with the images already saved in the IMAGES
        // folder, and the layout switches to its alternate set of visible views. Otherwise the
        // list starts empty.
        if (nPhotoFrom == IntentDataKey.VIDEO_LIVE_TO_PHOTO_EXPLAIN) {
            m_nFrom = IntentDataKey.VIDEO_LIVE_TO_PHOTO_EXPLAIN;
            s_ListImageInFolderPhoto = SelectPictureUtil.getListData(this, AppConst.FilePath.IMAGES);
            m_bIsFromVideo = true;
            findViewById(R.id.viewvisible).setVisibility(View.GONE);
            findViewById(R.id.relativegone1).setVisibility(View.GONE);
            findViewById(R.id.relativegone2).setVisibility(View.INVISIBLE);
            findViewById(R.id.relativegone).setVisibility(View.VISIBLE);
            findViewById(R.id.viewgone).setVisibility(View.VISIBLE);
        } else {
            s_ListImageInFolderPhoto = new ArrayList<>();
        }
        m_GridViewPhotoAdapter = new GridViewPhotoAdapter(this);
        m_GridViewPhotoAdapter.setSpeedDial(true);
        m_GridViewPhoto.setAdapter(m_GridViewPhotoAdapter);
        m_ListImageInFolderPhotoIsSelected = new ArrayList<ImageInFolder>();
        m_GridViewPhotoAdapter.setListImageInFolderPhoto(s_ListImageInFolderPhoto);
        m_GridViewPhotoAdapter.setOnInnerItemOnClickListener(this);

        // The preview's item click closes the preview and restores the grid and back arrow, the
        // same steps as onBackPressed's preview branch.
        m_pagerAdapter = new PhotoPreviewPagerAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPagerPhotoPreview.setVisibility(View.GONE);
                m_RelativeLayoutContent.setVisibility(View.VISIBLE);
                m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
                isPreview = false;
            }
        });
        m_viewPagerPhotoPreview.setAdapter(m_pagerAdapter);
    }

    private void bindListener() {
        m_ImageViewLeftArrow.setOnClickListener(this);
        m_viewPagerPhotoPreview.setOnClickListener(this);
        m_ButtonDelete.setOnClickListener(this);
        m_ButtonExplain.setOnClickListener(this);
        m_GridViewPhoto.setOnItemClickListener(this);
        m_viewPagerPhotoPreview.addOnPageChangeListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The static list may have been replaced or changed while the camera, album picker or
        // PhotoDialogActivity was on top, so the grid, selected list and pager are all rebound
        // here on each resume.
        m_GridViewPhotoAdapter.setListImageInFolderPhoto(s_ListImageInFolderPhoto);
        m_ListImageInFolderPhotoIsSelected = getSelectedList();

        m_pagerAdapter.addAll(s_ListImageInFolderPhoto);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After nulling the list, clearPhoto removes the camera files from disk, including ones
        // that were never used.
        s_ListImageInFolderPhoto = null;
        clearPhoto();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageViewLeftArrow:
                exitACT();
                break;

            case R.id.ButtonCamare:
                // The nine-photo limit is checked only before launching a source. The album result
                // replaces the list wholesale afterwards.
                if (canAddedMoreImages()) {
                    curCameraImage = SelectPictureUtil.selectPicFromCamera(this);
                }
                break;

            case R.id.ButtonAlbum:
                if (canAddedMoreImages()) {
                    SelectPictureUtil.selectPicFromSdCard(this, s_ListImageInFolderPhoto);
                }
                break;
            //删除选中的
            case R.id.ButtonDelete:
                // Deleting needs at least one selected photo. An empty selection shows a toast and
                // opens no dialog.
                if (m_ListImageInFolderPhotoIsSelected.size() == 0) {
                    Toast.makeText(PhotographExplainActivity.this, getResources().getString(R.string.photocountnull), Toast.LENGTH_SHORT).show();
                    return;
                }
                showDeleteDialog();
                break;

            //进行讲评
            case R.id.ButtonPhotoExplain:
                // Only 1 to 4 selected photos continue. Zero gives the "no photo" toast, and 5 or
                // more gives the limit toast.
                if (m_ListImageInFolderPhotoIsSelected.size() == 1 ||
                        m_ListImageInFolderPhotoIsSelected.size() == 2 ||
                        m_ListImageInFolderPhotoIsSelected.size() == 3 ||
                        m_ListImageInFolderPhotoIsSelected.size() == 4) {
                    //发送广播更新数量 在视频时显示
                    if (m_bIsFromVideo) {   // 如果是从视频讲评跳转过来的
                        // Coming from video live, the media stream is closed in the background.
                        // The broadcast carries the total photo count, not the selected count.
                        MediaClose();
                        Intent broadIntent = new Intent();
                        broadIntent.setAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadCastMsgType.CLOSEVIDEOLIVE);
                        broadIntent.putExtra(IntentDataKey.PHOTO_COUNT, s_ListImageInFolderPhoto.size());
                        sendBroadcast(broadIntent);
                    }
                    Intent intent = new Intent(PhotographExplainActivity.this, ExplainActivityNew.class);
                    intent.putExtra(IntentDataKey.PHOTO_LIST_IS_SELETED_SIZE, m_ListImageInFolderPhotoIsSelected.size());
                    intent.putExtra(IntentDataKey.PHOTO_LIST_IS_SELETED, m_ListImageInFolderPhotoIsSelected);
                    startActivity(intent);
                    // Both the selected list and every flag are reset after the explain screen
                    // starts, so returning here shows nothing selected.
                    m_ListImageInFolderPhotoIsSelected.clear();
                    clearSelected(s_ListImageInFolderPhoto);
                } else if (m_ListImageInFolderPhotoIsSelected.size() == 0) {
                    Toast.makeText(PhotographExplainActivity.this, getResources().getString(R.string.photocountnull), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhotographExplainActivity.this, getResources().getString(R.string.photo_count_limit), Toast.LENGTH_SHORT).show();
                    return;

                }

                break;

            case R.id.ViewPagerPhotographExplainPreView:
                // Hides the preview and shows the grid again.
                m_viewPagerPhotoPreview.setVisibility(View.GONE);
                m_RelativeLayoutContent.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    //删除图片 事件
    private void showDeleteDialog() {
        // 构造对话框
        m_dialog = ConfirmCancelDialog.show(this, getResources().getString(R.string.deletephoto), ""
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Files are deleted first, using the flags. Afterwards the remaining flags
                        // are cleared and the selected list is replaced so both views of the
                        // selection are empty.
                        deleteIsSelected();
                        clearSelected(s_ListImageInFolderPhoto);
                        m_ListImageInFolderPhotoIsSelected = new ArrayList<ImageInFolder>();
                        m_dialog.dismiss();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_dialog.dismiss();
                    }
                });

    }

    //点击选中
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The grid has one extra cell after the photos for adding. For example, with 3 photos,
        // position 3 gives 4 > 3 and the tap is ignored.
        if (position + 1 > s_ListImageInFolderPhoto.size())     // 说明是添加的按钮
            return;
        ImageInFolder imageInFolder = s_ListImageInFolderPhoto.get(position);
        // Tapping a selected photo deselects it. Tapping an unselected one only opens the preview
        // when nothing is selected; otherwise the tap does nothing, because adding to a selection
        // goes through the checkbox in itemCheckedChanged.
        if (imageInFolder.isSelected()) {
            itemView.findViewById(R.id.ImageViewItemPhotoIsSelected).setVisibility(View.GONE);
            imageInFolder.setSelected(false);
            m_GridViewPhotoAdapter.notifyDataSetChanged();
            // Removes every selected entry equal to the tapped photo by comparing with equals.
            for (int i = 0; i < m_ListImageInFolderPhotoIsSelected.size(); i++) {
                ImageInFolder selected = m_ListImageInFolderPhotoIsSelected.get(i);
                if (imageInFolder.equals(selected)) {
                    m_ListImageInFolderPhotoIsSelected.remove(selected);
                }
            }
        } else {
            if (m_ListImageInFolderPhotoIsSelected.size() == 0) {       // 当没有按下选择按钮时显示预览
                m_viewPagerPhotoPreview.setVisibility(View.VISIBLE);
                // The page index is offset by 500 times the list size, which onPageSelected
                // removes with a modulo. For example, with 4 photos, position 2 opens page 2002.
                m_viewPagerPhotoPreview.setCurrentItem(position + s_ListImageInFolderPhoto.size() * 500, false); //设置当前显示的item
                m_RelativeLayoutContent.setVisibility(View.GONE);
                m_ImageViewLeftArrow.setVisibility(View.GONE);

                isPreview = true;
            }
        }
    }
    //点击选中事件
    @Override
    public void itemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ImageInFolder imageInFolder;
        // The checkbox tag carries the grid position as text.
        int position = Integer.parseInt(buttonView.getTag().toString());
        if (position + 1 > s_ListImageInFolderPhoto.size())     // 说明是添加的按钮
            return;
        imageInFolder = s_ListImageInFolderPhoto.get(position);
        // Checking sets the flag first. If the photo is already in the selected list, the method
        // returns before adding it a second time or refreshing the adapter.
        if (isChecked) {
            imageInFolder.setSelected(true);
            if (m_ListImageInFolderPhotoIsSelected.contains(imageInFolder)) {
                return;
            }
            m_ListImageInFolderPhotoIsSelected.add(imageInFolder);
            m_GridViewPhotoAdapter.notifyDataSetChanged();
        } else {
            imageInFolder.setSelected(false);
            m_GridViewPhotoAdapter.notifyDataSetChanged();
            for (int i = 0; i < m_ListImageInFolderPhotoIsSelected.size(); i++) {
                ImageInFolder selected = m_ListImageInFolderPhotoIsSelected.get(i);
                if (imageInFolder.equals(selected)) {
                    m_ListImageInFolderPhotoIsSelected.remove(selected);
                }
            }
        }
    }
    //被选中的
    private ArrayList<ImageInFolder> getSelectedList() {
        ArrayList<ImageInFolder> listImageInFolderPhotoIsSelected = new ArrayList<ImageInFolder>();
        // Scans from the end, so the selected photos come back in reverse list order.
        for (int i = s_ListImageInFolderPhoto.size() - 1; i >= 0; i--) {
            ImageInFolder imageInFolder = s_ListImageInFolderPhoto.get(i);
            if (imageInFolder.isSelected())
                listImageInFolderPhotoIsSelected.add(imageInFolder);
        }
        return listImageInFolderPhotoIsSelected;
    }
    //删除选中的图片
    private void deleteIsSelected() {
        // Iterating backwards lets remove(i) shift only entries already visited. For example, with
        // flagged items at 1 and 2, removing 2 first leaves index 1 pointing at the right item.
        for (int i = s_ListImageInFolderPhoto.size() - 1; i >= 0; i--) {
            ImageInFolder imageInFolder = s_ListImageInFolderPhoto.get(i);
            if (imageInFolder.isSelected()) {
                s_ListImageInFolderPhoto.remove(i);
                // Each removed photo's file is also deleted from disk through both helpers.
                ComFunction.delImageFile(imageInFolder.getPath(), this);
                ComFunction.delFile(imageInFolder.getPath());
            }
        }
        // 发送广播
        Intent broadIntent = new Intent();
        // Tells listeners how many photos remain after the delete.
        broadIntent.setAction(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadCastMsgType.PHOTOCOUNT);
        broadIntent.putExtra(IntentDataKey.PHOTO_COUNT, s_ListImageInFolderPhoto.size());
        sendBroadcast(broadIntent);
        m_GridViewPhotoAdapter.notifyDataSetChanged();
    }

    //恢复所有选中为未选中
    public static void clearSelected(ArrayList<ImageInFolder> listImageInFolder) {
        for (int i = 0; i < listImageInFolder.size(); i++) {
            ImageInFolder imageInFolder = listImageInFolder.get(i);
            imageInFolder.setSelected(false);
        }
    }

    /**
     * 打开本地媒体文件服务
     *
     * 发送命令 MediaPlay异步方法
     */
    private void MediaPlay() {
        // EasyThread runs doBackground off the UI thread and passes its value to onExecuteResult.
        // A non-null value is treated as the exception from the play command, and its text is
        // shown in an error dialog.
        new EasyThread<Object>() {
            Context context = PhotographExplainActivity.this;

            @Override
            protected Object doBackground() {
                //获取到MU的源地址
                return NarrateTeacherConnect.MediaPlay(AsApp.Classroom.Rtmp_Address + AppConfig.getRtmp_Number() + AppConst.Common.SCREEN_LIVE);
            }

            @Override
            protected void onExecuteResult(Object result) {
                //不等于空 异常
                if (result != null) {
                    String prompt = getResources().getString(R.string.mediaplay);
                    String errorMessage = ((Exception) result).toString(); //异常信息
                    ComFunction.showError(context, prompt, errorMessage);
                    return;
                }
            }
        };
    }

    /**
     * 关闭内网MU
     */
    private void MediaClose() {
        // Same pattern as MediaPlay: a non-null result from MediaClose is cast to Exception and
        // shown with the mediaplay prompt.
        new EasyThread<Object>() {
            Context context = PhotographExplainActivity.this;

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaClose();
            }
            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    String prompt = getResources().getString(R.string.mediaplay);
                    String errorMessage = ((Exception) result).toString();
                    ComFunction.showError(context, prompt, errorMessage);
                    return;
                }
            }
        };
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

    }

    //预览翻页时提示当前页码
    @Override
    public void onPageSelected(int i) {
        // Converts the zero-based page index to a one-based photo number within the list. For
        // example, with 4 photos, page 2002 becomes 2003, and 2003 % 4 = 3 shows " 3 / 4 ". A
        // remainder of 0 means the last photo, so 2004 shows 4.
        i++;//当前页序号
        int nCurrentNumber = i % s_ListImageInFolderPhoto.size() == 0 ?
                s_ListImageInFolderPhoto.size() : (i % s_ListImageInFolderPhoto.size());
        ToastUtils.showToast(m_Context, " " + nCurrentNumber + " / " + s_ListImageInFolderPhoto.size() + " ");
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview. Only when no preview is open does it go through
        // exitACT.
        if (isPreview) {
            m_viewPagerPhotoPreview.setVisibility(View.GONE);
            m_RelativeLayoutContent.setVisibility(View.VISIBLE);
            m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
            isPreview = false;
        } else {
            exitACT();
        }
    }

    // 退出按钮
    private void exitACT() {
        // The video-live entry exits without asking. Every other entry asks for confirmation
        // before finishing.
        if (m_nFrom == IntentDataKey.VIDEO_LIVE_TO_PHOTO_EXPLAIN) {
            finish();
        } else {
            m_dialog = ConfirmCancelDialog.show(this, getResources().getString(R.string.video_dialog), getResources().getString(R.string.video_dialog_message)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_dialog.dismiss();
                            finish();
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_dialog.dismiss();
                        }
                    });
        }
    }
    //快速判断是否添加图片的上限
    public boolean canAddedMoreImages() {
        // Nine photos is the limit. An error dialog is shown instead of starting the camera or
        // album.
        if (s_ListImageInFolderPhoto.size() >= 9) {
            ComFunction.showError(this,
                    getResources().getString(R.string.photo_count_out), "");
            return false;
        }

        return true;
    }

    /**
     * 相机返回编辑图片
     *
     * @param imageUri
     */
    private void onChooseImages(Uri imageUri) {
        if (imageUri != null) {
            // The edited image is saved beside the camera shot with a "cut_" prefix. For example,
            // a shot at dir/a.jpg gives dir/cut_a.jpg. curCameraImage is switched to that path so
            // onImageEditDone registers the edited file, not the raw one. Request code 1 marks the
            // editor's result.
            String savedPath = curCameraImage.getParent() + File.separator + "cut_" + curCameraImage.getName();
            curCameraImage = new File(savedPath);
            startActivityForResult(new Intent(PhotographExplainActivity.this, IMGEditActivity.class)
                    .putExtra("IMAGE_URI", imageUri)
                    .putExtra("IMAGE_SAVE_PATH", savedPath), 1);
        }
    }

    /**
     * 编辑图片完成
     */
    private void onImageEditDone() {
        // Runs only after the editor reports RESULT_OK. It scans the edited file into the media
        // store and appends it to the shared list, which onResume then shows.
        SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);

        ImageInFolder inf = new ImageInFolder(curCameraImage.getAbsolutePath());
        s_ListImageInFolderPhoto.add(inf);
    }
    //相机或者相册返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the image editor started in onChooseImages.
            case 1: //编辑完成
                if (resultCode == Activity.RESULT_OK) {
                    onImageEditDone();
                }
                break;
            case SelectPictureUtil.SELECT_PIC_FROM_CAMERA:      //系统相机返回
                if (resultCode == Activity.RESULT_OK) {
                    // Unlike PhotoDialogActivity, a camera shot here goes to the editor first and
                    // is added to the list only after editing succeeds.
                    if (curCameraImage != null) {
                        onChooseImages(Uri.fromFile(new File(curCameraImage.getAbsolutePath())));
                    } else {
                        Toast.makeText(this, "相机出错请重新发布", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case SelectPictureUtil.SELECT_PIC_FROM_SD_CARD_MULTIPLE:
                // The album result replaces the whole list, then the flags on those same objects
                // are cleared.
                if (resultCode == SelectPictureUtil.SELECTED_IMAGE_OK) {
                    m_imageInFolders = data.getParcelableArrayListExtra(SelectPictureUtil.MULTIPLE_SELECT_PIC_KEY);
                    s_ListImageInFolderPhoto.clear();
                    s_ListImageInFolderPhoto.addAll(m_imageInFolders);
                    clearSelected(m_imageInFolders);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 清空生成的申请图片
     */
    private void clearPhoto() {
        // Points at the camera's save folder under external storage.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + AppConst.FilePath.CAMERAIMAGEFILE;

        if (TextUtils.isEmpty(filePath))
            return;
        File file = new File(filePath);
        // 如果不存在相机保存照片的文件夹
        if (!file.exists() || !file.isDirectory())
            return;

        // Only plain files are deleted. File.delete removes a directory only when it is empty, so
        // the folder stays if it still holds subfolders.
        File[] listFiles = file.listFiles();
        for (File f : listFiles) {
            if (f.isFile()) {
                ComFunction.delImageFile(f.getPath(), this);
            }
        }
        file.delete();
    }
}
