/*
 * Shows a paged list of audio tracks from /mall/goods/audioList, plays a track when it is tapped,
 * and sets the chosen track's id and name as the activity result. Setup builds the views, wires
 * the adapter for load-more and item taps, then requests page 1. Pull-to-refresh resets the page
 * and the selection, and load-more advances the page. The shared page counter decides in setData
 * whether a response replaces the list or is appended to it. Playback goes through the
 * MediaManager singleton, which is paused, resumed and released along with the activity's
 * lifecycle and its exits.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MusicDataBean;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddMusicActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private RecyclerView rv_music;
    private SmartRefreshLayout srl_music;
    private MUsicAdepter mUsicAdepter = null;
    /**
     * A 1-based page number sent with each request. setData checks whether it equals 1 to tell a
     * fresh list from an appended page.
     */
    private int page = 1;
    /**
     * An empty string means nothing is selected, which the confirm tap checks with
     * TextUtils.isEmpty.
     */
    private String audio_id = "";
    private String audio_name = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_music;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdepter();
        getData();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("添加音乐");
        findViewById(R.id.ll_back).setOnClickListener(this);
        rv_music = findViewById(R.id.rv_music);
        TextView tv_add_music = findViewById(R.id.tv_add_music);
        srl_music = findViewById(R.id.srl_music);
        tv_add_music.setOnClickListener(this);
        srl_music.setOnRefreshListener(this);
    }


    /**
     * Ends the pull-to-refresh animation. It is called both from the request's finish callback and
     * when building the request throws.
     */
    private void stopRefresh() {
        if (srl_music != null) {
            srl_music.finishRefresh();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so setData sees a page above 1 and appends the
        // results.
        page++;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Playback is stopped and released before leaving, whether the user goes back or
                // confirms.
                stop();
                finish();
                break;
            case R.id.tv_add_music:
                // Confirm needs a track that is selected at this moment. After tapping the playing
                // track a second time, audio_id is empty again and the toast is shown.
                if (TextUtils.isEmpty(audio_id)) {
                    toast("请选择要添加的音乐");
                    return;
                }
                stop();
                returnSelection();
                break;
        }
    }

    private void stop() {
        try {
            MediaManager.getIncetance().stopPlayer();
            MediaManager.release();
            MediaManager.getIncetance().releaseFilePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdepter() {
        mUsicAdepter = new MUsicAdepter();
        rv_music.setLayoutManager(new LinearLayoutManager(this));
        mUsicAdepter.openLoadAnimation();
        rv_music.setAdapter(mUsicAdepter);
        mUsicAdepter.setOnLoadMoreListener(this, rv_music);

        mUsicAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is cleared first and set again only when the tapped item goes from
                // unselected to selected.
                audio_id = "";
                audio_name = "";
                // For example, with four items, item 0 playing and position 2 tapped: items 0 and
                // 1 pause the player and are deselected, item 2 starts its href and is marked, and
                // item 3 is only deselected.
                for (int i = 0; i < mUsicAdepter.getData().size(); i++) {
                    MusicDataBean.ListBean bean = mUsicAdepter.getData().get(i);
                    if (position == i) {
                        // Tapping the already selected item pauses it rather than replaying it,
                        // and leaves nothing selected.
                        if (bean.isClick()) {
                            MediaManager.getIncetance().puasePlayer();
                            bean.setClick(false);
                        } else {
                            audio_id = bean.getId();
                            audio_name = bean.getName();
                            playAudio(bean.getHref());
                            playAudio(bean.getHref());
                            bean.setClick(true);
                        }
                    } else {
                        // All other items are deselected, and the player is paused only before the
                        // tapped track starts, so at most one item is ever marked as clicked.
                        if (i < position) {
                            MediaManager.getIncetance().puasePlayer();
                        }
                        bean.setClick(false);
                    }
                }
                // A full refresh redraws every row's icon, since several items may have changed
                // state in one tap.
                mUsicAdepter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh drops playback and the selection along with returning to page 1, because the
        // reloaded list clears every click flag.
        stop();
        page = 1;
        audio_id = "";
        audio_name = "";
        getData();
    }

    private void getData() {
        try {
            Map<String, String> params = new HashMap<>();
            // The page goes as text and the keyword is empty. Unlike the template screen, the
            // fourth argument here is an empty string.
            params.put("page", page + "");
            params.put("keyword", "");
            JSONObject data = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/goods/audioList", data.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    stopRefresh();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopRefresh();

        }
    }

    private void setData(String result) {
        try {
            // The first parse reads only the code. The typed TypeToken parse runs only on success,
            // so that info can be cast to MusicDataBean.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);

            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<MusicDataBean>>() {
                }.getType());

                List<MusicDataBean.ListBean> dataBeanList = ((MusicDataBean) baseBean.getInfo()).getList();
                if (page == 1) {
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            // Click flags from the server are reset, so a fresh page 1 starts with
                            // nothing marked, matching the cleared audio_id.
                            if (dataBeanList.get(i).isClick()) {
                                dataBeanList.get(i).setClick(false);
                            }
                        }

                        mUsicAdepter.setNewData(dataBeanList);
                        // A first page with fewer than 5 items ends paging at once. For example, 3
                        // items means no load-more request follows.
                        if ((((MusicDataBean) baseBean.getInfo()).getList()).size() < 5) {
                            mUsicAdepter.loadMoreEnd();
                        }
                    } else {
                        // An empty or missing first page clears the list and shows the empty
                        // layout.
                        mUsicAdepter.setNewData(null);
                        mUsicAdepter.setEmptyView(R.layout.layout_empty_view);
                    }

                } else {
                    // Later pages are appended. An empty page ends paging, and any other size
                    // leaves load-more open for the next page.
                    mUsicAdepter.addData(dataBeanList);
                    if ((((MusicDataBean) baseBean.getInfo()).getList()).size() <= 0) {
                        mUsicAdepter.loadMoreEnd();
                    } else {
                        mUsicAdepter.loadMoreComplete();
                    }

                }
            } else {
                // A non-zero code shows the server message. Parse failures are only logged.
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, and onResume calls
        // startPlayer to continue it.
        MediaManager.getIncetance().puasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.getIncetance().startPlayer();
    }

    private void returnSelection() {
        // Sets result code 0 with the selected id and name as string extras. This is reached only
        // when audio_id is non-empty.
        Intent intent = new Intent();
        intent.putExtra("audio_id", audio_id);
        intent.putExtra("audio_name", audio_name);
        setResult(0, intent);
        finish();
    }


    private void playAudio(String href) {
        // The completion listener calls playAudio again with the same href, so a selected track
        // loops until it is paused or stopped.
        MediaManager.getIncetance().playSound(href, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //循环播放
                playAudio(href);
            }
        });
    }


    /**
     * Binds each track's name and shows the selected or normal icon according to the item's click
     * flag. The item-click handler and setData keep that flag up to date.
     */
    public class MUsicAdepter extends BaseQuickAdapter<MusicDataBean.ListBean, BaseViewHolder> {


        MUsicAdepter() {
            super(R.layout.music_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicDataBean.ListBean item) {
            helper.setText(R.id.tv_music_name, item.getName());

            if (item.isClick()) {
                helper.setBackgroundRes(R.id.img_state_icon, R.drawable.market_cat_select_true);
            } else {
                helper.setBackgroundRes(R.id.img_state_icon, R.drawable.market_cat_select_normal);
            }
        }
    }


}
