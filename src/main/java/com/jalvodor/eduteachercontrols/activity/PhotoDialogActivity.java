/*
 * Shows a small dialog-style window that adds pictures to the list held in
 * PhotographExplainActivity.s_ListImageInFolderPhoto, either from the camera or from the album
 * picker in SelectPictureUtil. onClick starts the chosen source and remembers the camera's target
 * file in curCameraImage. onActivityResult then matches the request code and either appends the
 * camera file or replaces the whole shared list with the album result. Both of those request codes
 * end in finish whether or not the result was OK, and tapping the outer layout also closes the
 * window.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoDialogActivity extends Activity implements View.OnClickListener {
    /**
     *屏幕按钮Dialog
     */
    private RelativeLayout m_RelativeLayoutPhotoDialog;
    private RelativeLayout m_RelativeLayoutPhotoDialogContent;
    private ImageView m_ImageViewDialogIcon;

    private Button m_ButtonAlbum;
    private Button m_ButtonTakePhoto;
    private ArrayList<ImageInFolder> m_imageInFolders;

    private File curCameraImage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_dialog);
        // Fixes the window at 700 by 600 pixels, since setLayout takes pixels, so the dialog keeps
        // this size whatever the layout file declares.
        getWindow().setLayout(700,600);
        m_ButtonTakePhoto = (Button) findViewById(R.id.ButtonTakePhoto);
        m_ButtonAlbum = (Button)findViewById(R.id.ButtonAlbum);
        m_ImageViewDialogIcon = (ImageView) findViewById(R.id.ImageViewDialogIcon);
        m_RelativeLayoutPhotoDialog = (RelativeLayout) findViewById(R.id.RelativeLayoutPhotoDialog);
        m_RelativeLayoutPhotoDialogContent = (RelativeLayout) findViewById(R.id.RelativeLayoutPhotoDialogContent);
        m_ButtonAlbum.setOnClickListener(this);
        m_ButtonTakePhoto.setOnClickListener(this);
        m_RelativeLayoutPhotoDialog.setOnClickListener(this);
        // The content panel and icon get this listener so they become clickable. Their taps then
        // land in the default branch and are consumed instead of reaching the outer layout, whose
        // click finishes the activity.
        m_RelativeLayoutPhotoDialogContent.setOnClickListener(this);
        m_ImageViewDialogIcon.setOnClickListener(this);
        m_imageInFolders = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ButtonTakePhoto:
                // Keeps the file the camera will write to. The camera branch of onActivityResult
                // reads this field, and a null value there leads to the error toast instead of an
                // appended image.
                curCameraImage = SelectPictureUtil.selectPicFromCamera(this);
                break;

            case R.id.ButtonAlbum:
                // The shared list itself is passed, which is the same list whose contents the
                // album result replaces below.
                SelectPictureUtil.selectPicFromSdCard(this, PhotographExplainActivity.s_ListImageInFolderPhoto);
                break;

            case R.id.RelativeLayoutPhotoDialog:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SelectPictureUtil.SELECT_PIC_FROM_CAMERA:      //系统相机返回
                if (resultCode == Activity.RESULT_OK) {
                    if (curCameraImage != null) {
                        // 照完相机后通知系统媒体数据更新
                        SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);

                        // Appending to the shared list is enough to reach the grid, because
                        // PhotographExplainActivity rebinds its adapter to that list in onResume
                        // once this window closes.
                        ImageInFolder inf = new ImageInFolder(curCameraImage.getAbsolutePath());
                        PhotographExplainActivity.s_ListImageInFolderPhoto.add(inf);
                    } else {
                        Toast.makeText(this, "相机出错请重新发布", Toast.LENGTH_LONG).show();
                    }
                    this.finish();
                }
                else {
                    this.finish();
                }
                break;
            case SelectPictureUtil.SELECT_PIC_FROM_SD_CARD_MULTIPLE:
                if (resultCode == SelectPictureUtil.SELECTED_IMAGE_OK) {
                    // Result code SELECTED_IMAGE_OK carries the picked images. They replace the shared list's
                    // whole contents and lose their selected flags. Any other result just closes.
                    m_imageInFolders = data.getParcelableArrayListExtra(SelectPictureUtil.MULTIPLE_SELECT_PIC_KEY);
                    PhotographExplainActivity.s_ListImageInFolderPhoto.clear();
                    PhotographExplainActivity.s_ListImageInFolderPhoto.addAll(m_imageInFolders);
                    PhotographExplainActivity.clearSelected(m_imageInFolders);
                    finish();
                }else{
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

}
