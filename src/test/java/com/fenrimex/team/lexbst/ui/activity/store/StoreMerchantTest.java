/*
 * Drives the merchant's own screens under Robolectric against a TestServer and checks their
 * display and what they write to its store. The screens covered are the store home, the fans list
 * and its paid SMS sends, the SMS templates with their fill-in sheet, the goods list and editor,
 * the panic buys and the freight templates. setUp starts the server and logs in as
 * Merchant.MERCHANT before each test. Some tests seed or change the store through
 * TestServer.start().store() before or during a screen's run. Replies are asynchronous, so waits
 * go through TestServer.waitFor. Started activities are mostly checked by class name and not
 * launched. Dialogs and popups are reached through the latest ones Robolectric recorded.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.bean.EventMessageTemplate;
import com.fenrimex.team.lexbst.ui.bean.SnapActiveBean;
import com.fenrimex.team.lexbst.ui.fragment.SnapUpCompleteFragment;
import com.fenrimex.team.lexbst.ui.fragment.SnapUpProcessFragment;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** A merchant's store home, its fans (and the one-key message to them), the SMS templates and the freight templates. */
@RunWith(RobolectricTestRunner.class)
public class StoreMerchantTest {

    @Before
    public void setUp() {
        TestServer.start();
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStoreHomeShowsTheShopAndItsIncomeAndScrollsToItsLastRows() {
        BusinessManagerActivity activity = Robolectric.buildActivity(BusinessManagerActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_bussniss_name);
        TestServer.waitFor(() -> name.getText().toString().equals("老街面馆"));
        // Balance and certification come from the same reply as the name, so they are read only
        // after the name appears.
        assertEquals("¥860.00", ((TextView) activity.findViewById(R.id.tv_balance_money)).getText().toString());
        assertEquals("已认证", ((TextView) activity.findViewById(R.id.bst_auth_iv)).getText().toString());
        // the rows past the first screen, down to the last one, are scrolled to; 我的粉丝 opens the fans
        assertTrue(StoreSetUpTest.scrolledTo(activity.findViewById(R.id.desk_ts)));
        View fans = activity.findViewById(R.id.my_fans_rela);
        assertTrue(StoreSetUpTest.scrolledTo(fans));
        fans.performClick();
        assertEquals(FansActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fansAreListedAndTheOneKeyMessageUsesASend() {
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        TextView left = activity.findViewById(R.id.tv_sheng_yu);
        // 剩余3次 appears with the fans reply, so the count below is read only after it.
        TestServer.waitFor(() -> left.getText().toString().contains("剩余3次"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_fans_count)).getText().toString());
        // the count and the list come in separate replies
        TextView fan = TestServer.waitFor(() -> {
            View row = Merchant.row(activity.findViewById(R.id.fans_recycle), 0);
            return row == null ? null : (TextView) row.findViewById(R.id.tv_fans_name);
        });
        assertEquals("李四", fan.getText().toString());

        activity.findViewById(R.id.tv_sure_send).performClick();
        // 发送 with no fan picked is refused with a toast.
        assertEquals("请选择粉丝", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.one_key_send_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("新品上架");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The remaining count falling from 3 to 2 shows the one-key send went through the server.
        TestServer.waitFor(() -> left.getText().toString().contains("剩余2次"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTemplateMessageGoesToTheFansPickedWithTheSelectionBar() {
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        TestServer.waitFor(() -> Merchant.row(activity.findViewById(R.id.fans_recycle), 0));
        // 短信模板 leads to the templates; a filled template comes back as the template screens post it
        activity.findViewById(R.id.message_send_img).performClick();
        // MessageChoiceActivity is not run. The event it would post is posted directly, and idling
        // the main looper delivers it to the fans screen.
        assertEquals(MessageChoiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new EventMessageTemplate(0, "本店新品上架"));
        shadowOf(Looper.getMainLooper()).idle();
        // A filled template switches the screen into picking mode: the one-key button hides, and
        // 发送 and cancel show.
        assertFalse(activity.findViewById(R.id.one_key_send_img).isShown());
        TextView send = activity.findViewById(R.id.tv_sure_send);
        assertTrue(send.isShown() && activity.findViewById(R.id.tv_cance_send).isShown());
        assertEquals("发送", send.getText().toString());
        activity.findViewById(R.id.all_select_ll).performClick();
        Intent pay = sendToThePicked(activity);
        assertEquals("本店新品上架", pay.getStringExtra("template"));
    }

    @Test
    public void selectAllAlsoSendsToTheFansOfALaterPage() {
        // Ten extra fans of shop 1 join the one already seeded (the count reads 1 above), giving
        // 11 on the server.
        Store store = TestServer.start().store();
        for (int i = 0; i < 10; i++) {
            JsonObject fan = new JsonObject();
            fan.addProperty("shop_id", "1");
            fan.addProperty("mid", "902");
            store.add("shop_fans", fan);
        }
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        TextView left = activity.findViewById(R.id.tv_sheng_yu);
        TestServer.waitFor(() -> left.getText().toString().contains("剩余3次"));
        RecyclerView list = activity.findViewById(R.id.fans_recycle);
        BaseQuickAdapter<?, ?> fans = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list object held before the template arrives. The template reloads the fans into a
        // new list, which the identity check below detects.
        List<?> normal = fans.getData();
        EventBus.getDefault().post(new EventMessageTemplate(0, "本店新品上架"));
        TestServer.waitFor(() -> fans.getData() != normal);
        // all ten of the first page picked, then the list laid out to its end, which loads the eleventh
        assertEquals(10, fans.getData().size());
        activity.findViewById(R.id.all_select_ll).performClick();
        // Row 10 is only created when the list lays out to its end, and that also loads the
        // eleventh fan. Select all must then include that fan too.
        TestServer.waitFor(() -> Merchant.row(list, 10) != null && fans.getData().size() == 11);
        Intent pay = sendToThePicked(activity);
        assertEquals("粉丝短信11条", pay.getStringExtra("title"));
        // Eleven messages give the title 粉丝短信11条 and the amount 1.10.
        assertEquals("1.10", pay.getStringExtra("amount"));
    }

    @Test
    public void selectAllOfTheFirstPageSendsToThoseFansOnly() {
        Store store = TestServer.start().store();
        for (int i = 0; i < 10; i++) {
            JsonObject fan = new JsonObject();
            fan.addProperty("shop_id", "1");
            fan.addProperty("mid", "902");
            store.add("shop_fans", fan);
        }
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        TextView left = activity.findViewById(R.id.tv_sheng_yu);
        TestServer.waitFor(() -> left.getText().toString().contains("剩余3次"));
        BaseQuickAdapter<?, ?> fans = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.fans_recycle)).getAdapter();
        List<?> normal = fans.getData();
        EventBus.getDefault().post(new EventMessageTemplate(0, "本店新品上架"));
        TestServer.waitFor(() -> fans.getData() != normal);
        // the ten of the first page picked while the eleventh is still on the server
        assertEquals(10, fans.getData().size());
        activity.findViewById(R.id.all_select_ll).performClick();
        // Only the ten loaded and picked fans are charged, so the eleventh fan on the server is
        // not included.
        assertEquals("粉丝短信10条", sendToThePicked(activity).getStringExtra("title"));
    }

    /** 发送 and the dialog's confirm: the SMS order for the picked fans, paid on the screen it opens. */
    private static Intent sendToThePicked(FansActivity activity) {
        activity.findViewById(R.id.tv_sure_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The pay screen is started only after the order reply, so the started intent is awaited.
        Intent pay = TestServer.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(AuthorPayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    @Test
    public void myGoodsAreListedWithTheirPictures() {
        BusinessManagerActivity home = Robolectric.buildActivity(BusinessManagerActivity.class).setup().get();
        home.findViewById(R.id.tv_my_goods).performClick();
        MyStoreGoodsActivity goods = Robolectric.buildActivity(MyStoreGoodsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View row = TestServer.waitFor(() -> Merchant.row(goods.findViewById(R.id.goods_recycle), 0));
        assertEquals("牛肉面", ((TextView) row.findViewById(R.id.goods_name)).getText().toString());
        ImageView picture = row.findViewById(R.id.icon_goods);
        // Waits until the row's picture has actually loaded, not just until the row exists.
        TestServer.waitFor(() -> HostLiveTest.loaded(picture));
    }

    @Test
    public void goodsPickedForADeleteThatWasCancelledAreKept() {
        MyStoreGoodsActivity goods = Robolectric.buildActivity(MyStoreGoodsActivity.class).setup().get();
        RecyclerView list = goods.findViewById(R.id.goods_recycle);
        // Waiting for row 1 makes sure both goods are listed before any picks are made.
        TestServer.waitFor(() -> Merchant.row(list, 1));
        deleteMode(goods);
        // Row 0 is picked and then the delete is cancelled. Only row 1 is picked in the second
        // round, so if the first pick survived the cancel, goods 1 would be deleted too.
        Merchant.tap(list, 0);
        goods.findViewById(R.id.tv_cancel).performClick();
        deleteMode(goods);
        Merchant.tap(list, 1);
        goods.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Store store = TestServer.start().store();
        // Goods 2 disappears from the store once the confirmed delete reaches the server, while
        // goods 1 must still exist.
        TestServer.waitFor(() -> store.byId("shop_goods", "2") == null);
        assertNotNull(store.byId("shop_goods", "1"));
    }

    /** The manage menu's second entry: the goods rows become picks for a delete. */
    private static void deleteMode(MyStoreGoodsActivity goods) {
        goods.findViewById(R.id.goods_manager).performClick();
        // The popup opened by goods_manager is the latest one recorded; its personal_set entry
        // switches the rows into delete picks.
        shadowOf(goods.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.personal_set).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCategoryOfFourGoodsOrMoreLeavesEnterProductOnTheScreenWhichOpensTheEditor() {
        BusinessManagerActivity home = Robolectric.buildActivity(BusinessManagerActivity.class).setup().get();
        home.findViewById(R.id.tv_my_goods).performClick();
        MyStoreGoodsActivity goods = Robolectric.buildActivity(MyStoreGoodsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView menu = goods.findViewById(R.id.menu_rv);
        // Three categories are expected; the third is 茶叶特产, the one holding four goods or more.
        View tea = TestServer.waitFor(() -> menu.getChildCount() == 3 ? menu.getChildAt(2) : null);
        assertEquals("茶叶特产", AreaScreens.text(tea, R.id.cate_title));
        tea.performClick();
        RecyclerView list = goods.findViewById(R.id.goods_recycle);
        // With four rows laid out and no layout pending, 录入商品 and the add-type button must both
        // still be entirely on screen.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 4 && !list.isLayoutRequested());
        View enter = goods.findViewById(R.id.tv_enter_product);
        assertTrue(AreaScreens.wholeOnScreen(enter) && AreaScreens.wholeOnScreen(goods.findViewById(R.id.iv_add_type)));
        // The click is repeated inside waitFor until an activity has been started, and that
        // activity's intent is returned.
        Intent add = TestServer.waitFor(() -> {
            enter.performClick();
            return shadowOf(goods).getNextStartedActivity();
        });
        assertEquals(NewAddGoodsActivity.class.getName(), add.getComponent().getClassName());
    }

    /** The SMS templates' list, once its templates have come. */
    private static RecyclerView smsTemplates() {
        MessageChoiceActivity activity = Robolectric.buildActivity(MessageChoiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message);
        // Returns only once the template reply has filled the adapter.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void theSmsTemplatesAreListed() {
        RecyclerView list = smsTemplates();
        TextView template = Merchant.row(list, 0).findViewById(R.id.tv_template_name);
        assertEquals("本店___活动开始啦，欢迎光临", template.getText().toString());
    }

    @Test
    public void aBlankFilledWithADollarPriceReadsSoInTheMessage() {
        Merchant.row(smsTemplates(), 0).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView blanks = sheet.findViewById(R.id.rv_input);
        EditText blank = TestServer.waitFor(() -> Merchant.row(blanks, 0)).findViewById(R.id.input_edit);
        // The dollar signs typed into the blank must come through unchanged in the message built
        // from it.
        blank.setText("满$100减$10");
        sheet.findViewById(R.id.img_next).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("本店满$100减$10活动开始啦，欢迎光临", message.getText().toString());
    }

    /** Each blank's row fills the sheet's list, so the second is laid out only once scrolled to. */
    @Test
    public void eachBlankOfATwoBlankTemplateTakesItsOwnRowsText() {
        JsonObject template = new JsonObject();
        // A template made of four parts, two of which are XX blanks, so its sheet has two input
        // rows.
        template.add("template", new Gson().toJsonTree(Arrays.asList("满", "XX", "减", "XX")));
        TestServer.start().store().add("message_template", template);
        RecyclerView templates = smsTemplates();
        // The added template follows the seeded one, so it is row 1 of two.
        TestServer.waitFor(() -> templates.getAdapter().getItemCount() == 2);
        Merchant.row(templates, 1).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView blanks = sheet.findViewById(R.id.rv_input);
        ((EditText) TestServer.waitFor(() -> Merchant.row(blanks, 0)).findViewById(R.id.input_edit)).setText("100");
        blanks.scrollToPosition(1);
        ((EditText) Merchant.row(blanks, 1).findViewById(R.id.input_edit)).setText("10");
        // 7/100 counts the seven characters of 满100减10, the two blank texts together with the
        // template's fixed words.
        assertEquals("7/100", ((TextView) sheet.findViewById(R.id.tv_count)).getText().toString());
        sheet.findViewById(R.id.img_next).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // Each blank takes its own row's text, 100 and then 10, in order.
        assertEquals("满100减10", message.getText().toString());
    }

    @Test
    public void panicBuysAreListedWithWhatIsLeftAndTheVerifiedStoreMayAddOne() {
        SnapUpActivitiesActivity activity = Robolectric.buildActivity(SnapUpActivitiesActivity.class).setup().get();
        // the pager's first frame makes its list pages, as on a device before the reply comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The list view itself may not exist yet, so it is looked up anew on each poll until it
        // has rows.
        ListView list = TestServer.waitFor(() -> {
            ListView rows = activity.findViewById(R.id.snap_recycle);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() > 0 ? rows : null;
        });
        // The row is built straight from the adapter, so its text can be read without the ListView
        // laying it out.
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_goods_count);
        assertEquals("总20/余14", count.getText().toString());
        assertEquals("发布抢购", ((TextView) activity.findViewById(R.id.tv_add_active)).getText().toString());
        // The button is clicked again on each poll until the screen starts the editor.
        Intent add = TestServer.waitFor(() -> {
            activity.findViewById(R.id.tv_add_active).performClick();
            return shadowOf(activity).getNextStartedActivity();
        });
        assertEquals(NewAddGoodsActivity.class.getName(), add.getComponent().getClassName());
    }

    /** A panic buy's delete confirmed after the list came again without an earlier one (ended elsewhere) takes out that panic buy's row. */
    @Test
    public void aPanicBuyDeletedAfterTheListCameAgainTakesOutItsOwnRow() {
        SnapUpActivitiesActivity activity = Robolectric.buildActivity(SnapUpActivitiesActivity.class).setup().get();
        ListView list = TestServer.waitFor(() -> {
            ListView rows = activity.findViewById(R.id.snap_recycle);
            // Waits for all five panic buys before acting.
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 5 ? rows : null;
        });
        // 高山云雾茶, the second row
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // While the delete's confirm dialog is still open, goods 1 is ended on the server. The
        // result callback then makes the screen fetch its list again, which drops to 4 rows.
        TestServer.start().store().byId("shop_goods", "1").addProperty("is_active", "0");
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        confirm.findViewById(R.id.tv_ok).performClick();
        // After the confirm there are 3 rows: five, minus the one ended on the server, minus the
        // deleted 高山云雾茶. The remaining ids 8, 9 and 10 show that the deleted row was that panic
        // buy's own row, not whatever row now holds its old position.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> left = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            left.add(((SnapActiveBean) list.getAdapter().getItem(i)).getId());
        }
        assertEquals(Arrays.asList("8", "9", "10"), left);
    }

    @Test
    public void aPanicBuyItemIsSavedFreeAndTheEditorClosesFromItsSuccess() {
        // type "2" opens the editor in panic-buy mode, with the snap title, snap price and time
        // fields used below.
        NewAddGoodsActivity add = Robolectric.buildActivity(NewAddGoodsActivity.class, new Intent().putExtra("type", "2")).setup().get();
        ((EditText) add.findViewById(R.id.edit_goods_name)).setText("炸酱面");
        ((EditText) add.findViewById(R.id.edit_goods_price)).setText("16");
        // The type popup appears only once the categories have arrived, so the click is retried
        // until a popup exists.
        TestServer.waitFor(() -> {
            add.findViewById(R.id.choice_goods_type_ll).performClick();
            return shadowOf(add.getApplication()).getLatestPopupWindow() != null;
        });
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        add.findViewById(R.id.choice_goods_unit_ll).performClick();
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        ((EditText) add.findViewById(R.id.edit_goods_count)).setText("30");
        ((EditText) add.findViewById(R.id.edit_snap_goods_title)).setText("炸酱面尝鲜");
        ((EditText) add.findViewById(R.id.edit_goods_snap_price)).setText("12");
        // Each time field opens a picker dialog, and its view tagged submit accepts the preset
        // time.
        for (int time : new int[]{R.id.brgin_time, R.id.end_time}) {
            add.findViewById(time).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        }
        add.findViewById(R.id.tv_rush_photo).performClick();
        AreaScreens.pickPicture(add);
        ((EditText) add.findViewById(R.id.edit_goods_describle)).setText("老北京风味");
        add.findViewById(R.id.iv_rush_help).performClick();
        ((EditText) add.findViewById(R.id.edit_cent_commission_mode)).setText("5");

        add.findViewById(R.id.tv_confirm_goods_add).performClick();

        // nothing to pay: no pay sheet but the success dialog, whose 完成 closes the editor
        Dialog done = TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_add) != null ? ShadowDialog.getLatestDialog() : null);
        JsonObject goods = TestServer.start().store().first("shop_goods", "name", "炸酱面");
        // The goods is saved as active with the panic price 12 and commission 5 that were entered.
        assertEquals("1", Store.text(goods, "is_active"));
        assertEquals("12", Store.text(goods, "activity_price"));
        assertEquals("5", Store.text(goods, "commission_ratio"));
        done.findViewById(R.id.tv_cancel).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void theEndedPanicBuysTabSaysThereAreNoneAlsoWhenTheListCameBeforeItsPage() throws InterruptedException {
        SnapUpActivitiesActivity activity = Robolectric.buildActivity(SnapUpActivitiesActivity.class).setup().get();
        // a reply is in before the pager's first frame has made its pages
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        ((ViewPager) activity.findViewById(R.id.snap_viewpager)).setCurrentItem(1);
        View empty = TestServer.waitFor(() -> {
            View ended = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof SnapUpCompleteFragment).findFirst().map(f -> f.getView()).orElse(null);
            return ended != null && ended.findViewById(R.id.empty_rell).isShown() ? ended.findViewById(R.id.empty_rell) : null;
        });
        // The empty view's first child holds the message text.
        assertEquals("暂无抢购活动", ((TextView) ((ViewGroup) empty).getChildAt(0)).getText().toString());
        // the page in progress lists the store's five panic buys (本地优选 lists them)
        ListView going = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SnapUpProcessFragment).findFirst().get().getView().findViewById(R.id.snap_recycle);
        assertEquals(5, going.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theGoodsFormScrollsToItsSaveWhichAsksForTheGoodsName() {
        NewAddGoodsActivity goods = Robolectric.buildActivity(NewAddGoodsActivity.class).setup().get();
        View save = goods.findViewById(R.id.tv_confirm_goods_add);
        // The save button lies below the first screen and has to be scrolled to before it is
        // tapped.
        assertTrue(StoreSetUpTest.scrolledTo(save));
        save.performClick();
        // With no name entered, save stops at the first required field and shows a toast.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoreWithoutFreightTemplatesAddsOneWithOneTap() {
        // With template 1 removed, the add button must still be visible.
        TestServer.start().store().remove("freight_template", "1");
        FreightTemplateManagerActivity templates = Robolectric.buildActivity(FreightTemplateManagerActivity.class).setup().get();
        TextView add = templates.findViewById(R.id.tv_add_templete);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The editor is started for a result, so it is read from the started-for-result record.
        Intent open = shadowOf(templates).getNextStartedActivityForResult().intent;
        assertEquals(AddFreightTemplateActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aStoreWithFreightTemplatesStillAddsAndDeletesThem() {
        FreightTemplateManagerActivity templates = Robolectric.buildActivity(FreightTemplateManagerActivity.class).setup().get();
        RecyclerView list = templates.findViewById(R.id.templete_recycle);
        TestServer.waitFor(() -> Merchant.row(list, 0));
        TextView add = templates.findViewById(R.id.tv_add_templete);
        // With a template listed, the add button is still shown.
        assertTrue(add.isShown());
        add.performClick();
        Intent open = shadowOf(templates).getNextStartedActivityForResult().intent;
        assertEquals(AddFreightTemplateActivity.class.getName(), open.getComponent().getClassName());
        // 管理, the template ticked, 删除 and its confirm
        templates.findViewById(R.id.tv_templete_manager).performClick();
        // In manage mode the row tap ticks the template, and the same button then confirms the
        // delete of the ticked template.
        Merchant.tap(list, 0);
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Template 1 is gone from the store once the delete reply lands.
        TestServer.waitFor(() -> TestServer.start().store().byId("freight_template", "1") == null);
    }
}
