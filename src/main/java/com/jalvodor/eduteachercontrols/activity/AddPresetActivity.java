/*
 * Lets the user pick a picture from the gallery or take one with the camera, sends it through the
 * image editor, and hands the edited file's path to SetAnwerActivity. Both sources lead to the
 * editor: the gallery result (request 2) goes to the list overload of onChooseImages, the camera
 * result to the Uri overload, and both start IMGEditActivity with request 1. Only after the editor
 * returns RESULT_OK does onImageEditDone make editedImage the file that okBtn sends.
 * curCameraImage is shared state between the click handlers and onActivityResult.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import me.kareluo.imaging.IMGEditActivity;
import me.kareluo.imaging.IMGGalleryActivity;
import me.kareluo.imaging.gallery.model.IMGChooseMode;
import me.kareluo.imaging.gallery.model.IMGImageInfo;

public class AddPresetActivity extends AppCompatActivity {
    /**
     * Set to the newest instance in onCreate and not cleared anywhere in this class.
     */
    public static AddPresetActivity mBActivity = null;

    private ImageView mImage;

    private Button albumBtn;
    private Button cameraBtn;
    private Button okBtn;
    private Button returnBtn;
    /**
     * The file okBtn sends. The camera button sets it before capture, a successful edit replaces
     * it, and a cancelled capture sets it back to null.
     */
    private File curCameraImage;
    /** The editor's output file; it becomes curCameraImage only when the edit is done. */
    private File editedImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_preset);
        albumBtn=(Button)findViewById(R.id.albumBtn);
        cameraBtn=(Button)findViewById(R.id.cameraBtn);
        okBtn=(Button)findViewById(R.id.okBtn);
        returnBtn=(Button)findViewById(R.id.returnBtn);
        mImage = (ImageView) findViewById(R.id.image_show);
        // One listener serves all four buttons and dispatches on the view id.
        OnClick onClick=new OnClick();
        okBtn.setOnClickListener(onClick);
        returnBtn.setOnClickListener(onClick);
        cameraBtn.setOnClickListener(onClick);
        albumBtn.setOnClickListener(onClick);
        mBActivity=this;
    }

    /**
     * Request code 2 routes the gallery result back to onActivityResult. Single-choose mode means
     * only the first entry is used.
     */
    private void chooseImages() {
        startActivityForResult(
                IMGGalleryActivity.newIntent(this,
                        new IMGChooseMode.Builder()
                                .setSingleChoose(true)
                                .build()), 2);
    }

    /**
     * Only element 0 is read. A null entry starts no edit and changes nothing.
     */
    private void onChooseImages(List<IMGImageInfo> image) {
        IMGImageInfo info = image.get(0);
        if (info != null) {
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The editor writes to a new file in the cache dir; once the edit is done, okBtn sends
            // that edited copy.
            editedImage = new File(getCacheDir(), UUID.randomUUID().toString() + AppConst.FilePath.EXT_NAME_IMAGE);
            // Request code 1 makes the editor's result land in onImageEditDone.
            startActivityForResult(new Intent(this, IMGEditActivity.class)
                    .putExtra("IMAGE_URI", info.getUri())
                    .putExtra("IMAGE_SAVE_PATH", editedImage.getAbsolutePath()),
                    1);
        }
    }

    private void onChooseImages(Uri image) {
        if (image != null) {
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Unlike the gallery path, the raw photo is previewed before it is edited.
            mImage.setImageURI(image);
            editedImage = new File(getCacheDir(), UUID.randomUUID().toString() + AppConst.FilePath.EXT_NAME_IMAGE);
            startActivityForResult(new Intent(this, IMGEditActivity.class)
                    .putExtra("IMAGE_URI", image)
                    .putExtra("IMAGE_SAVE_PATH", editedImage.getAbsolutePath()),
                    1);
        }
    }

    /**
     * Reached only on the editor's RESULT_OK. A cancelled edit leaves curCameraImage unchanged, so
     * after a camera shot it still points at the unedited photo.
     */
    private void onImageEditDone() {
        curCameraImage = editedImage;
        mImage.setImageURI(Uri.fromFile(curCameraImage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    onChooseImages(IMGGalleryActivity.getImageInfos(data));
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    onImageEditDone();
                } else {
                    // A cancelled edit only changes the scale type and keeps whatever image is
                    // already shown.
                    mImage.setScaleType(ImageView.ScaleType.CENTER);
                }
                break;
        }
        // This second switch is checked on its own, apart from the gallery/editor switch above.
        switch (requestCode) {
            // camera capture
            case SelectPictureUtil.SELECT_PIC_FROM_CAMERA:
                if (resultCode != RESULT_OK) {
                    // No photo was written, so there is no picture to send.
                    curCameraImage = null;
                    return;
                }
                if (curCameraImage != null) {
                    SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);
                    onChooseImages(Uri.fromFile(curCameraImage));
                } else {
                    Toast.makeText(AddPresetActivity.this, "相机出错请重新发布", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.albumBtn:
                    chooseImages();
                    break;
                case R.id.cameraBtn:
                    // The file the camera will write to is returned and stored before capture. A
                    // cancelled capture clears it in onActivityResult.
                    curCameraImage = SelectPictureUtil.selectPicFromCamera(AddPresetActivity.this);
                    break;
                case R.id.okBtn:
                    if(curCameraImage==null){
                        ToastUtils.showToast(AddPresetActivity.this,"请添加图片");
                    }else
                    {
                        // The picture goes to the next screen as a path string under "photo", with
                        // "type" set to 0.
                        Intent intent = new Intent(AddPresetActivity.this, SetAnwerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type",0);
                        bundle.putString("photo",curCameraImage.toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.returnBtn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
