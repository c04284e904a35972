/*
 * Shows the pictures found in the blackboard-writing folder as a grid, lets the teacher mark up to
 * four of them and sends the marked ones to ExplainActivityNew. One ImageInFolder list feeds both
 * the grid adapter and a full-screen preview pager. A second list holds the marked items in the
 * order they were marked, and isPreview records whether the pager or the grid is showing.
 * Long-press or an item's check box marks a picture; a tap on a marked picture unmarks it, and a
 * tap on an unmarked one opens the preview only while nothing is marked. onResume merges newly
 * found files, clears every mark and rebuilds both adapters, so each return to this screen starts
 * in grid mode with an empty selection.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.jalvodor.eduteachercontrols.model.ImageInFolder;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.utils.SelectPictureUtil;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

import java.util.ArrayList;

/**
 * The activity is its own listener for the title bar, grid taps and long-presses, pager page
 * changes and the adapter's check-box callback, so every change to the selection passes through
 * the overrides below.
 */
public class ClassroomBlackboardActivity extends BaseReceiveActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, GridViewPhotoAdapter.InnerItemCheckedChanged {

    /**
     * 上一页，标题，确定按钮
     */
    private ImageView m_ImageViewLeftArrow;
    /**
     * m_TextViewOrder is the title-bar action, labelled with the explain string, that sends the
     * current selection on.
     */
    private TextView m_TextViewTitle, m_TextViewOrder;
    /**
     * Container of the grid; it is hidden while the preview pager is shown and shown again when
     * the preview closes.
     */
    private RelativeLayout m_RelativeLayoutBlackboardGridView;

    private GridView m_GridViewBlackboard;

    /**
     * Full-screen preview of the same pictures; visible only while isPreview is true.
     */
    private ViewPager m_ViewPagerClassroomBlackboard;

    /**
     * 图片 GridView Adapter
     */
    private GridViewPhotoAdapter m_GridViewAdapterPhoto;

    private PhotoPreviewPagerAdapter m_photoPreviewPagerAdapter;

    /**
     * GridView 图片数据
     */
    private ArrayList<ImageInFolder> m_ListDataImageInFolder;

    /**
     * 选中的ArrayList
     */
    private ArrayList<ImageInFolder> m_ListDataImageInFolderIsSelected;

