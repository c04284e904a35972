/*
 * Shows the smart screens held in TSmartScreenManager as a three-column grid and sends chosen
 * screens to the big display. m_listDatas mirrors the manager's list, adding a sent flag and a
 * selected flag for each screen. onCallback keeps both lists current from broadcasts carrying
 * thumbnails, names and original frames. A screen is sent either through the adapter's Send
 * callback for a multi-selection or by swiping a page up in the full-size preview pager. Both
 * paths first call ReductionItem to stop and unflag the screens sent before, and onBackPressed
 * clears the manager and ends the session.
 */
package com.jalvodor.eduteachercontrols.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.data.JsonList;
import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.adapter.SmartScreenPreviewPagerAdapter;
import com.jalvodor.eduteachercontrols.adapter.SmartScreenRecyclerViewAdapter;
import com.jalvodor.eduteachercontrols.application.TSmartScreenManager;
import com.jalvodor.eduteachercontrols.application.TSmartScreenMessage;
import com.jalvodor.eduteachercontrols.baseclass.BaseReceiveActivity;
import com.jalvodor.eduteachercontrols.config.AppConst;
import com.jalvodor.eduteachercontrols.config.AppConst.IntentDataKey;
import com.jalvodor.eduteachercontrols.config.AppConst.TeacherMsgType;
import com.jalvodor.eduteachercontrols.model.SmartScreen;
import com.jalvodor.eduteachercontrols.model.SmartScreenAdapterData;
import com.jalvodor.eduteachercontrols.socket.connect.NarrateTeacherConnect;
import com.jalvodor.eduteachercontrols.utils.weight.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartScreenActivity extends BaseReceiveActivity
{
    /**
     * Holds one adapter item per screen in TSmartScreenManager's list, rebuilt by
     * InitSmartScreenView. The grid shows changes made here after notifyDataSetChanged.
     */
    private List<SmartScreenAdapterData> m_listDatas = new ArrayList<SmartScreenAdapterData>();
    private SmartScreenRecyclerViewAdapter m_smartScreenAdapter;
    private SmartScreenPreviewPagerAdapter m_adapterPreview;
    private LinearLayout m_linearLayoutControl;
    private RecyclerView m_gridViewSmartScreen;
    private ViewPager m_viewPagerPreview;
    /** 左箭头的ui控件 */
    private ImageView m_ImageViewLeftArrow;
    /** 标题的ui控件 */
    private TextView m_TextViewTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_screen);
        m_linearLayoutControl = (LinearLayout) findViewById(R.id.linearLayoutControl);
        m_gridViewSmartScreen = (RecyclerView) findViewById(R.id.linearLayoutSmartScreen);

        m_smartScreenAdapter = new SmartScreenRecyclerViewAdapter(SmartScreenActivity.this, m_listDatas,
                new SmartScreenRecyclerViewAdapter.OnSmartScreenListener()
                {
                    @Override
                    public void Send(List<SmartScreenAdapterData> selectList)
                    {
                        // ReductionItem runs first so that the previously sent screens are stopped
                        // and unflagged before the new selection is marked sent. The ids are then
                        // collected in selection order into one message.
                        ReductionItem();
                        JsonList screenList = new JsonList();
                        for (SmartScreenAdapterData adapterData : selectList)
                        {
                            screenList.addNumber(adapterData.getSmartScreen().getScreenID());
                            adapterData.setIsSent(true);
                            adapterData.setSelected(false);
                        }
                        TSmartScreenMessage.ShowSmartScreenOriginalMulti(SmartScreenActivity.this, screenList);
                        TSmartScreenMessage.SetCurrentSmartScreen(SmartScreenActivity.this, screenList);
                        m_smartScreenAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Preview(int position)
                    {
                        // Asks every screen for original frames, fills the pager from the
                        // manager's list, and jumps without animation to the tapped position. The
                        // grid and the control bar are hidden while the preview is open.
                        TSmartScreenMessage.ShowAllSmartScreenOriginal(SmartScreenActivity.this);
                        m_adapterPreview.addAll(TSmartScreenManager.GetSmartScreenList());
                        m_viewPagerPreview.setCurrentItem(position, false);
                        m_viewPagerPreview.setVisibility(View.VISIBLE);
                        m_linearLayoutControl.setVisibility(View.GONE);
                        m_gridViewSmartScreen.setVisibility(View.GONE);
                    }

                    @Override
                    public void OnLongClickListener(int position)
                    {
                        // A long press selects that item and switches the adapter into select
                        // mode, from which Send later receives the chosen items.
                        m_listDatas.get(position).setSelected(true);
                        m_smartScreenAdapter.setIsSelectState(true);
                        m_smartScreenAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Refresh()
                    {
                        m_smartScreenAdapter.notifyDataSetChanged();
                    }

                   });

        // Three columns per row, so 7 screens fill rows of 3, 3 and 1. Scrolling is turned off in
        // both directions, so the grid stays fixed.
        GridLayoutManager mgr = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // 直接禁止水平滑动
                return false;
            }
            @Override
            public boolean canScrollVertically()
            {
                // 直接禁止垂直滑动
                return false;
            }
        };

        m_gridViewSmartScreen.setLayoutManager(mgr);
        m_gridViewSmartScreen.setAdapter(m_smartScreenAdapter);
        ImageView btnLockScreen = (ImageView) findViewById(R.id.buttonLock);
        ImageView btnCloseAll = (ImageView) findViewById(R.id.buttonClose);
        btnLockScreen.setOnClickListener(lockListener);
        btnCloseAll.setOnClickListener(closeListener);
        // 预览相关
        m_viewPagerPreview = (ViewPager) findViewById(R.id.ViewPagerPreview);
        m_adapterPreview = new SmartScreenPreviewPagerAdapter(this, onClickPreviewListener, onTouchPreviewListener);
        m_viewPagerPreview.setAdapter(m_adapterPreview);
        m_viewPagerPreview.addOnPageChangeListener(pageChangeListener);

        // 建立智慧屏相关的消息
        TSmartScreenMessage.OpenSmartScreen(this);
        /** 左箭头的ui控件 */
        m_ImageViewLeftArrow = (ImageView) findViewById(R.id.ImageViewLeftArrow);
        m_ImageViewLeftArrow.setVisibility(View.VISIBLE);
        m_ImageViewLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        /** 标题的ui控件 */
        m_TextViewTitle = (TextView) findViewById(R.id.TextViewTitle);
        m_TextViewTitle.setText(R.string.smart_screen);
        // This runs after m_smartScreenAdapter is assigned, because InitSmartScreenView calls
        // notifyDataSetChanged on it.
        InitSmartScreenView();
    }

    @Override
    protected void onCallback(Intent intent)
    {
        super.onCallback(intent);
        String action = intent.getAction();
        if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SMART_SCREEN_THUMB))
        {// 智慧屏缩略图
            // -1 stands for a missing screen id, and the message is then ignored.
            int nScreenID = intent.getIntExtra(IntentDataKey.SMART_SCREEN_SCREENID, -1);
            if (nScreenID == -1)
            {
                return;
            }
            String imagePath = intent.getStringExtra(IntentDataKey.IMAGE_DATA);
            // The image bytes are read from the path carried in the broadcast, not from the intent
            // itself.
            byte[] imageData = NarrateTeacherConnect.getData(imagePath);

            SmartScreen smart = new SmartScreen(nScreenID, imageData);
            // A new id is added to the manager and the whole grid is rebuilt, which resets every
            // item's sent and selected flags to false.
            if (!TSmartScreenManager.IsHaveScreen(nScreenID))
            {
                TSmartScreenManager.Add(smart);
                InitSmartScreenView();
            }
            else
            {
                // A known id only has its thumbnail replaced, in the manager and in the matching
                // grid item, so the other items keep their flags.
                TSmartScreenManager.UpdateImageThumb(smart.getScreenID(), smart.getImageThumb());
                UpdateThumbView(smart);
            }
        }
        else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.BEGIN_SMART_DISCUSSING_TOHODLERTEACHER))
        {// 不处理
        }
        else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.UPDATE_GROUPNAME_TOHOLDTEACHER))
        {// 获取智慧屏名称
            int nScreenID = intent.getIntExtra(IntentDataKey.SMART_SCREEN_SCREENID, -1);
            if (nScreenID == -1)
            {
                return;
            }
            String screenName = intent.getStringExtra(IntentDataKey.SMART_SCREEN_SCREEN_NAME);
            // The name is stored in the manager first, because UpdateGroupName reads it back from
            // there.
            TSmartScreenManager.UpdateScreenName(nScreenID, screenName);
            UpdateGroupName(nScreenID);
        }
        else if (action.equals(AppConst.BroadcastConfig.BROADCAST_PREFIX + TeacherMsgType.SMART_SCREEN_ORIGINAL))
        {// 智慧屏推送原始帧
            int nScreenID = intent.getIntExtra(IntentDataKey.SMART_SCREEN_SCREENID, -1);
            if (nScreenID == -1)
            {
                return;
            }
            String imagePath = intent.getStringExtra(IntentDataKey.IMAGE_DATA);
            byte[] imageData = NarrateTeacherConnect.getData(imagePath);
            // Original frames for ids the manager does not hold are dropped, even though the bytes
            // were already read.
            if (!TSmartScreenManager.IsHaveScreen(nScreenID))
            {
                return;
            }
            TSmartScreenManager.UpdateImageOriginal(nScreenID, imageData);
            // Redraws the preview pages so that the new original frame shows.
            m_adapterPreview.notifyDataSetChanged();
        }
    }

    /**
     * Copies the manager's stored name into the first grid item with the same id, then redraws. It
     * does nothing if the manager has no such screen.
     */
    private void UpdateGroupName(int nScreenID)
    {
        // 更新名称
        SmartScreen screen = TSmartScreenManager.GetSmartScreenByID(nScreenID);
        if (screen == null)
        {
            return;
        }

        for (int i = 0; i < m_listDatas.size(); i++)
        {
            if (screen.getScreenID() == m_listDatas.get(i).getSmartScreen().getScreenID())
            {
                m_listDatas.get(i).getSmartScreen().setScreenName(screen.getScreenName());
                break;
            }
        }
        m_smartScreenAdapter.notifyDataSetChanged();
    }

    /**
     * The new thumbnail is always stored in the matching item, but the grid is redrawn only while
     * the adapter's isAllowPlay is true. Otherwise the change waits for the next redraw.
     */
    private void UpdateThumbView(SmartScreen screen)
    {
        // 更新缩略图
        for (int i = 0; i < m_listDatas.size(); i++)
        {
            if (screen.getScreenID() == m_listDatas.get(i).getSmartScreen().getScreenID())
            {
                m_listDatas.get(i).getSmartScreen().setImageThumb(screen.getImageThumb());
                break;
            }
        }
        if (m_smartScreenAdapter.isAllowPlay())
        {
            m_smartScreenAdapter.notifyDataSetChanged();
        }

    }

    private void InitSmartScreenView()
    {
        // Clearing first keeps exactly one item per screen, and every rebuilt item starts as not
        // sent and not selected.
        m_listDatas.clear();
        List<SmartScreen> list = TSmartScreenManager.GetSmartScreenList();
        for (SmartScreen smartScreen : list)
        {
            SmartScreenAdapterData data = new SmartScreenAdapterData(smartScreen, false, false);
            m_listDatas.add(data);
        }
        // The grid is told of every rebuild, even during a swipe send, or it keeps the old count.
        m_smartScreenAdapter.notifyDataSetChanged();
    }

    // 锁屏监听
    private View.OnClickListener lockListener = new View.OnClickListener()
    {
        // The view's tag holds the next action. A null tag means lock, so the first tap locks and
        // stores false, the next tap unlocks and stores true, and so on.
        public void onClick(View view)
        {
            ImageView btnLockScreen = (ImageView) view;
            Boolean bLock = true;
            if (view.getTag() != null)
                bLock = (Boolean) (view.getTag());

            if (bLock)
            { // 锁定屏幕
                TSmartScreenMessage.LockScreen(SmartScreenActivity.this);
                btnLockScreen.setBackgroundResource(R.drawable.smart_screen_lock_state);
            }
            else
            {// 解锁屏幕
                TSmartScreenMessage.UnLockScreen(SmartScreenActivity.this);
                btnLockScreen.setBackgroundResource(R.drawable.smart_screen_unlock_state);
            }
            view.setTag(!bLock);
        }
    };

    // 关闭监听
    private View.OnClickListener closeListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // Stops the current screen, then clears the sent flags, stops their original
            // frames and redraws the grid without the sent marks.
            TSmartScreenMessage.SetStopCurrentSmartScreen(SmartScreenActivity.this);
            ReductionItem();
            m_smartScreenAdapter.notifyDataSetChanged();
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        // Converts the page position into a 1-based index. With 4 screens, position 3 gives nPage
        // 4, 4 % 4 is 0, so the index is 4. Position 5 gives 6 % 4, so the index is 2 and the
        // toast reads " 2 / 4 ".
        @Override
        public void onPageSelected(int position)
        {
            int nPage = position + 1;
            int nIndex = nPage % TSmartScreenManager.size() == 0 ? TSmartScreenManager.size() : nPage
                    % TSmartScreenManager.size();
            ToastUtils.showToast(SmartScreenActivity.this, " " + nIndex + " / " + TSmartScreenManager.size() + " ");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };
    /**
     * A tap on a preview page leaves the preview without sending anything, and it stops the
     * original frames that Preview started.
     */
    private View.OnClickListener onClickPreviewListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 停止原始帧的接受
            TSmartScreenMessage.StopAllSmartScreenOriginal(SmartScreenActivity.this);
            m_viewPagerPreview.setVisibility(View.GONE);
            m_linearLayoutControl.setVisibility(View.VISIBLE);
            m_gridViewSmartScreen.setVisibility(View.VISIBLE);
        }
    };
    /**
     * These hold the Y of the finger going down and coming up, compared on ACTION_UP to detect an
     * upward swipe.
     */
    private float m_PreviewPosY = 0.0f;
    private float m_CurPreviewPosY = 0.0f;
    private View.OnTouchListener onTouchPreviewListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(final View view, MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    m_PreviewPosY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    m_CurPreviewPosY = event.getY();
                    // Sends only on an upward move of more than 20 pixels. For example, down at
                    // 500 and up at 470 gives 30 and sends, while a smaller or downward move falls
                    // through to return false.
                    if ((m_PreviewPosY - m_CurPreviewPosY) > 20)
                    {// 推到大屏上
                        // Leaving the preview stops the original frames that it started.
                        TSmartScreenMessage.StopAllSmartScreenOriginal(SmartScreenActivity.this);
                        ReductionItem();
                        JsonList screenList = new JsonList();
                        // The page view's id is read as the screen id. It is captured as final
                        // because the animation listener uses it after this method returns.
                        final int nScreenID = view.getId();
                        // The page slides from its current offset to -3000 over 1000 ms. The grid
                        // comes back and the item is marked sent only in onAnimationEnd, while the
                        // show messages below go out at once.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(),
                                -3000f);
                        animator.addListener(new Animator.AnimatorListener()
                        {

                            @Override
                            public void onAnimationStart(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                m_viewPagerPreview.setVisibility(View.GONE);
                                m_linearLayoutControl.setVisibility(View.VISIBLE);
                                m_gridViewSmartScreen.setVisibility(View.VISIBLE);
                                for (SmartScreenAdapterData adapterData : m_listDatas)
                                {
                                    if (adapterData.getSmartScreen().getScreenID() == nScreenID)
                                    {
                                        adapterData.setIsSent(true);
                                        adapterData.setSelected(false);
                                    }
                                }
                                m_smartScreenAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation)
                            {

                            }
                        });
                        animator.setDuration(1000);
                        animator.start();

                        // The messages are sent straight after the animation starts, without
                        // waiting for it to finish.
                        screenList.addNumber(nScreenID);
                        TSmartScreenMessage.ShowSmartScreenOriginalMulti(SmartScreenActivity.this, screenList);
                        TSmartScreenMessage.SetCurrentSmartScreen(SmartScreenActivity.this, screenList);
                        // Returning true consumes this up event, so the preview's click listener
                        // does not also close the preview.
                        return true;
                    }
                    break;
            }
            // Returning false leaves every other event to the view's own handling, including the
            // tap that triggers onClickPreviewListener.
            return false;
        }
    };

    /**
     * Collects the ids of items marked sent, clears their flags, and sends one stop message only
     * if at least one was found. It does not redraw, so each caller calls notifyDataSetChanged
     * itself, the swipe path doing so at the end of its animation.
     */
    private void ReductionItem()
    {
        // 将已发送屏幕的状态还原并停止其原始帧
        JsonList list = new JsonList();
        for (SmartScreenAdapterData adapterData : m_listDatas)
        {
            if (adapterData.isSent())
            {
                list.addNumber(adapterData.getSmartScreen().getScreenID());
                adapterData.setIsSent(false);
            }
        }
        if (list.size() > 0)
        {
            TSmartScreenMessage.StopSmartScreenOriginalMulti(SmartScreenActivity.this, list);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The back key and the left arrow both clear the manager and stop the smart-screen
        // session.
        TSmartScreenManager.Clear();
        TSmartScreenMessage.SetStopCurrentSmartScreen(SmartScreenActivity.this);
        TSmartScreenMessage.StopSmartScreen(this);
        super.onBackPressed();
    }
}
