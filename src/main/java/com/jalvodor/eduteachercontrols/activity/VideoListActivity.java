/*
 * Lists the device's videos six per page in a three-column grid and lets the user start an
 * on-demand transfer of one by swiping its cell upward. A swipe animates the cell off screen and
 * starts OpenResource, which stores the file index and path in fields and announces the file with
 * its block count. The reply arrives later as a broadcast handled in onCallback. Positive feedback
 * for the same file index starts VideoRecordDemandSend, which sends the file block by block;
 * negative feedback, or the end message, opens the remote control screen. A failure, or the back
 * broadcast, runs putItemBack, which returns the cell and clears the one-swipe lock; paging state
 * lives in fields shared by the button handlers and getDataList.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.application.AsApp;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.baseclass.BaseViewHolder;
import com.jalvodor.eduteachercontrols.config.AppConfig;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.thread.EasyThread;
import com.jalvodor.eduteachercontrols.utils.ComFunction;
import com.jalvodor.eduteachercontrols.widget.Video;
import com.jalvodor.eduteachercontrols.widget.VideoProvider;
import com.jalvodor.eduteachercontrols.widget.WaitingView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the back arrow, the two paging buttons and the first-use
 * overlay.
 */
public class VideoListActivity extends BaseReceiveActivity implements View.OnClickListener {

    private ImageView m_ImageViewLeftArrow;
    private TextView m_TextViewTitle;
    private RecyclerView m_RecyclerViewAdvance;
    private Button m_ButtonNext;
    private Button m_ButtonLast;
    private TextView m_TextViewPage;
    private RelativeLayout m_RelativeLayoutShadow;
    private ImageView m_ImageviewShadow;
    private WaitingView m_WaitingView;
    // 资源总数是否为6的整数倍
    private boolean m_bIsSixMultiple;

    // recyclerView
    private VideoRecyclerViewAdapter m_recyclerViewAdapter;
    // list一個總數據
    private List<Video> m_arrResourceinfo;
    // 对m_arResourceinfo进行处理，分页显示
    private List<Video> m_listDataResourceInfo;
    // page
    private int m_iPageSize;
    /**
     * Y of the last ACTION_DOWN and of the latest ACTION_MOVE on any cell; their difference
     * decides whether a drag counts as a swipe.
     */
    private float mPosY = 0;
    private float mCurPosY = 0;
    // 计数
    private int m_iOnly = 0;
    /**
     * Cell being swiped, stored so putItemBack can animate it back to itemY.
     */
    private View currentItemView;
    // 获取recycle当前item最初始的位置
    private float itemY = 0;
    private boolean m_bScroll = true;

