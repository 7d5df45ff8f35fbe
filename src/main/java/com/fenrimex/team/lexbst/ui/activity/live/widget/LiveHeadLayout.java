/*
 * A live-room header view that shows the host's avatar, nickname and viewer count, a follow
 * button, a close button and a horizontal strip of viewer avatars. Callers push state in through
 * the public setters and receive taps back through one onLiveHeadListener. A close tap calls
 * onClose, and a follow tap calls onFollow. A header tap calls onHead with the stored url, the
 * shown nickname, the follow status and the level bean. An avatar tap calls onBan with that
 * avatar's bean. The avatar strip grows in two ways: bulk appends at the end, and single inserts
 * at the front that skip duplicates and the host id and keep at most ten entries.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAvatarAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAvatarBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseChatLevelBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class LiveHeadLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Upper bound on the avatar list, enforced only by addItem; setData appends without checking
     * it.
     */
    private static final int TOP_STORGE_MEMBER = 10;
    private Context mContext;
    private CircleImageView civHead;
    private TextView tvFollow;
    private ImageView ivClose;
    private TextView tvNickName;
    private TextView tWatchNum;
    private RecyclerView rvAvatar;
    private LiveAvatarAdapter adapter;
    private onLiveHeadListener mListener;
    private String mStatus;
    private boolean mIsSelf;
    private UseChatLevelBean mLevelBean;
    private String mUrl;
    private String mAnchorId;


    /**
     * Inflation must come first because initView looks up the inflated children, and initAdapter
     * needs rvAvatar from initView.
     */
    public LiveHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_live_head, this);
        initView();
        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAvatar.setLayoutManager(linearLayoutManager);
        adapter = new LiveAvatarAdapter();
        adapter.bindToRecyclerView(rvAvatar);
        // With no listener set, avatar taps are ignored.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mListener != null){
                    // The cast assumes the adapter holds only LiveAvatarBean items, which both
                    // addItem and setData guarantee.
                    LiveAvatarBean item = (LiveAvatarBean) adapter.getItem(position);
                    mListener.onBan(item);
                }
            }
        });
    }

    private void initView() {
        civHead = findViewById(R.id.civ_head);
        tvFollow = findViewById(R.id.tv_follow);
        tvNickName = findViewById(R.id.tv_nick_name);
        tWatchNum = findViewById(R.id.tv_watch_num);
        rvAvatar = findViewById(R.id.rv_avatar);
        ivClose = findViewById(R.id.iv_close);

        ivClose.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        // The whole header row routes its taps to onClick, where they become onHead.
        findViewById(R.id.ll_head).setOnClickListener(this);
    }

    /**
     * Appends after the current last item. A null or empty list is ignored. There is no cap and no
     * duplicate or host check here, so the list can exceed TOP_STORGE_MEMBER.
     */
    public void setData(List<LiveAvatarBean> data) {
        if (data != null && data.size() > 0){
            //暂无上限数目
            adapter.addData(adapter.getItemCount(), data);
        }
    }

    public void setUseLevel(UseChatLevelBean levelBean) {
        mLevelBean = levelBean;
    }

    /**
     * Only the exact string "0" shows the follow label; any other value, including null, shows the
     * followed label. The raw status is kept for onHead and getStatus.
     */
    public void setFollow(String status) {
        mStatus = status;
        if ("0".equals(mStatus)){
            tvFollow.setText("+关注");
        }else{
            tvFollow.setText("已关注");
        }
    }

    /**
     * Hides the follow button for the viewer's own room, and the flag also blocks onHead. isAnchor
     * sets the same button's visibility, so whichever of the two runs last decides it.
     */
    public void isSelf(boolean isSelf) {
        mIsSelf = isSelf;
        tvFollow.setVisibility(isSelf?GONE:VISIBLE);
    }

    /**
     * Returns false and changes nothing when the id equals the host id from isAnchor or is already
     * in the list. Otherwise it inserts at the front and scrolls there. Both item and listed beans
     * must have non-null ids. Before isAnchor runs, mAnchorId is null, so no id is filtered as the
     * host.
     */
    public boolean addItem(LiveAvatarBean item) {
        if (item.getId().equals(mAnchorId))return false;
        //判断之前是否存在
        if (adapter.getData().size() > 0){
            for (LiveAvatarBean bean : adapter.getData()) {
                if (bean.getId().equals(item.getId())){
                    return false;
                }
            }
        }
        adapter.addData(0, item);
        rvAvatar.smoothScrollToPosition(0);
        //获取头部数量，如果>要求值，则remove掉最后一个
        List<LiveAvatarBean> data = adapter.getData();
        // Example: with 10 avatars, an insert makes 11, and remove(10) drops the entry at the
        // tail, so the newest ten stay.
        if (data.size() > TOP_STORGE_MEMBER){
            adapter.remove(TOP_STORGE_MEMBER);
        }
        return true;
    }

    /**
     * Scans the whole list and keeps the last matching index, so only one entry is removed even if
     * the id appears twice. An unknown uid leaves the list unchanged.
     */
    public void removeItem(String uid) {
        int removePosition = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            LiveAvatarBean item = adapter.getItem(i);
            if (item.getId().equals(uid)){
                removePosition = i;
            }
        }
        if (removePosition != -1){
            adapter.remove(removePosition);
        }
    }

    public void setTitle(String url, String nickname) {
        // The url is kept so a header tap can hand it to onHead.
        mUrl = url;
        ImageUtil.loadImageMemory(mContext, url, civHead);
        tvNickName.setText(nickname);
    }

    public void setWatchNum(String mine_audience) {
        tWatchNum.setText(mine_audience);
    }

    /**
     * In the host's own room the close button gets the shut-down icon and follow is hidden.
     * anchorId is what addItem uses to keep the host out of the avatar strip.
     */
    public void isAnchor(boolean isAnchor, String anchorId) {
        ivClose.setImageResource(isAnchor?R.drawable.icon_live_shut_down:R.drawable.icon_live_close);
        tvFollow.setVisibility(isAnchor?GONE:VISIBLE);
        mAnchorId = anchorId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                if (mListener != null){
                    mListener.onClose();
                }
                break;
            case R.id.tv_follow:
                // A hidden follow button never reports a follow.
                if (tvFollow.getVisibility() == VISIBLE){
                    if (mListener != null){
                        mListener.onFollow();
                    }
                }
                break;
            case R.id.ll_head:
                // The nickname is read back from the TextView, so it reflects the last setTitle.
                if (mListener != null && !isSelf()){
                    mListener.onHead(mUrl, tvNickName.getText().toString(), mStatus, mLevelBean);
                }
                break;
        }
    }

    public void setOnLiveHeadListener(onLiveHeadListener listener){
        mListener = listener;
    }

    private boolean isSelf() {
        return mIsSelf;
    }

    public String getStatus() {
        return mStatus;
    }

    public interface onLiveHeadListener{
        void onClose();
        void onHead(String url, String nickname, String status, UseChatLevelBean levelBean);
        void onFollow();
        void onBan(LiveAvatarBean item);
    }
}
