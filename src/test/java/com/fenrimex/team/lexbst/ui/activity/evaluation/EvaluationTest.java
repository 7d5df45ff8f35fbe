/*
 * Drives the evaluation screens under Robolectric against a test API server: the orders list,
 * choosing a goods, writing an evaluation, its success page and detail, and comments, replies and
 * likes there. Screens are opened with the AreaScreens helpers, and openNext takes up the activity
 * that a screen started. Each step that depends on the server waits in TestServer.waitFor on a
 * lambda that gives null or false until the screen has caught up. Assertions check both what the
 * screens show and what the server's store kept, such as goods_comment and local_comment records
 * and an order's has_comment flag. A later signIn switches the user that subsequent actions on an
 * open screen are sent as.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation;

import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.oneRowOnTop;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.open;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.openNext;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pull;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.rows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.signIn;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.text;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.wholeOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateSuccessActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EvaluationGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.ratingbar.RotationRatingBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

/** Evaluations: from a received order in 我的订单, choosing a goods, writing one (stars and words required), its success page (with the area's shops), and comments on its detail and their likes. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aReceivedOrderIsEvaluatedFromMyOrdersAndLeavesToEvaluate() {
        ApiServer server = TestServer.start();
        Merchant.logIn(Merchant.BUYER, "902", "0");
        // 我的订单 as 待评价 on the "my" tab opens it: its 已完成 tab
        MyPayOrderListActivity orders = open(MyPayOrderListActivity.class, new Intent().putExtra("comePos", 3));
        // Waits for the fragment whose type argument is 4 to have a view with more than one order
        // row, because rows 0 and 1 are both checked below.
        RecyclerView list = TestServer.waitFor(() -> {
            for (Fragment tab : orders.getSupportFragmentManager().getFragments()) {
                if ("4".equals(tab.getArguments().getString("type")) && tab.getView() != null) {
                    RecyclerView rows = tab.getView().findViewById(R.id.order_rv);
                    return rows.getAdapter().getItemCount() > 1 ? rows : null;
                }
            }
            return null;
        });
        View received = Merchant.row(list, 0);
        assertTrue(shows(received, "阳春面") && received.findViewById(R.id.tv_to_evaluate).isShown());
        // the order evaluated before offers no evaluation
        assertFalse(Merchant.row(list, 1).findViewById(R.id.tv_to_evaluate).isShown());

        received.findViewById(R.id.tv_to_evaluate).performClick();
        // openNext gives the activity the orders screen started, which is checked to be the goods
        // choice.
        Activity choose = openNext(orders);
        assertTrue(choose instanceof EvaluateChoiceActivity);
        // 评价's title row stands on top, above the order's goods, as does the evaluation's (its empty photo strip takes no height)
        assertTrue(oneRowOnTop(choose.findViewById(R.id.ll_back), choose.findViewById(R.id.title_text)));
        // the store's name heads its goods, whole on the screen above the list
        TextView store = choose.findViewById(R.id.store_name_tv);
        // Screen coordinates of the store name and the list; the name's bottom edge (its top y
        // plus its height) must not pass the list's top y.
        int[] storeAt = new int[2];
        int[] listAt = new int[2];
        store.getLocationOnScreen(storeAt);
        choose.findViewById(R.id.comment_recycle).getLocationOnScreen(listAt);
        // The heading must equal the name the server keeps for shop 1.
        assertEquals(Store.text(server.store().byId("shop", "1"), "name"), store.getText().toString());
        assertTrue(wholeOnScreen(store) && storeAt[1] + store.getHeight() <= listAt[1]);
        RecyclerView goods = rows((RecyclerView) choose.findViewById(R.id.comment_recycle));
        // 评论 stands only in the goods' rows, none outside the list
        ViewGroup screen = (ViewGroup) goods.getParent();
        // Checks every sibling of the goods list except the list itself; the list is the only
        // place allowed to show 评论.
        for (int i = 0; i < screen.getChildCount(); i++) {
            assertTrue(screen.getChildAt(i) == goods || !shows(screen.getChildAt(i), "评论"));
        }
        goods.getChildAt(0).findViewById(R.id.comment_tv).performClick();
        Activity write = openNext(choose);
        assertTrue(oneRowOnTop(write.findViewById(R.id.ll_back), write.findViewById(R.id.title_text), write.findViewById(R.id.btn_release_info)));
        // With no photo picked, the photo strip is laid out at zero height.
        assertEquals(0, write.findViewById(R.id.hrv_photo).getHeight());
        ((RotationRatingBar) write.findViewById(R.id.scaleRatingBar)).setRating(5);
        ((EditText) write.findViewById(R.id.input_comment_content)).setText("汤很鲜");
        write.findViewById(R.id.btn_release_info).performClick();
        // An activity start being pending means the submit has been answered, so the store can be
        // read.
        TestServer.waitFor(() -> shadowOf(write).peekNextStartedActivity() != null);
        // The kept comment ties order 301 to goods 2, and the order itself is flagged as
        // commented.
        JsonObject kept = server.store().first("goods_comment", "order_id", "301");
        assertEquals("2", kept.get("goods_id").getAsString());
        assertEquals("1", server.store().byId("shop_order", "301").get("has_comment").getAsString());
    }

    @Test
    public void choosingAGoodsOfTheOrderOpensItsEvaluation() {
        signIn("331");
        // One goods item, id 61, in order 51; the choice screen passes both ids on to the
        // evaluation it opens.
        EvaluationGoodsBean goods = new Gson().fromJson("{\"order_id\":\"51\",\"goodsData\":[{\"id\":\"61\",\"name\":\"保温杯\","
                + "\"number\":\"1\",\"price\":\"39.00\",\"attr_id\":\"7\",\"attr_value\":\"红色\",\"has_comment\":0}]}", EvaluationGoodsBean.class);
        Activity choose = open(EvaluateChoiceActivity.class, new Intent().putExtra("goods", goods).putExtra("store_name", "百货店"));
        RecyclerView list = rows((RecyclerView) choose.findViewById(R.id.comment_recycle));
        assertTrue(shows(list, "保温杯"));
        list.getChildAt(0).findViewById(R.id.comment_tv).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), next.getComponent().getClassName());
        // goods_id comes from the tapped row and order_id from the bean, so both must arrive in
        // the next intent.
        assertEquals("61", next.getStringExtra("goods_id"));
        assertEquals("51", next.getStringExtra("order_id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anEvaluationNeedsStarsAndWordsThenIsKeptAndItsDetailShowsIt() {
        ApiServer server = signIn("331");
        Activity write = open(EvaluateActivity.class, new Intent().putExtra("order_id", "51").putExtra("goods_id", "61")
                .putExtra("attr_id", "7").putExtra("attr_value", "红色").putExtra("position", "0"));
        // Stars are checked before words: with neither given, the stars message shows first.
        write.findViewById(R.id.btn_release_info).performClick();
        assertEquals("请选择星星好评", ShadowToast.getTextOfLatestToast());
        ((RotationRatingBar) write.findViewById(R.id.scaleRatingBar)).setRating(4);
        write.findViewById(R.id.btn_release_info).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) write.findViewById(R.id.input_comment_content)).setText("质量很好");
        write.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(() -> shadowOf(write).peekNextStartedActivity() != null);
        // A successful submit closes the writing screen.
        assertTrue(write.isFinishing());
        // The star rating is kept as the string 4, taken from the rating set above.
        List<JsonObject> kept = server.store().where("goods_comment", c -> "61".equals(c.get("goods_id").getAsString()));
        assertEquals("4", kept.get(0).get("star").getAsString());

        Activity success = openNext(write);
        assertTrue(success instanceof EvaluateSuccessActivity);
        // The success page lists the area's shops, found by this shop's description.
        TestServer.waitFor(() -> shows(rows((RecyclerView) success.findViewById(R.id.listrecle)), "夜宵烧烤，营业到凌晨两点"));
        assertTrue(oneRowOnTop(success.findViewById(R.id.ll_back)));
        assertTrue("pulled, the list shows the refresh spinner", pull(success.findViewById(R.id.listrecle)));
        success.findViewById(R.id.tv_query_comment).performClick();
        Activity detail = openNext(success);
        assertTrue(detail instanceof EvaluateDetailActivity);
        assertTrue(shows(detail, "质量很好"));
        // its 返回首页 opens the home page, its 返回 closes it
        AreaScreens.touch(AreaScreens.find(success.getWindow().getDecorView(), "返回首页"));
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
        // The first success screen is already finishing, so a fresh one is opened from the same
        // intent to check 返回 on its own.
        Activity again = open(EvaluateSuccessActivity.class, success.getIntent());
        AreaScreens.touch(AreaScreens.find(again.getWindow().getDecorView(), "返回"));
        assertTrue(again.isFinishing() && shadowOf(again).getNextStartedActivity() == null);
    }

    /**
     * A comment on an evaluation is kept and listed, its row showing one 删除 (its own), which deletes it; so do one's
     * replies under it, and another's reply shows none.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCommentOnAnEvaluationIsKeptAndListedAndDeletedByItsDelete() {
        ApiServer server = signIn("332");
        // Detail for evaluation 88; its comments are stored with the target evaluate:88.
        Activity detail = open(EvaluateDetailActivity.class, evaluation("88"));
        detail.findViewById(R.id.comment_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("同款已下单");
        dialog.findViewById(R.id.send_message_img_ok).performClick();
        TestServer.waitFor(() -> shows(detail, "同款已下单"));
        // Exactly one record is kept for this evaluation after the first comment.
        assertEquals(1, server.store().where("local_comment", c -> "evaluate:88".equals(c.get("target").getAsString())).size());
        RecyclerView comments = detail.findViewById(R.id.comment_recycleview);
        assertEquals(1, AreaScreens.times(comments.getChildAt(0), "删除"));
        // its replies, shown by 查看更多回复: one's own (谢谢 through the comment's 回复, 好用吗 through 用户333's reply's 回复)
        // shows one 删除, which deletes it; 用户333's (我也买了, sent as 用户333 on this screen) shows none. (A reply row's
        // 回复 control, under its words, is its root: a reply to a reply reads 回复 in its words too.)
        reply(AreaScreens.find(comments.getChildAt(0), "回复"), "谢谢");
        // 查看更多回复 appears only after the first reply is kept; touching it shows the reply list.
        AreaScreens.touch(TestServer.waitFor(() -> AreaScreens.find(comments.getChildAt(0), "查看更多回复")));
        // Looks the reply list up again on each call, so each check reads the current row's list
        // rather than a view held from an earlier refresh.
        Supplier<RecyclerView> replies = () -> comments.getChildAt(0).findViewById(R.id.response_recycle);
        signIn("333");
        // Waits for one reply row before replying to it as 用户333.
        reply(TestServer.waitFor(() -> replies.get().getChildCount() == 1 ? replies.get().getChildAt(0).findViewById(R.id.root) : null), "我也买了");
        signIn("332");
        // Back as 332, this replies to 333's reply, which is the second row.
        reply(TestServer.waitFor(() -> replies.get().getChildCount() == 2 ? replies.get().getChildAt(1).findViewById(R.id.root) : null), "好用吗");
        TestServer.waitFor(() -> replies.get().getChildCount() == 3);
        // 用户333's reply reads on one line: 用户333 回复 用户332 : 我也买了
        int[] name = new int[2];
        int[] words = new int[2];
        replies.get().getChildAt(1).findViewById(R.id.reply_content_tv).getLocationOnScreen(name);
        replies.get().getChildAt(1).findViewById(R.id.comment_content_tv).getLocationOnScreen(words);
        // The name and the words share a top y, and the name lies to the left of the words.
        assertTrue(name[1] == words[1] && name[0] < words[0]);
        for (int i = 0; i < 3; i++) {
            // Only row 1, 333's reply, has no 删除; rows 0 and 2 belong to 332.
            assertEquals(i == 1 ? 0 : 1, AreaScreens.times(replies.get().getChildAt(i), "删除"));
        }
        AreaScreens.touch(AreaScreens.find(replies.get().getChildAt(2), "删除"));
        // The delete asks first; touching 确定 in the latest dialog confirms it.
        AreaScreens.touch(AreaScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestServer.waitFor(() -> replies.get().getChildCount() == 2 && !shows(replies.get(), "好用吗"));
        assertEquals(null, server.store().first("local_comment", "content", "好用吗"));
        // Three records remain: the comment and two replies (one comment plus three replies, minus
        // the one deleted).
        assertEquals(3, server.store().where("local_comment", c -> "evaluate:88".equals(c.get("target").getAsString())).size());
        // the comment's own 删除 (at its top) deletes it with its replies
        AreaScreens.touch(AreaScreens.find(comments.getChildAt(0), "删除"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && shows(ask.getWindow().getDecorView(), "确定删除?"));
        AreaScreens.touch(AreaScreens.find(ask.getWindow().getDecorView(), "确定"));
        TestServer.waitFor(() -> !shows(detail, "同款已下单"));
        // Zero records remain, so deleting the comment also removed its two replies.
        assertEquals(0, server.store().where("local_comment", c -> "evaluate:88".equals(c.get("target").getAsString())).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void likingACommentOnAnEvaluationIsKeptAndCounted() {
        ApiServer server = signIn("334");
        Activity detail = open(EvaluateDetailActivity.class, evaluation("87"));
        RecyclerView comments = detail.findViewById(R.id.comment_recycleview);
        // Comment 1 on evaluation 87, by another user, is expected to be present already.
        TestServer.waitFor(() -> shows(rows(comments), "包装也很好"));
        // another's comment: no 删除
        assertEquals(0, AreaScreens.times(comments.getChildAt(0), "删除"));
        AreaScreens.touch(AreaScreens.find(comments.getChildAt(0), "点赞"));
        TestServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The like stores the liker's id in the comment's praisers array.
        assertEquals("[\"334\"]", server.store().byId("local_comment", "1").get("praisers").toString());
        assertEquals("1", text(rows(comments).getChildAt(0), R.id.zan_num_tv));
    }

    @Test
    public void takingBackALikeOnAnEvaluationsCommentLowersItsCount() {
        ApiServer server = signIn("334");
        Activity detail = open(EvaluateDetailActivity.class, evaluation("87"));
        RecyclerView comments = detail.findViewById(R.id.comment_recycleview);
        TestServer.waitFor(() -> shows(rows(comments), "包装也很好"));
        AreaScreens.touch(AreaScreens.find(comments.getChildAt(0), "点赞"));
        // Waits for the count to reach 1 before the second tap, so that the second tap is a
        // take-back and not a repeated like.
        TestServer.waitFor(() -> "1".equals(text(rows(comments).getChildAt(0), R.id.zan_num_tv)));
        AreaScreens.touch(AreaScreens.find(comments.getChildAt(0), "点赞"));
        TestServer.waitFor(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the like back leaves the praisers array empty and the count at 0.
        assertEquals("[]", server.store().byId("local_comment", "1").get("praisers").toString());
        assertEquals("0", text(rows(comments).getChildAt(0), R.id.zan_num_tv));
    }

    /** A reply sent from the dialog a tap on this 回复 opens. */
    private static void reply(View answer, String words) {
        AreaScreens.touch(answer);
        // Expects the tap to have opened a dialog, which is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(words);
        dialog.findViewById(R.id.send_message_img_ok).performClick();
    }

    /** An evaluation's detail as its list opens it. */
    private static Intent evaluation(String commentId) {
        // Every detail test uses goods 61 and the same words, stars and commentator; only the
        // comment id differs. The empty imags list gives an evaluation with no photos.
        return new Intent().putExtra("comment_id", commentId).putExtra("goods_id", "61").putExtra("content", "不错")
                .putExtra("star", "5").putExtra("commentator", "用户331").putExtra("goods_spec", "红色")
                .putStringArrayListExtra("imags", new java.util.ArrayList<>());
    }
}