    // 当前页码
    private int m_iCurrentPage = 1;
    // 当前页索引（从0开始）
    private int m_iCount;
    // 用于标志字段截取位置
    private int m_iLeft = 0;
    /**
     * Exclusive end of the current page; the short last page adds to the value left here by the
     * page before it.
     */
    private int m_iRight = 0;
    /**
     * File index and path of the video being opened, written by OpenResource's background work and
     * read by onCallback and VideoRecordDemandSend.
     */
    private int m_nFileIndex;
    /**
     * Blocks the file takes, rounded up; this is the count announced through
     * VideoRecordDemandBegin.
     */
    private int m_nBlockCount;
    /**
     * Same count rounded down, equal to the rounded-up one only when the file length is a whole
     * number of blocks.
     */
    private int m_nBlockCountLess;
    private String m_strFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets and phones get separate layouts; the adapter makes the same choice for its cell
        // layout.
        if (ComFunction.isPad(this)){
            setContentView(R.layout.activity_advance_resources);
        }else {
            setContentView(R.layout.activity_advance_resources_mobile);
        }
        init();
    }

    private void init() {
        m_WaitingView = (WaitingView) findViewById(R.id.waiting_view);
        m_listDataResourceInfo = new ArrayList<>();
        m_TextViewTitle = (TextView) findViewById(R.id.TextViewTitle);
        m_ImageViewLeftArrow = (ImageView) findViewById(R.id.ImageViewLeftArrow);
        m_RelativeLayoutShadow = (RelativeLayout) findViewById(R.id.relativeshadow);
        // Registering a listener makes the overlay clickable, but its id falls to the default case
        // in onClick, so a tap on it does nothing; only the inner image closes it.
        m_RelativeLayoutShadow.setOnClickListener(this);
        m_ImageviewShadow = (ImageView) findViewById(R.id.imageshadow);
        m_ImageviewShadow.setOnClickListener(this);
        m_TextViewTitle.setText("点播");
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
        m_ButtonNext = (Button) findViewById(R.id.ButtonNext);
        m_ButtonLast = (Button) findViewById(R.id.ButtonLast);

        m_RecyclerViewAdvance = (RecyclerView) findViewById(R.id.RecyclerViewAdvance);
        m_TextViewPage = (TextView) findViewById(R.id.TextViewPage);
        m_TextViewPage.setText("-第" + m_iCurrentPage + "页-");

        //初始化资源列表
        m_arrResourceinfo = new ArrayList<>();
        VideoProvider videoProvider = new VideoProvider(this);
        List<Video> list = videoProvider.getList();
        // 倒序加入
        for (Video mp4 : list) {
            // Inserting each item at index 0 turns A, B, C into C, B, A.
            m_arrResourceinfo.add(0,mp4);
        }
        // The first-use overlay appears only when there is at least one video and the read flag
        // has not been saved.
        if (m_arrResourceinfo.size() != 0) {
            if (!AppConfig.getResourceRead()) {
                m_RelativeLayoutShadow.setVisibility(View.VISIBLE);
            }
        }
        // 6个一页
        if (m_arrResourceinfo.size() <= 6) {
            // With six or fewer videos the whole list is one page; m_iPageSize stays 0 and both
            // paging buttons are hidden.
            m_listDataResourceInfo = m_arrResourceinfo;
            m_ButtonNext.setVisibility(View.GONE);
            m_ButtonLast.setVisibility(View.GONE);
        } else {
            // Page count rounds up: 14 videos give 14 / 6 + 1 = 3 pages with a short last page,
            // while 12 give exactly 2, and the flag sends every page through the full-page branch
            // of getDataList.
            if (m_arrResourceinfo.size() % 6 == 0) {
                m_iPageSize = m_arrResourceinfo.size() / 6;
                m_bIsSixMultiple = true;
            } else {
                m_iPageSize = m_arrResourceinfo.size() / 6 + 1;
                m_bIsSixMultiple = false;
            }
            // Fills m_listDataResourceInfo with page 1, items 0 to 5, since m_iCount is still 0.
            getDataList();
        }
        // Scrolling is off in both directions, so the grid does not move under a drag; upward
        // drags reach the cell touch listeners and pages change only through the buttons.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        m_RecyclerViewAdvance.setLayoutManager(layoutManager);
        m_recyclerViewAdapter = new VideoRecyclerViewAdapter();
        m_RecyclerViewAdvance.setAdapter(m_recyclerViewAdapter);
        // Always true here because paging starts at 1, so the back button is hidden even when
        // there are several pages.
        if (m_iCurrentPage == 1) {
            m_ButtonLast.setVisibility(View.GONE);
        }
        bindListener();
    }

    private void bindListener() {
        m_ImageViewLeftArrow.setOnClickListener(this);
        m_ButtonNext.setOnClickListener(this);
        m_ButtonLast.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The overlay image hides the overlay and saves the read flag so it does not appear again
        // on later launches.
        switch (v.getId()) {
            case R.id.ImageViewLeftArrow:
                this.finish();
                break;
            case R.id.ButtonNext:
                nextListData();
                break;
            case R.id.ButtonLast:
                lastListData();
                break;
            case R.id.imageshadow:
                m_RelativeLayoutShadow.setVisibility(View.GONE);
                AppConfig.saveResourceRead(true);
                break;
            default:
                break;
        }

    }

    /**
     * Steps back one page; m_iCurrentPage counts from 1 and m_iCount from 0, and both are always
     * changed together so m_iCount stays one less.
     */
    private void lastListData() {

        m_iCurrentPage--;
        m_iCount--;
        m_TextViewPage.setText("-第" + m_iCurrentPage + "页-");
        if (m_iCurrentPage == 1) {
            m_ButtonLast.setVisibility(View.GONE);
        }
        // Leaving any page before the last means a next page exists, so the next button is shown
        // again.
        if (m_iCurrentPage < m_iPageSize) {
            m_ButtonNext.setVisibility(View.VISIBLE);
        }
        // The page slice is rebuilt before notifying the adapter, which reads
        // m_listDataResourceInfo while binding.
        getDataList();
        m_recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Reached only through the next button, which init and these handlers hide on the last page.
     */
    private void nextListData() {

        m_iCurrentPage++;
        m_iCount++;
        m_TextViewPage.setText("-第" + m_iCurrentPage + "页-");
        // Hiding the next button on the last page keeps m_iCurrentPage from passing m_iPageSize.
        if (m_iCurrentPage == m_iPageSize) {
            m_ButtonNext.setVisibility(View.GONE);
        }
        if (m_iCurrentPage > 1) {
            m_ButtonLast.setVisibility(View.VISIBLE);
        }
        getDataList();
        m_recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 分页方法
     * 将 m_arrResourceinfo 内数据分页
     */
    private List<Video> getDataList() {
        // The short branch is taken only for the last page of a count not divisible by six. With
        // 14 videos, page 1 gives [0,6), page 2 gives [6,12), and page 3 sets m_iLeft = 12 and
        // m_iRight = 12 + 14 % 6 = 14, giving [12,14).
        if (!m_bIsSixMultiple && m_iCurrentPage >= m_iPageSize) {
            m_iLeft = m_iCount * 6;
            // m_iRight is added to rather than recomputed, so the bound comes out right only when
            // it still holds the end of the page just before the last one.
            m_iRight += m_arrResourceinfo.size() % 6;
            Log.d("VideoListActivity", "m_iLeft:" + m_iLeft
                    + " m_iRight " + m_iRight + " " + m_iCount);

            // subList returns a view backed by m_arrResourceinfo rather than a copy; the full list
            // is changed only in init.
            m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft, m_iRight);
        } else {
            m_iLeft = m_iCount * 6;
            // A full page covers m_iCount * 6 up to but not including (m_iCount + 1) * 6; page 2,
            // for example, covers [6,12).
            m_iRight = (m_iCount + 1) * 6;
            Log.d("VideoListActivity", "m_iLeft:" + m_iLeft
                    + " m_iRight " + m_iRight + " " + m_iCount);
            m_listDataResourceInfo = m_arrResourceinfo.subList(m_iLeft, m_iRight);
        }
        return m_listDataResourceInfo;
    }

    /**
     * 视频点播发送数据
     */
    private void VideoRecordDemandSend() {
        // doBackground reads and sends the file and returns null on success or a message string,
        // which onExecuteResult receives.
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                // m_strFileName was set by OpenResource before the feedback broadcast led here.
                File file = new File(m_strFileName);
                if (!file.exists()) {
                    return "视频文件不存在！";
                }
                FileInputStream stream;
                try {
                    stream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    return "视频文件加载失败！";
                }
                try {
                    // 每块 512KB
                    byte[] buffer = new byte[AppConst.Common.FILE__DATA_BLOCK_SIZE];
                    int i = 0;
                    int nRead;
                    // Blocks are numbered from 0 in read order; a read returning 0 or -1 ends the
                    // loop.
                    while ((nRead = stream.read(buffer)) > 0) {
                        // A full read sends the shared buffer as it is; a shorter one, normally
                        // the last block, is copied to an array of exactly nRead bytes so leftover
                        // bytes from the previous read are not sent. A file of 2.5 blocks goes out
                        // as full blocks 0 and 1 and a half-size block 2.
                        if (nRead == AppConst.Common.FILE__DATA_BLOCK_SIZE) {
                            NarrateTeacherConnect.VideoRecordDemandSend(m_nFileIndex, i, buffer);
                        } else {
                            byte[] bufferRead = new byte[nRead];
                            System.arraycopy(buffer, 0, bufferRead, 0, nRead);
                            NarrateTeacherConnect.VideoRecordDemandSend(m_nFileIndex, i, bufferRead);
                        }
                        i++;
                    }
                    stream.close();
                } catch (IOException e) {
                    return "视频文件读取失败！";
                }

                return null;
            }

            @Override
            protected void onExecuteResult(Object result) {
                // A message means the video was not sent: it is shown here, on the main thread.
                if (result != null) {
                    // Hides the waiting view shown in onCallback and returns the swiped cell.
                    m_WaitingView.hide();
                    ComFunction.MsgBox(m_Context, (String) result);
                    putItemBack();
                }
            }
        };
    }

    /**
     * 打开资源控制界面
     */
    private void openControlView() {
        // Opens the remote control screen for a video resource with a custom enter animation;
        // reached from onCallback on negative feedback or on the end message.
        Intent intent = new Intent(this, ResourceRemoteControlActivity.class);
        intent.putExtra("type", AppConst.ResourceType.RESOURCE_VIDEO);
        startActivity(intent);
        this.overridePendingTransition(R.anim.from, R.anim.normal);
    }

    /**
     * 回调接口
     */
    @Override
    protected void onCallback(Intent intent) {
        super.onCallback(intent);
        String action = intent.getAction();
        // Each action is the broadcast prefix plus a message name. The back action only returns
        // the swiped cell and resets the swipe lock.
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + AppConst.BroadcastConfig.REMOTE_CONTROL_TO_BACK)) {
            putItemBack();
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.VideoRecordDemandFeedback)) {
            // Replies carry the file index they refer to; one that differs from m_nFileIndex
            // belongs to another request and is ignored, and a missing extra reads as 0.
            int fileIndex = intent.getIntExtra(IntentDataKey.VIDEO_RECORD_DEMAN_FILE_INDEX, 0);
            boolean feedback = intent.getBooleanExtra(IntentDataKey.VIDEO_RECORD_DEMAN_FEEDBACK, false);
            if (fileIndex != m_nFileIndex) {
                return;
            } else {
                // True feedback means the file must be sent, and the waiting view stays up until
                // the end message or a send failure. False sends nothing and opens the control
                // screen directly.
                if (feedback) {
                    m_WaitingView.show();
                    VideoRecordDemandSend();
                } else {
                    openControlView();
                }
            }
        } else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.VideoRecordDemandEnd)) {
            // The end message for the current file opens the control screen and takes down the
            // waiting view shown on positive feedback.
            int fileIndex = intent.getIntExtra(IntentDataKey.VIDEO_RECORD_DEMAN_FILE_INDEX, 0);
            if (fileIndex != m_nFileIndex) {
                return;
            }
            openControlView();
            m_WaitingView.hide();
        }
    }

    private void putItemBack() {
        // Plays the swipe animation in reverse, from -1000 back to the translation saved when the
        // swipe began, then clears m_iOnly so the next upward drag can open a video.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(currentItemView, "translationY", -1000, itemY).setDuration(1000);
        objectAnimator.start();
        m_iOnly = 0;
        m_bScroll = true;
    }

    /**
     * nPosition indexes the current page slice, not the full list.
     */
    private void OpenResource(final int nPosition) {
        new EasyThread<Object>() {
            @Override
            protected Object doBackground() {
                // Each open takes a new file index from AsApp; replies are matched against it in
                // onCallback.
                m_nFileIndex = AsApp.getFileIndex();
                m_strFileName = m_listDataResourceInfo.get(nPosition).getPath();
                long len = ComFunction.getFileLength(m_strFileName);
                // Float division rounded up: a file of 2.5 blocks gives 3, and an empty file gives
                // 0.
                m_nBlockCount = (int) Math.ceil(len / (float) AppConst.Common.FILE__DATA_BLOCK_SIZE);
                m_nBlockCountLess = (int) Math.floor(len / (float) AppConst.Common.FILE__DATA_BLOCK_SIZE);
                // The name sent is the raw title, tags included, plus the video extension. A null
                // result leads to no action here; the answer comes later as a broadcast.
                return NarrateTeacherConnect.VideoRecordDemandBegin(m_nFileIndex, m_listDataResourceInfo.get(nPosition).getTitle() + AppConst.Common.VIDEO_EXT_NAME, m_nBlockCount);
            }

            @Override
            protected void onExecuteResult(Object result) {
                // Any non-null result is cast to Exception; its text is shown under the
                // resource-list title and the cell is put back.
                if (result != null) {
                    String title = getResources().getString(R.string.getresourcelist);
                    String msg = ((Exception) result).toString();
                    ComFunction.showError(VideoListActivity.this, title, msg);
                    putItemBack();
                    return;
                }
            }
        };
    }

    /**
     * Binds the six cells of a page, filling those that have a video and blanking the rest.
     */
    class VideoRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (ComFunction.isPad(m_Context)){
                return BaseViewHolder.createViewHolder(m_Context, parent, R.layout.item_video_list_recyclerview);
            }else {
                return BaseViewHolder.createViewHolder(m_Context, parent, R.layout.item_video_list_recyclerview_mobile);
            }
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            // Holders are kept out of the recycled pool, so each bound cell keeps its own view and
            // touch listener.
            holder.setIsRecyclable(false);
            // getItemCount always returns 6, so positions past the end of a short page fall to the
            // else branch.
            if (position < m_listDataResourceInfo.size()) {
                final View rootView = holder.getItemView();
                ImageView imageView = (ImageView) holder.getView(R.id.ImageViewAdvanceResources);
                TextView textView = (TextView) holder.getView(R.id.TextViewName);
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                String name = m_listDataResourceInfo.get(position).getTitle();
                Drawable drawable = null;
                // A title tag picks the pad or phone icon and is stripped from the shown name, and
                // only the first matching tag in this order is handled. The match is on the bare
                // tag, but only the bracketed form is removed: "[movie_like]Good job" shows "Good
                // job" with the like icon.
                if (name.contains("movie_applaud")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_applaud);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_applaud_mobile);
                    }
                    name = name.replace("[movie_applaud]","");
                }else if (name.contains("movie_comeon")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_comeon);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_comeon_mobile);
                    }
                    name = name.replace("[movie_comeon]","");
                }else if (name.contains("movie_doubt")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_doubt);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.movie_doubt_mobile);
                    }
                    name = name.replace("[movie_doubt]","");
                }else if (name.contains("movie_gosh")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_gosh);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_gosh_mobile);
                    }
                    name = name.replace("[movie_gosh]","");
                }else if (name.contains("movie_like")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_like);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_like_mobile);
                    }
                    name = name.replace("[movie_like]","");
                }else if (name.contains("movie_sad")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_sad);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_sad_mobile);
                    }
                    name = name.replace("[movie_sad]","");
                }else if (name.contains("movie_speechless")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_speechless);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_speechless_mobile);
                    }
                    name = name.replace("[movie_speechless]","");
                }else if (name.contains("movie_yay")){
                    if (ComFunction.isPad(VideoListActivity.this)){
                        drawable = getResources().getDrawable(R.drawable.movie_yay);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.movie_yay_mobile);
                    }
                    name = name.replace("[movie_yay]","");
                }
                textView.setCompoundDrawablePadding(4);
                // A null drawable clears any left icon, so untagged titles show text only.
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                textView.setText(name);
                // An empty name leaves the view's visibility as the layout set it.
                if (textView.getText().toString().length() != 0)
                    textView.setVisibility(View.VISIBLE);

                // Glide loads the thumbnail from the video file itself.
                Glide.with(VideoListActivity.this).load(Uri.fromFile(new File(m_listDataResourceInfo.get(position).getPath()))).into(imageView);
                // 上滑超过20像素时打开点播
                rootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mPosY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mCurPosY = event.getY();
                                // Counts as a swipe when the finger has moved more than 20 pixels
                                // up since ACTION_DOWN, e.g. down at 300 and moved to 275; m_iOnly
                                // blocks further swipes until putItemBack resets it.
                                if (mPosY - mCurPosY > 20 && m_iOnly == 0) {
                                    m_bScroll = false;
                                    m_iOnly++;
                                    // The starting translation is saved before the cell slides to
                                    // -1000 over one second, so putItemBack can bring it back.
                                    itemY = v.getTranslationY();
                                    currentItemView = v;
                                    OpenResource(position);
                                    ObjectAnimator objectAnimator =
                                            ObjectAnimator.ofFloat(v, "translationY", itemY, -1000).setDuration(1000);
                                    objectAnimator.start();
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        // Every event is consumed so the cell receives the whole gesture.
                        return true;
                    }
                });
            } else {
                ImageView imageView = (ImageView) holder.getView(R.id.ImageViewAdvanceResources);
                TextView textView = (TextView) holder.getView(R.id.TextViewName);
                // Empty cells are cleared and lose their touch listener so they cannot be swiped.
                imageView.setImageBitmap(null);
                textView.setText("");
                holder.getItemView().setOnTouchListener(null);
            }
        }

        @Override
        public int getItemCount() {
            Log.d("VideoRecyclerViewAdapter", "m_listDataResourceInfo:"
                    + m_listDataResourceInfo.size());
            // Six cells are always laid out, one page of the three-column grid, whatever the size
            // of the current slice.
            return 6;
        }
    }


}
