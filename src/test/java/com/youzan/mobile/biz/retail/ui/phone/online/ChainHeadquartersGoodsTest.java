package com.youzan.mobile.biz.retail.ui.phone.online;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity;
import com.youzan.wantui.widget.YZNavigationBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/**
 * The goods of a chain's headquarters, as its admin (role 1) reaches them from the goods list that the
 * workbench gives a chain (youzan://goods/onlinelist): the list's group management opens the online
 * group list; a goods' editor picks a chain delivery template on the freight screen, and on the
 * online-store screen sets the goods off the shelf in one branch, which the saved goods keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChainHeadquartersGoodsTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void headquartersGoodsScreens() {
        signIn(server);
        // the chain from the shop choice, then the headquarters itself from the chain's list
        ChooseShopActivity choose = openLink("wsc://shop/switch", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(com.dornevik.kdt.R.id.team_list);
        waitFor(() -> row(shops, "Lin's Tea Chain") != null);
        row(shops, "Lin's Tea Chain").performClick();
        waitFor(() -> choose.findViewById(com.dornevik.kdt.R.id.shopList) != null);
        RecyclerView chain = choose.findViewById(com.dornevik.kdt.R.id.shopList);
        // the chain's list: the headquarters itself and its two branches
        waitFor(() -> chain.getChildCount() == 3 && row(chain, "Lin's Tea Chain Riverside") != null);
        idle();
        row(chain, "Lin's Tea Chain").performClick();
        waitFor(() -> peekNext() != null);
        next();
        assertEquals(30005L, ShopManager.getKdtId());
        assertEquals(1, ShopManager.getShopRole());
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));

        Activity list = openLink("youzan://goods/onlinelist", ItemListActivity.class);
        View goods = list.findViewById(R.id.goods_list_content);
        waitFor(() -> texts(goods).contains("陶瓷咖啡杯"));

        // "更多" → "分组管理" opens the online group list with the groups' goods counts
        ((YZNavigationBar) list.findViewById(R.id.navBar)).getItemAt(1).getView().performClick();
        idle();
        clickText(bubble((FragmentActivity) list).getDialog().getWindow().getDecorView(), "分组管理");
        Activity groups = open(OnlineGoodsGroupListActivity.class, next());
        waitFor(() -> texts(groups).stream().anyMatch(t -> t.startsWith("新品 (")));
        assertTrue(texts(groups).stream().anyMatch(t -> t.startsWith("热销 (")));

        // A goods' freight row opens the chain's templates; the one picked comes back to the editor
        Activity editor = editor(list, goods);
        editor.findViewById(R.id.item_post_fee_input).performClick();
        Intent freightIntent = next();
        Activity freight = open(FreightSettingActivity.class, freightIntent);
        ListView templates = freight.findViewById(R.id.freight_template_list);
        waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2);
        assertEquals("江浙沪包邮", templates.getAdapter().getItem(0));
        assertEquals("按重量计费", templates.getAdapter().getItem(1));
        templates.performItemClick(templates.getChildAt(0), 0, 0);
        freight.findViewById(R.id.freight_confirm).performClick();
        shadowOf(editor).receiveResult(freightIntent, shadowOf(freight).getResultCode(), shadowOf(freight).getResultIntent());
        idle();
        assertEquals("江浙沪包邮", hint(editor, R.id.item_post_fee_input));

        // The online-store row lists the chain's branches; Riverside is set off the shelf and saved
        Activity stores = stores(editor);
        RecyclerView branches = find(stores.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> row(branches, "Lin's Tea Chain Riverside") != null && row(branches, "Lin's Tea Chain West Lake") != null);
        assertTrue(checked(branches, "Lin's Tea Chain Riverside", R.id.goods_on_shelf));
        row(branches, "Lin's Tea Chain Riverside").findViewById(R.id.goods_off_shelf).performClick();
        stores.findViewById(R.id.confirm_btn).performClick();
        idle();
        shadowOf(editor).receiveResult(storesIntent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        idle();
        editor.findViewById(R.id.confirm_edit).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        waitFor(editor::isFinishing);

        // read back: the goods opened again shows the branches' states as saved, and its template
        Activity again = openLink("youzan://goods/onlinelist", ItemListActivity.class);
        View goodsAgain = again.findViewById(R.id.goods_list_content);
        waitFor(() -> texts(goodsAgain).contains("陶瓷咖啡杯"));
        Activity reopened = editor(again, goodsAgain);
        assertEquals("江浙沪包邮", hint(reopened, R.id.item_post_fee_input));
        Activity storesAgain = stores(reopened);
        RecyclerView branchesAgain = find(storesAgain.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> row(branchesAgain, "Lin's Tea Chain Riverside") != null && row(branchesAgain, "Lin's Tea Chain West Lake") != null);
        assertTrue(checked(branchesAgain, "Lin's Tea Chain Riverside", R.id.goods_off_shelf));
        assertTrue(checked(branchesAgain, "Lin's Tea Chain West Lake", R.id.goods_on_shelf));
    }

    private static Intent storesIntent;

    /** The goods "陶瓷咖啡杯" opened from the list in the wsc editor, loaded. */
    private static Activity editor(Activity list, View goods) {
        clickText(goods, "陶瓷咖啡杯");
        Activity editor = open(AddGoodsActivity.class, next());
        TextView title = editor.findViewById(R.id.goods_name_edit_view);
        waitFor(() -> "陶瓷咖啡杯".equals(title.getText().toString()));
        return editor;
    }

    /** The editor's online-store row, and the store screen it opens. */
    private static Activity stores(Activity editor) {
        editor.findViewById(R.id.goods_sell_online_store_layout).performClick();
        storesIntent = next();
        assertEquals(GoodsStoreConfigActivity.class.getName(), storesIntent.getComponent().getClassName());
        return open(GoodsStoreConfigActivity.class, storesIntent);
    }

    private static boolean checked(RecyclerView list, String title, int button) {
        return ((CompoundButton) row(list, title).findViewById(button)).isChecked();
    }

    private static String hint(Activity editor, int row) {
        TextView hint = editor.findViewById(row).findViewById(R.id.text_hint);
        return String.valueOf(hint.getHint());
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        return null;
    }

    /** The bubble menu the list's "更多" shows. */
    private static DialogFragment bubble(FragmentActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        throw new AssertionError("no bubble menu");
    }
}
