/*
 * Shows smart screens as a grid of cards and turns touches into three actions: a tap previews one
 * screen, a long press starts a multi-selection of up to four cards, and an upward swipe sends the
 * selected cards. onBindViewHolder fills each card and attaches a long-click listener and a touch
 * listener. These listeners share the adapter's fields: the selection list, the select-state and
 * long-click flags, and the send lock. A swipe animates every selected card upward, and a new
 * thread waits 800 ms and posts to m_handler, which calls Send, clears the selection and unlocks
 * sending.
 */
package com.jalvodor.eduteachercontrols.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodor.eduteachercontrols.R;
import com.jalvodor.eduteachercontrols.baseclass.BaseViewHolder;
import com.jalvodor.eduteachercontrols.model.SmartScreen;
import com.jalvodor.eduteachercontrols.model.SmartScreenAdapterData;

import java.util.ArrayList;
import java.util.List;

public class SmartScreenRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * One pair of position fields serves every card, so each swipe is measured from whichever card
     * last received ACTION_DOWN.
     */
    private float mPosY = 0f;		//down坐标（View刚被按下时的坐标）
    private float mCurPosY = 0f;	//up坐标（手指抬起时的坐标）
    private Context m_Context;
    private List<SmartScreenAdapterData> m_data;
    private OnSmartScreenListener m_SmartScreenListener;
    /**
     * Set by a long press so that the ACTION_UP ending that press is swallowed instead of being
     * handled again as a tap.
     */
    private boolean m_bIsLongClicked;
    /**
     * Cards chosen for the next send, in the order they were added; the tap path caps it at four,
     * and m_handler empties it after each send.
     */
    private List<SmartScreenAdapterData> m_listSelectedScreens;
    /**
     * True while multi-selection is active; it changes the card styling and makes taps toggle
     * selection instead of previewing.
     */
    private boolean m_bIsSelectState;
    /**
     * Cleared when a swipe starts a send and restored only in m_handler, so swipes in the meantime
     * fall through to the tap branch.
     */
    private boolean m_bIsAllowPlay = true; // 滑动发送期间不允许再次滑动
    /**
     * Created without a Looper argument, so its callback runs on the looper of the thread that
     * constructs the adapter, not on the thread that sleeps before posting.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_bIsAllowPlay = true; // 可以发送了
            // The same list object is passed to Send and cleared on the next line, so anything
            // Send keeps a reference to is empty afterwards.
            m_SmartScreenListener.Send(m_listSelectedScreens); // 发送推屏
            m_listSelectedScreens.clear(); // 清空选中的屏幕
            return false;
        }
    });

    public SmartScreenRecyclerViewAdapter(Context context, List<SmartScreenAdapterData> datas, OnSmartScreenListener listener) {
        m_Context = context;
        m_data = datas;
        m_listSelectedScreens = new ArrayList<SmartScreenAdapterData>();
        m_SmartScreenListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.createViewHolder(m_Context, parent, R.layout.smart_screen_frame_item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Holders are never recycled, so each card's view stays tied to the data item captured by
        // its listeners and by setAnimatorView.
        holder.setIsRecyclable(false);
        // A position beyond the current data list leaves the card unbound.
        if (position >= m_data.size()) {
            return;
        }
        final View view = holder.getItemView();
        final SmartScreenAdapterData data = m_data.get(position);
        final SmartScreen smartScreen = data.getSmartScreen();
        int nID = smartScreen.getScreenID();
        final ImageView imageViewThumb = (ImageView) holder.getView(R.id.imageViewThumb);
        TextView textViewName = (TextView) holder.getView(R.id.textViewSmartScreenName);
        final RelativeLayout linearLayoutImage = (RelativeLayout) holder.getView(R.id.linearLayoutImage);
        final RelativeLayout relativeLayoutSended = (RelativeLayout) holder.getView(R.id.relativeLayoutSended);
        final RelativeLayout relativeLayoutSelected = (RelativeLayout) holder.getView(R.id.relativeLayoutSelected);

        // Stores this card's image layout on its data item so that a swipe on any card can animate
        // every selected card.
        data.setAnimatorView(linearLayoutImage);

        byte[] bytes = smartScreen.getImageThumb();
        // With no thumbnail bytes the image view keeps its current image.
        if (bytes != null) {
            Bitmap bmScreen = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageViewThumb.setImageBitmap(bmScreen);
        }

        // Builds the label from the screen ID and name; for example, ID 3 gives 第3组 followed by a
        // space and the screen name.
        textViewName.setText("第" + nID + "组 " + smartScreen.getScreenName());

        // Outside select state the selected overlay's visibility is left as it is.
        if (m_bIsSelectState) {
            if (data.isSelected()) {
                relativeLayoutSelected.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutSelected.setVisibility(View.GONE);
            }
        }

        // 如果已经推屏，且不是选中状态，则背景变化
        if (!data.isSent() || m_bIsSelectState) {
            // During selection every card, sent or not, gets the normal border, black text and no
            // sent badge; sent styling applies only outside select state.
            view.setBackgroundResource(R.drawable.smart_screen_border);
            relativeLayoutSended.setVisibility(View.GONE);
            textViewName.setTextColor(Color.BLACK);
        } else {
            view.setBackgroundResource(R.drawable.smart_screen_sended_border);
            relativeLayoutSended.setVisibility(View.VISIBLE);
            textViewName.setTextColor(Color.parseColor("#666666"));
        }

        // A long press on an unsent, unselected card adds it to the selection and enters select
        // state. Returning false leaves the event unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (data.isSent() || data.isSelected()) {
                    return false;
                }

                m_listSelectedScreens.add(data);
                m_SmartScreenListener.OnLongClickListener(position);
                // Tells the ACTION_UP that ends this press to do nothing else.
                m_bIsLongClicked = true;
                m_bIsSelectState = true;
                relativeLayoutSelected.setVisibility(View.VISIBLE);

                return false;
            }
        });

        // Returning false for most events lets the view's own handling, including long-press
        // detection, still receive them.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Y grows downward, so a down at 300 and an up at 270 gives 300 - 270 = 30
                        // > 20, which is an upward swipe. A 10-pixel move or any downward move
                        // falls into the tap branch.
                        mCurPosY = event.getY();
                        // 向上滑动超过20像素则发送推屏
                        if ((mPosY - mCurPosY) > 20 && m_bIsAllowPlay) {
                            // Outside select state a sent card cannot be sent again, so the event
                            // is consumed and nothing changes.
                            if (data.isSent() && !m_bIsSelectState) {
                                return true;
                            }

                            // A swipe on an unselected card still sends it, together with any
                            // cards already selected.
                            if (!m_listSelectedScreens.contains(data)) {
                                m_listSelectedScreens.add(data);
                            }

                            // The touched card's current offset is the start and end point for
                            // every selected card's animation.
                            float fCurTranslationY = v.getTranslationY();
                            // Select state ends and sending locks before the animations start, so
                            // touches during the 800 ms wait are handled as taps or previews.
                            m_bIsSelectState = false;
                            m_bIsAllowPlay = false;

                            // A card whose view was never bound has no animator view and is sent
                            // without animation.
                            for (SmartScreenAdapterData selectedData : m_listSelectedScreens) {
                                View animatorView = selectedData.getAnimatorView();
                                if (animatorView == null) {
                                    continue;
                                }
                                // The touched card's sent badge is the one passed to each
                                // animation.
                                translationYAnimator(animatorView, fCurTranslationY, relativeLayoutSended);
                            }

                            // Waits 800 ms of the 1000 ms animation on a new thread, then posts an
                            // empty message so m_handler sends while the cards are still moving.
                            // An interruption only cuts the wait short; the message is still
                            // posted.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(800); // 动画时长为1秒，延时800毫秒后发送
                                    }
                                    catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Message message = Message.obtain();
                                    m_handler.sendMessage(message);
                                }
                            }).start();
                        } else {
                            // Swallows the ACTION_UP that ends a long press, which has already
                            // added the card.
                            if (m_bIsLongClicked) {
                                m_bIsLongClicked = false;
                                return true;
                            }
                            if (m_bIsSelectState) {
                                if (!data.isSelected()) {
                                    // When four cards are already chosen, a fifth is refused with
                                    // a toast. The break skips the reset below, so the flag is
                                    // cleared here.
                                    if (m_listSelectedScreens.size() >= 4) {
                                        m_bIsLongClicked = false;
                                        Toast.makeText(m_Context, m_Context.getResources().getString(R.string.screen_select_count_limit), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    m_listSelectedScreens.add(data);
                                } else {
                                    if (m_listSelectedScreens.contains(data)) {
                                        m_listSelectedScreens.remove(data);
                                    }
                                }

                                // Deselecting the last card ends select state.
                                if (m_listSelectedScreens.size() == 0) {
                                    m_bIsSelectState = false;
                                }

                                // The flag flips after the list is updated, and Refresh lets the
                                // listener redraw the cards with the new state.
                                data.setSelected(!data.isSelected());
                                m_SmartScreenListener.Refresh();
                            } else {
                                // Outside select state a plain tap previews this card's screen.
                                m_SmartScreenListener.Preview(position);
                            }
                        }

                        // Every ACTION_UP that reaches this point clears the long-press flag.
                        m_bIsLongClicked = false;
                        break;
                }

                return false;
            }
        });
    }

    /**
     * 属性动画Y轴
     *
     * @param view 执行动画的控件
     * @param fCurTranslationY 起始Y轴偏移
     * @param viewSended 已发送的控件
     */
    private void translationYAnimator(final View view, final float fCurTranslationY, final View viewSended) {
        // clearAnimation stops view Animations, not ObjectAnimators already running on the same
        // view.
        view.clearAnimation();
        // Animates from the current offset to -1000 pixels, which moves the view upward, over 1000
        // ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fCurTranslationY, -1000f);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 显示已发送并恢复控件位置
                viewSended.setVisibility(View.VISIBLE);
                // Restoring the start offset puts the card back in place after it has moved out,
                // with the sent badge now showing.
                view.setTranslationY(fCurTranslationY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    @Override
    public int getItemCount() {
        return m_data.size();
    }

    public boolean isSelectState() {
        return m_bIsSelectState;
    }

    public void setIsSelectState(boolean m_bIsSelectState) {
        this.m_bIsSelectState = m_bIsSelectState;
    }

    /**
     * False from the start of a swipe send until m_handler has called Send.
     */
    public boolean isAllowPlay() {
        return m_bIsAllowPlay;
    }

    /**
     * Callbacks the host supplies: OnLongClickListener when a long press starts selection, Refresh
     * after a tap changes selection, Preview on a tap outside select state, and Send with the
     * cards of a completed swipe.
     */
    public interface OnSmartScreenListener {
        public void OnLongClickListener(int position);

        public void Refresh();

        public void Preview(int position);

        public void Send(List<SmartScreenAdapterData> data);
    }
}