    /**
     * True while the pager replaces the grid; onBackPressed reads it to close the preview instead
     * of leaving the screen.
     */
    private boolean isPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_classroom_blackboard);
        init();
    }

    private void init() {
        m_RelativeLayoutBlackboardGridView = (RelativeLayout) findViewById(R.id.RelativeLayoutBlackboardGridView);
        m_TextViewTitle = (TextView) findViewById(R.id.TextViewTitle);
        m_ImageViewLeftArrow = (ImageView) findViewById(R.id.ImageViewLeftArrow);
        m_TextViewTitle.setText(R.string.classroom_blackboard);
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
        m_TextViewOrder = (TextView) findViewById(R.id.TextViewOrder);
        m_TextViewOrder.setText(getResources().getString(R.string.explain));
        m_TextViewOrder.setVisibility(View.VISIBLE);
        m_TextViewOrder.setOnClickListener(this);

        m_GridViewBlackboard = (GridView) findViewById(R.id.GridViewBlackboard);
        m_ViewPagerClassroomBlackboard = (ViewPager) findViewById(R.id.ViewPagerClassroomBlackboard);

        // initData needs the views found above, and bindListener runs after it so the grid already
        // has its adapter.
        initData();
        bindListener();
    }

    private void initData() {
        // This list object is kept for the activity's life; onResume appends to it rather than
        // replacing it, and both adapters are handed this same list.
        m_ListDataImageInFolder = SelectPictureUtil.getListData(this, AppConst.FilePath.BLACKBOARD_WRITING);
        m_ListDataImageInFolderIsSelected = new ArrayList<>();

        m_GridViewAdapterPhoto = new GridViewPhotoAdapter(this);
        m_GridViewAdapterPhoto.setSpeedDial(false);
        m_GridViewAdapterPhoto.setListImageInFolderPhoto(m_ListDataImageInFolder);
        // Registers this activity as the adapter's InnerItemCheckedChanged, so check-box changes
        // arrive in itemCheckedChanged.
        m_GridViewAdapterPhoto.setOnInnerItemOnClickListener(this);
        m_GridViewBlackboard.setAdapter(m_GridViewAdapterPhoto);


        // A click on a preview page does what onBackPressed does in preview mode: arrow back,
        // pager hidden, grid shown, isPreview cleared.
        m_photoPreviewPagerAdapter = new PhotoPreviewPagerAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
                m_ViewPagerClassroomBlackboard.setVisibility(View.GONE);
                m_RelativeLayoutBlackboardGridView.setVisibility(View.VISIBLE);
                isPreview = false;
            }
        });

        // The pager is filled from the same list as the grid, so a pager index modulo the list
        // size is a grid index.
        m_photoPreviewPagerAdapter.addAll(m_ListDataImageInFolder);
        m_ViewPagerClassroomBlackboard.setAdapter(m_photoPreviewPagerAdapter);

    }


    private void bindListener() {
        m_ImageViewLeftArrow.setOnClickListener(this);
        m_GridViewBlackboard.setOnItemClickListener(this);
        m_GridViewBlackboard.setOnItemLongClickListener(this);
        // Page changes report to onPageSelected, which toasts the position as "n / total".
        m_ViewPagerClassroomBlackboard.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the folder and drops every entry that ImageInFolder.equals matches in the
        // current list, so only new files are appended at the end and existing positions stay put.
        // Example: shown A, B and folder now A, B, C, so only C is added.
        ArrayList<ImageInFolder> newListDataImageInFolder = SelectPictureUtil.getListData(this, AppConst.FilePath.BLACKBOARD_WRITING);
        newListDataImageInFolder.removeAll(m_ListDataImageInFolder);
        if (newListDataImageInFolder.size() > 0) {
            m_ListDataImageInFolder.addAll(newListDataImageInFolder);
        }
        // The selection is emptied on every resume, including the return from ExplainActivityNew,
        // so pictures sent before are not sent again.
        m_ListDataImageInFolderIsSelected.clear();
        PhotographExplainActivity.clearSelected(m_ListDataImageInFolder);
        // Every item's mark is cleared here as well, so the grid draws no marks after the rebuild.
        for (int i = 0; i < m_ListDataImageInFolder.size(); i++) {
            ImageInFolder imageInFolder = m_ListDataImageInFolder.get(i);
            imageInFolder.setSelected(false);
        }

        // Fresh adapter instances are built over the merged list so both grid and pager show newly
        // added files; on first start this runs right after initData.
        m_GridViewAdapterPhoto = new GridViewPhotoAdapter(this);
        m_GridViewAdapterPhoto.setSpeedDial(false);
        m_GridViewAdapterPhoto.setListImageInFolderPhoto(m_ListDataImageInFolder);
        m_GridViewAdapterPhoto.setOnInnerItemOnClickListener(this);
        m_GridViewBlackboard.setAdapter(m_GridViewAdapterPhoto);

        m_photoPreviewPagerAdapter = new PhotoPreviewPagerAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
                m_ViewPagerClassroomBlackboard.setVisibility(View.GONE);
                m_RelativeLayoutBlackboardGridView.setVisibility(View.VISIBLE);
                isPreview = false;
            }
        });

        m_photoPreviewPagerAdapter.addAll(m_ListDataImageInFolder);
        m_ViewPagerClassroomBlackboard.setAdapter(m_photoPreviewPagerAdapter);

        // Always comes back in grid mode, even if the activity was left while previewing.
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
        m_ViewPagerClassroomBlackboard.setVisibility(View.GONE);
        m_RelativeLayoutBlackboardGridView.setVisibility(View.VISIBLE);
        isPreview = false;


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ImageViewLeftArrow:
                finish();
                break;

            case R.id.TextViewOrder:
                // In preview the page being shown is added to the selection, so pressing explain
                // from the preview sends that picture. The pager only becomes visible through
                // onItemClick with a valid position, so the list is not empty here. Example: 5
                // pictures and page index 7 give 7 % 5 = 2, the third picture.
                if (m_ViewPagerClassroomBlackboard.getVisibility() == View.VISIBLE) {
                    // The pager wraps around, so its page index is taken modulo the list size.
                    int currentItem = m_ViewPagerClassroomBlackboard.getCurrentItem() % m_ListDataImageInFolder.size();
                    ImageInFolder imageInFolder = m_ListDataImageInFolder.get(currentItem);
                    m_ListDataImageInFolderIsSelected.add(imageInFolder);
                }


                // Only a selection of one to four pictures is sent; the count and the list go as
                // separate extras.
                if (m_ListDataImageInFolderIsSelected.size() == 1 || m_ListDataImageInFolderIsSelected.size() == 2 ||
                        m_ListDataImageInFolderIsSelected.size() == 3 || m_ListDataImageInFolderIsSelected.size() == 4) {
                    Intent intent = new Intent(ClassroomBlackboardActivity.this, ExplainActivityNew.class);
                    intent.putExtra(IntentDataKey.PHOTO_LIST_IS_SELETED_SIZE, m_ListDataImageInFolderIsSelected.size());
                    intent.putExtra(IntentDataKey.PHOTO_LIST_IS_SELETED, m_ListDataImageInFolderIsSelected);
                    startActivity(intent);
                    // Emptying the list after starting the next screen means a second press with
                    // no new marks shows the empty-selection toast; the items' own isSelected
                    // flags stay set until onResume.
                    m_ListDataImageInFolderIsSelected.removeAll(m_ListDataImageInFolderIsSelected);
                } else {
                    // Zero marked gives the photocountnull toast; five or more gives the
                    // photo_count_limit toast.
                    if (m_ListDataImageInFolderIsSelected.size() == 0) {
                        Toast.makeText(this, getResources().getString(R.string.photocountnull), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.photo_count_limit), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions past the end of the list are ignored; returning true consumes the long-press
        // so no item click follows it.
        if (position + 1 > m_ListDataImageInFolder.size()) {
            return true;
        }
        ImageInFolder imageInFolderPhoto = m_ListDataImageInFolder.get(position);
        boolean isSelected = imageInFolderPhoto.isSelected();
        // Long-press only marks: an already marked item is left as is, and unmarking happens
        // through a tap or the check box. The mark view is shown at once and the adapter is told
        // to redraw from isSelected.
        if (!isSelected) {
            View selectedMark = view.findViewById(R.id.ImageViewItemPhotoIsSelected);
            selectedMark.setVisibility(View.VISIBLE);
            imageInFolderPhoto.setSelected(true);
            m_ListDataImageInFolderIsSelected.add(imageInFolderPhoto);
            m_GridViewAdapterPhoto.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position + 1 > m_ListDataImageInFolder.size()) {
            return;
        }

        ImageInFolder imageInFolderPhoto = m_ListDataImageInFolder.get(position);
        boolean isSelected = imageInFolderPhoto.isSelected();
        if (!isSelected) {
            // A tap on an unmarked picture opens the preview only when nothing is marked; with any
            // marks the tap does nothing. The grid position is used as the page index without
            // animation, since the pager holds the same list.
            if (m_ListDataImageInFolderIsSelected.size() == 0) {
                m_ViewPagerClassroomBlackboard.setVisibility(View.VISIBLE);
                m_ViewPagerClassroomBlackboard.setCurrentItem(position, false);
                m_RelativeLayoutBlackboardGridView.setVisibility(View.GONE);
                m_ImageViewLeftArrow.setVisibility(View.GONE);
                isPreview = true;
            }
        } else {
            // A tap on a marked picture unmarks it and removes the entry that equals it from the
            // selection list.
            View selectedMark = view.findViewById(R.id.ImageViewItemPhotoIsSelected);
            selectedMark.setVisibility(View.GONE);
            imageInFolderPhoto.setSelected(false);
            m_GridViewAdapterPhoto.notifyDataSetChanged();
            for (int i = 0; i < m_ListDataImageInFolderIsSelected.size(); i++) {
                ImageInFolder imageInFolderPhotoIsSelected = m_ListDataImageInFolderIsSelected.get(i);
                if (imageInFolderPhoto.equals(imageInFolderPhotoIsSelected)) {
                    m_ListDataImageInFolderIsSelected.remove(imageInFolderPhotoIsSelected);
                }
            }
        }
    }

    @Override
    public void itemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The adapter keeps the item's position as the check box's tag; its string form is parsed
        // back to an int.
        int position = Integer.parseInt(buttonView.getTag().toString());

        if (position + 1 > m_ListDataImageInFolder.size()) {
            return;
        }

        ImageInFolder imageInFolderPhoto = m_ListDataImageInFolder.get(position);
        if (isChecked) {
            imageInFolderPhoto.setSelected(isChecked);
            // The contains check keeps an item from being added twice when it was already marked,
            // for example by a long-press before the check box.
            if (m_ListDataImageInFolderIsSelected.contains(imageInFolderPhoto)) {
                return;
            }
            m_ListDataImageInFolderIsSelected.add(imageInFolderPhoto);
            m_GridViewAdapterPhoto.notifyDataSetChanged();
        } else {
            imageInFolderPhoto.setSelected(isChecked);
            m_GridViewAdapterPhoto.notifyDataSetChanged();
            for (int i = 0; i < m_ListDataImageInFolderIsSelected.size(); i++) {
                ImageInFolder imageInFolderPhotoIsSelected = m_ListDataImageInFolderIsSelected.get(i);
                if (imageInFolderPhoto.equals(imageInFolderPhotoIsSelected)) {
                    m_ListDataImageInFolderIsSelected.remove(imageInFolderPhotoIsSelected);
                }
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        position = position + 1;
        // Shows a 1-based position that wraps at the list size. Example: 5 pictures, page index 9
        // gives 10 % 5 = 0, shown as 5 / 5; page index 6 gives 7 % 5 = 2, shown as 2 / 5.
        int total = position % m_ListDataImageInFolder.size() == 0 ? m_ListDataImageInFolder.size() : position % m_ListDataImageInFolder.size();
        ToastUtils.showToast(this, " " + total + " / " + m_ListDataImageInFolder.size() + " ");
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    private ArrayList<ImageInFolder> getSelectedList() {
        ArrayList<ImageInFolder> arrayList = new ArrayList<>();
        for (int i = m_ListDataImageInFolder.size() - 1; i >= 0; i--) {
            ImageInFolder imageInFolderPhoto = m_ListDataImageInFolder.get(i);
            if (imageInFolderPhoto.isSelected()) {
                arrayList.add(imageInFolderPhoto);
            }
        }
        return arrayList;
    }


    @Override
    public void onBackPressed() {
        // Back in preview mode returns to the grid; only back from the grid leaves the screen.
        if (isPreview) {
            m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
            m_ViewPagerClassroomBlackboard.setVisibility(View.GONE);
            m_RelativeLayoutBlackboardGridView.setVisibility(View.VISIBLE);
            isPreview = false;
        } else {
            super.onBackPressed();
        }

    }

    private void MediaPlay() {
        new EasyThread<Object>() {
            Context context = ClassroomBlackboardActivity.this;

            @Override
            protected Object doBackground() {
                return NarrateTeacherConnect.MediaPlay(AsApp.Classroom.Rtmp_Address + AppConfig.getRtmp_Number() + AppConst.Common.SCREEN_LIVE);
            }

            @Override
            protected void onExecuteResult(Object result) {
                if (result != null) {
                    ComFunction.showError(context, getResources().getString(R.string.mediaplay), ((Exception) result).toString());
                    return;
                }
            }
        };
    }

}
