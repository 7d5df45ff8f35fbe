/*
 * Robolectric tests that drive the dish screens through their views and adapters and check what
 * the user would see. Some build an activity straight from Robolectric.buildActivity and read
 * local state. Others call TestServer.start and SignedIn.user before opening the screen, then poll
 * with TestServer.waitFor until loaded data shows up, and check view positions or the server's
 * store. A flow across screens is followed by taking shadowOf(activity).getNextStartedActivity()
 * and building the next activity from that intent. Many checks compare edges of views, where a
 * strictly smaller right edge than the next left edge means the two stand apart.
 */
package com.fenrimex.team.lexbst.ui.activity.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DeliveryAddressActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishScanWriteOffActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishShopCardActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RestAssuredDishActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardConfirmOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardOrdersActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardShopActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.AdScreens;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DeliveryAddressAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import apiserver.ApiServer;

/**
 * The dish screens: delivery addresses, card orders, the goods list's cart counts (no server); the
 * gift cards on sale, the gift card shop, the write-off screen, the dish market's category
 * strip and its cart panel, opened signed in on the API server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DishScreensTest {

    @Test
    public void pickingADeliveryAddressMarksItAndCloses() {
        // setup() takes the activity through create, start and resume, so the list already holds
        // its addresses here; four are expected, with 凤巢园 first.
        DeliveryAddressActivity activity = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_address);
        DeliveryAddressAdapter adapter = (DeliveryAddressAdapter) list.getAdapter();
        assertEquals(4, adapter.getData().size());
        assertEquals("凤巢园", adapter.getData().get(0).getName());

        // The adapter's item-click listener is called directly with position 2, the third address,
        // so no row has to be laid out or touched.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 2);

        // The picked address carries the select flag, and the screen finishes once it is picked.
        assertTrue(adapter.getData().get(2).isSelect());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCardOrdersOfferBuyingWhichClosesTheScreen() {
        ShoppingCardOrdersActivity activity = Robolectric.buildActivity(ShoppingCardOrdersActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup before the buy button is looked up
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        View buy = activity.findViewById(R.id.tv_to_buy);

        buy.performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theElectronicCardRowSellsTheElectronicCards() {
        // The server is started before signing in and opening the screen, and its store later
        // holds the order that the test reads back.
        ApiServer server = TestServer.start();
        // The returned user JSON supplies the id used to find this user's order at the end.
        JsonObject user = SignedIn.user("7101", "0");
        DishShopCardActivity cards = Robolectric.buildActivity(DishShopCardActivity.class).setup().get();
        // each figure of the head follows its own word: 购物卡 the cards' total, 余额 the balance
        TextView balance = cards.findViewById(R.id.tv_balance_num);
        // The balance is filled in after loading, so the test waits until it has any text before
        // reading the head.
        TestServer.waitFor(() -> balance.length() > 0);
        // Each label is taken as the sibling just before its figure in the same parent, so
        // reordering the head's children breaks these checks.
        ViewGroup head = (ViewGroup) balance.getParent();
        assertEquals("余额", ((TextView) head.getChildAt(head.indexOfChild(balance) - 1)).getText().toString());
        assertEquals("购物卡", ((TextView) head.getChildAt(head.indexOfChild(cards.findViewById(R.id.tv_card_num)) - 1)).getText().toString());
        // the 电子卡 row shows the default electronic card, 100
        View electronic = AdScreens.row(cards.findViewById(R.id.rv_card), R.id.tv_card_type, "电子卡");
        assertEquals("100.00", ((TextView) electronic.findViewById(R.id.tv_electronic_card_money)).getText().toString());
        // 电子卡 and its 支持线上转赠 stand apart
        assertTrue(electronic.findViewById(R.id.tv_card_type).getRight() < electronic.findViewById(R.id.tv_card_type_desc).getLeft());
        electronic.performClick();
        // The click only records an intent, and the shop is built from that same intent so it gets
        // what the card list passed on.
        ShoppingCardShopActivity shop = Robolectric.buildActivity(ShoppingCardShopActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        // its face values, the least first: 50 is added and bought
        View fifty = AdScreens.row(shop.findViewById(R.id.rv_card), R.id.tv_amount, "50");
        // One tap on fl_add puts one card of face value 50 in the order.
        fifty.findViewById(R.id.fl_add).performClick();
        shop.findViewById(R.id.tv_confirm_pay).performClick();
        // The confirm screen is built the same way, from the intent the shop started.
        Activity confirm = Robolectric.buildActivity(ShoppingCardConfirmOrderActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.tv_payment_wx).performClick();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Polls the store for the first fxc_order row whose user_id is the signed-in user's id;
        // waitFor returns that row once it exists.
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        // The first line of the order's detail array names the card that was bought.
        assertEquals("电子购物卡50元", order.getAsJsonArray("detail").get(0).getAsJsonObject().get("mall_goods_name").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDishCategoriesStandSideBySideInTheirStripWhichOpensByItsWord() {
        TestServer.start();
        SignedIn.user("7102", "0");
        RestAssuredDishActivity dish = SignedIn.open(RestAssuredDishActivity.class);
        RecyclerView menu = dish.findViewById(R.id.rv_main_menu);
        // Waits for more than one category, at least one laid-out child and no pending layout, so
        // the children's positions are final.
        TestServer.waitFor(() -> menu.getAdapter().getItemCount() > 1 && menu.getChildCount() > 0 && !menu.isLayoutRequested());
        // The second category's right edge within the strip's width shows the first two sit side
        // by side in one row.
        assertTrue(menu.getChildCount() > 1 && menu.getChildAt(1).getRight() <= menu.getWidth());
        // the strip reads 展开 once; a touch on that word opens every category and it reads 收起
        View root = dish.getWindow().getDecorView();
        assertEquals(1, AreaScreens.times(root, "展开"));
        AreaScreens.touch(dish.findViewById(R.id.tv_open));
        // The change lands after the touch, so the test waits for 收起 exactly once and then checks
        // that 展开 is gone.
        TestServer.waitFor(() -> AreaScreens.times(root, "收起") == 1);
        assertEquals(0, AreaScreens.times(root, "展开"));
    }

    /**
     * 放心菜 with two dishes in the cart: the open cart lies above the cart bar, its lines (name, price and count apart),
     * 清空 and the foot on screen with the bar's 确定; a line's 选择 unchooses it and the foot reads 全选, whose tap chooses
     * every line and reads 取消全选; 确定 opens the order screen with the chosen lines (name, price and count apart). No stray
     * 选择 stands under the goods.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOpenCartShowsItsLinesAndFootAboveTheBarWhoseConfirmOrdersTheChosenLines() {
        // Returns with both dishes added and the cart panel wholly on screen.
        RestAssuredDishActivity dish = cartOfTwoDishes();
        View cart = dish.findViewById(R.id.dmv);
        RecyclerView lines = cart.findViewById(R.id.rv_goods);
        // Waits for 新鲜土豆 among the cart lines, then climbs to its item view so views of that line
        // can be found by id; 有机青菜 is looked up once 新鲜土豆 is there.
        View potato = lines.findContainingItemView(TestServer.waitFor(() -> AreaScreens.find(lines, "新鲜土豆")));
        View greens = lines.findContainingItemView(AreaScreens.find(lines, "有机青菜"));
        // 确定 belongs to the cart bar dm_bv, not to the cart panel.
        View confirm = dish.findViewById(R.id.dm_bv).findViewById(R.id.tv_confirm);
        // 取消全选 is expected on first opening, so both lines start out chosen.
        for (View shown : new View[]{potato, greens, AreaScreens.find(cart, "清空"), AreaScreens.find(cart, "取消全选"), confirm}) {
            assertTrue(AreaScreens.wholeOnScreen(shown));
        }
        assertTrue(potato.findViewById(R.id.goods_name).getRight() < potato.findViewById(R.id.price).getLeft()
                && potato.findViewById(R.id.price).getRight() < potato.findViewById(R.id.tv_goods_num).getLeft());
        // Unchooses 新鲜土豆, after which the foot reads 全选.
        AreaScreens.touch(potato.findViewById(R.id.ll_select));
        // The tap on 全选 chooses every line again, so 取消全选 shows exactly once.
        AreaScreens.touch(AreaScreens.find(cart, "全选"));
        assertEquals(1, AreaScreens.times(cart, "取消全选"));
        AreaScreens.touch(confirm);
        Activity order = AreaScreens.openNext(dish);
        TestServer.waitFor(() -> AreaScreens.shows(order, "新鲜土豆") && AreaScreens.shows(order, "有机青菜"));
        // The name's parent is taken as the order line, so name, price and count must share that
        // parent for the check below.
        View line = (View) AreaScreens.find(order.getWindow().getDecorView(), "新鲜土豆").getParent();
        assertTrue(line.findViewById(R.id.tv_goods_name).getRight() < line.findViewById(R.id.tv_goods_price).getLeft()
                && line.findViewById(R.id.tv_goods_price).getRight() < line.findViewById(R.id.tv_goods_num).getLeft());
    }

    /** A tap on the dim area above the open cart closes it; the page and the cart bar show again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnTheDimAreaClosesTheCart() {
        RestAssuredDishActivity dish = cartOfTwoDishes();
        View panel = dish.findViewById(R.id.cl_bottom);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        View root = dish.getWindow().getDecorView();
        // Taps halfway across the panel and halfway between the window's top and the panel's top;
        // with the panel at y 800 the tap lands at y 400, in the dim area above the cart.
        AreaScreens.tapAt(root, at[0] + panel.getWidth() / 2f, at[1] / 2f);
        // Runs the work the tap posted so the closed state can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is false once the cart view or any of its parents is not visible.
        assertFalse(dish.findViewById(R.id.dmv).isShown());
        assertTrue(AreaScreens.shows(root, "有机青菜") && AreaScreens.wholeOnScreen(dish.findViewById(R.id.dm_bv).findViewById(R.id.tv_confirm)));
    }

    /** 放心菜 (no stray 选择 under its goods) with 有机青菜 and 新鲜土豆 added by their rows' 添加, its cart opened by the bar's 购物车. */
    private static RestAssuredDishActivity cartOfTwoDishes() {
        TestServer.start();
        SignedIn.user("7103", "0");
        // Uses its own user number, apart from the other tests' 7101 and 7102.
        RestAssuredDishActivity dish = SignedIn.open(RestAssuredDishActivity.class);
        View root = dish.getWindow().getDecorView();
        RecyclerView goods = dish.findViewById(R.id.rv_goods);
        for (String name : new String[]{"有机青菜", "新鲜土豆"}) {
            // For each name, waits until its goods row is bound, then touches that row's iv_add.
            AreaScreens.touch(goods.findContainingItemView(TestServer.waitFor(() -> AreaScreens.find(goods, name))).findViewById(R.id.iv_add));
        }
        TextView count = dish.findViewById(R.id.dm_bv).findViewById(R.id.tv_member_num);
        // The bar's count reads 2 once both dishes are in the cart.
        TestServer.waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals(0, AreaScreens.times(root, "选择"));
        AreaScreens.touch(AreaScreens.find(root, "购物车"));
        // The cart counts as open once cl_bottom lies wholly on screen.
        TestServer.waitFor(() -> AreaScreens.wholeOnScreen(dish.findViewById(R.id.cl_bottom)));
        return dish;
    }

    @Test
    public void goodsRowCountsEverySpecificationInTheCart() {
        // One dish with two cart entries, specification 11 with amount 2 and 12 with amount 1, so
        // its row should show their sum, 3.
        DishGoodsBean good = new Gson().fromJson("{\"id\":\"1\",\"title\":\"有机青菜\",\"price\":\"3.50\","
                + "\"cart_list\":[{\"specification_id\":\"11\",\"amount\":2},{\"specification_id\":\"12\",\"amount\":1}]}",
                DishGoodsBean.class);
        DishGoodsAdapter adapter = new DishGoodsAdapter();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The list gets a sized parent so it can be measured and laid out without an activity.
        parent.addView(list, 400, 2000);
        adapter.bindToRecyclerView(list);
        adapter.setNewData(new ArrayList<>(Arrays.asList(good)));
        // Measuring and laying out at 400 by 2000 makes the adapter bind its first row, so
        // getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_num)).getText().toString());

        // Taking the last of one specification out leaves the other; an empty id clears the cart.
        good.setNum("12", 0);
        assertEquals(2, good.getNum());
        assertEquals(0, good.getSpecificationNum("12"));
        // An id not yet in the cart, 13, gets its own count of 1.
        good.setNum("13", 1);
        assertEquals(1, good.getSpecificationNum("13"));
        // An empty id with 0 clears every specification, so the total reads 0.
        good.setNum("", 0);
        assertEquals(0, good.getNum());
    }

    @Test
    public void theCardShopShowsFaceValueAndCountApartAndItsNoteLinksThePhone() {
        SignedIn.user("7101", "0");
        Activity cards = SignedIn.open(DishShopCardActivity.class);
        RecyclerView kinds = cards.findViewById(R.id.rv_card);
        BaseQuickAdapter<?, ?> kindsAdapter = (BaseQuickAdapter<?, ?>) kinds.getAdapter();
        // Waits until the card kinds have loaded into the adapter's data.
        TestServer.waitFor(() -> kindsAdapter.getData().size() > 0);
        // Picks the first kind through the adapter's listener, which starts the shop.
        kindsAdapter.getOnItemClickListener().onItemClick(kindsAdapter, kinds, 0);
        Activity shop = SignedIn.open(ShoppingCardShopActivity.class, shadowOf(cards).getNextStartedActivity());
        RecyclerView grid = shop.findViewById(R.id.rv_card);
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        View card = grid.getChildAt(0);
        String faceValue = ((TextView) card.findViewById(R.id.tv_amount)).getText().toString();
        // no count beside the face value until the card is picked, then the count in its own badge
        assertEquals(View.GONE, card.findViewById(R.id.fl_amount).getVisibility());
        card.findViewById(R.id.fl_add).performClick();
        // Moves the main looper's clock on by 100 milliseconds so work posted with a delay up to
        // then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first row is read again after the click before its face value and badge are checked.
        View picked = grid.getChildAt(0);
        assertEquals(faceValue, ((TextView) picked.findViewById(R.id.tv_amount)).getText().toString());
        assertTrue(picked.findViewById(R.id.tv_amount_num).isShown());
        assertEquals("1", ((TextView) picked.findViewById(R.id.tv_amount_num)).getText().toString());

        TextView note = shop.findViewById(R.id.tv_note);
        assertEquals("3.企业单位采购购物卡或开具发票，请致电4000000000联系客服", note.getText().toString());
        Spanned text = (Spanned) note.getText();
        // Exactly one ClickableSpan is expected on the note, covering the phone digits and nothing
        // else.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("4000000000", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Invoking the span directly must open a TelephoneDialog, read back as the latest dialog.
        links[0].onClick(note);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TelephoneDialog);
    }

    @Test
    public void theWriteOffConfirmShowsItsPromptAloneInTheBottomBar() {
        SignedIn.user("7102", "0");
        Activity scan = SignedIn.open(DishScanWriteOffActivity.class);
        TextView confirm = scan.findViewById(R.id.tv_confirm);
        assertEquals("请选择本次核销的商品", confirm.getText().toString());
        // A width above 0 shows the prompt has been laid out, and it is the only child of its bar.
        assertTrue(confirm.getWidth() > 0);
        assertEquals(1, ((ViewGroup) confirm.getParent()).getChildCount());
        confirm.performClick();
        // Clicking before any goods are chosen shows the select_product_for_verification string as
        // a toast.
        assertEquals(scan.getString(R.string.select_product_for_verification), ShadowToast.getTextOfLatestToast());
    }
}
