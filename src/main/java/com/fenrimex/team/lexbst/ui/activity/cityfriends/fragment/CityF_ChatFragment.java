/*
 * Shows the user's chat conversations in a list whose rows can be left open (getOpenSize) and
 * expose a delete callback, and pushes an unread count to the home page activity. init runs its
 * steps in order: views, then the adapter over conversationList, then the presenter, which loads
 * conversations and reports back through the ConversationView methods. Deletions come from the
 * presenter by identify, or from the adapter's delete button through a confirmation dialog; both
 * paths end in refresh, which re-sorts and redraws. Taps open a chat or a friend's detail, and
 * results from the detail or like screens switch the home page to the male or female list.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.chatmodel.Conversation;
import com.fenrimex.team.lexbst.immanager.chatmodel.NomalConversation;
import com.fenrimex.team.lexbst.immanager.util.PushUtil;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityFLikeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_friendsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.ui.activity.imactivity.presenter.ConversationPresenter;
import com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures.ConversationView;
import com.fenrimex.team.lexbst.ui.adepter.ChatAdapter_Cp;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.widge.DeleteConversationDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CityF_ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChatAdapter_Cp.DeleteConverSationListner, View.OnClickListener, ConversationView, ChatAdapter_Cp.AvaterClickListner {

    /**
     * The adapter and every handler here share this list; positions from the list view and from
     * adapter callbacks index straight into it, so any change must be followed by refresh to keep
     * positions aligned with the rows shown.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    private ListView chat_lv;
    private ChatAdapter_Cp chatAdapter;
    private DeleteConversationDialog deleteConversationDialog;

    private ConversationPresenter presenter;

    public CityF_ChatFragment() {
    }


    public static CityF_ChatFragment getInstance() {
        return new CityF_ChatFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cityf_chat;
    }

    @Override
    public void init(View view) {
        initView(view);
        initRv();
        initEvent();
        // initEvent must run first, because initPresent calls the presenter that initEvent
        // creates.
        initPresent();
        initDialog();
    }

    private void initView(View view) {
        chat_lv = view.findViewById(R.id.chat_lv);
        view.findViewById(R.id.to_like_a).setOnClickListener(this);
    }

    private void initRv() {
        chatAdapter = new ChatAdapter_Cp(mContext, conversationList);
        chat_lv.setAdapter(chatAdapter);
        chat_lv.setOnItemClickListener(this);
        chatAdapter.setDeleteConverSationListner(this);
        chatAdapter.setAvaterClickListner(this);
    }

    private void initEvent() {
        PushUtil.getInstance().init();
        presenter = new ConversationPresenter(this);
    }

    public void initPresent() {
        presenter.getConversation();
    }


    private void initDialog() {
        deleteConversationDialog = new DeleteConversationDialog(mContext, deleteHisListner);
    }


    /**
     * Always returns 0, so refresh always reports 0 unread messages to the home page.
     */
    private long getTotalUnreadNum() {
        return 0;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {

            // While any row is open, the first tap only closes the open rows and does not open a
            // chat.
            if (chatAdapter.getOpenSize() > 0) {
                chatAdapter.closeAllItems();
                return;
            }
            Intent intent = new Intent(mContext, MessageActivity.class);
            // Position i indexes conversationList directly; an out-of-range position or failing
            // getter is caught and printed, and no chat opens.
            intent.putExtra("identify", conversationList.get(i).getIdentify());
            intent.putExtra("peerName", conversationList.get(i).getName());
            intent.putExtra("peerPhoto", conversationList.get(i).getAvatar());
            intent.putExtra("peerLevel", conversationList.get(i).getUserLevelL());
            intent.putExtra("peerLevelName", conversationList.get(i).getUserLevelN());
            intent.putExtra("sourceType", "friendMessage");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 删除会话回调
     */
    private DeleteConversationDialog.DeleteHisListner deleteHisListner = new DeleteConversationDialog.DeleteHisListner() {
        // Receives the position that deleteConverSation passed to deleteConversationDialog.show.
        // The cast throws for any Conversation that is not a NomalConversation; that, like a bad
        // position, is caught and printed, and the list stays unchanged.
        @Override
        public void delete(int position) {
            try {
                NomalConversation nomalConversation = (NomalConversation) conversationList.get(position);
                if (nomalConversation != null) {
                    conversationList.remove(nomalConversation);
                    refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_like_a://喜欢
                startActivityForResult(new Intent(mContext, CityFLikeActivity.class), REQ_CPDETAIL_CODE);
                break;
            default:
                break;
        }

    }

    /***
     * 删除会话
     * @param identify 会话标识
     */
    @Override
    public void removeConversation(String identify) {

        // Removes at most the first conversation whose identify equals the argument and skips
        // entries with a null identify. The break after iterator.remove ends the loop, so refresh
        // runs once. An identify with no match changes nothing and skips refresh.
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null) {
                if (conversation.getIdentify().equals(identify)) {
                    iterator.remove();
                    refresh();
                    break;
                }
            }

        }

    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {

        // Sorting uses Conversation's natural order and must happen before notifyDataSetChanged,
        // so the rows drawn match the positions handlers use.
        sortConversation();

        // After the redraw, refresh casts mContext to CityF_HomePageActivity to push the unread
        // count to its tab bar, so this fragment must be hosted there or the cast throws.
        chatAdapter.notifyDataSetChanged();

        //更新tableBar的未读消息
        long num = getTotalUnreadNum();

        ((CityF_HomePageActivity) mContext).setMessageUnread(num);

    }

    @Override
    public void deleteConverSation(int position) {
        deleteConversationDialog.show(position);
    }


    /**
     * 会话重新排序
     */
    private void sortConversation() {
        Collections.sort(conversationList);
    }


    /**
     * One request code serves both the like screen and the friend detail screen, so
     * onActivityResult handles their results the same way.
     */
    public final int REQ_CPDETAIL_CODE = 101;

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts and redraws on every resume, so changes made while another screen was on top
        // appear on return.
        refresh();
    }

    @Override
    public void avaterClick(int position) {

        // As with row taps, while any row is open the first avatar tap only closes the open rows.
        if (chatAdapter.getOpenSize() > 0) {
            chatAdapter.closeAllItems();
            return;
        }


        final Conversation conversation = conversationList.get(position);

        Intent intent = new Intent(mContext, CityF_friendsDetailActivity.class);
        // The conversation's identify is passed to the detail screen as the friend's mid.
        intent.putExtra("mid", conversation.getIdentify());
        startActivityForResult(intent, REQ_CPDETAIL_CODE);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled: the returned type extra goes to the home
        // page's gotoMoreManOrGirl, whichever of the two screens sent it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CPDETAIL_CODE:
                    if (data != null) {
                        String type = data.getStringExtra("type");
                        ((CityF_HomePageActivity) mContext).gotoMoreManOrGirl(type);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
