/*
 * Describes one goods item (id, title, cover, prices) together with its cart state, a list of
 * DishGoodsCartBean entries keyed by specification id. getNum sums the amounts over all entries,
 * getSpecificationNum reads the first matching entry, and setNum updates, removes or appends an
 * entry so the counts stay in step with the cart.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DishGoodsBean {
    private List<DishGoodsCartBean> cart_list;
    private String id;
    private String goods_specification_id;
    private String cover_photo;
    private String title;
    private String original_price;
    private String price;

    /**
     * Count of this goods in the cart over all its specifications.
     */
    public int getNum() {
        int num = 0;
        if (cart_list != null) {
            for (DishGoodsCartBean cartBean : cart_list) {
                num += cartBean.getAmount();
            }
        }
        return num;
    }

    /**
     * Count of one specification of this goods in the cart.
     */
    public int getSpecificationNum(String specification_id) {
        if (cart_list != null) {
            for (DishGoodsCartBean cartBean : cart_list) {
                // Comparison uses String.equals, so ids must match exactly; only the first
                // matching entry is read.
                if (cartBean.getSpecification_id().equals(specification_id)) {
                    return cartBean.getAmount();
                }
            }
        }
        return 0;
    }

    /**
     * Sets the cart count of one specification (a count of 0 or less takes it out of the cart); an
     * empty specification id empties this goods' cart.
     */
    public void setNum(String specification_id, int num) {
        // Creates the list lazily so the first setNum on goods with no cart entries can append.
        if (cart_list == null) {
            cart_list = new ArrayList<>();
        }
        // A null or empty id clears every specification whatever num is; e.g. setNum("", 5) leaves
        // an empty list.
        if (TextUtils.isEmpty(specification_id)) {
            cart_list.clear();
            return;
        }
        for (int i = 0; i < cart_list.size(); i++) {
            DishGoodsCartBean cartBean = cart_list.get(i);
            if (cartBean.getSpecification_id().equals(specification_id)) {
                if (num > 0) {
                    cartBean.setAmount(num);
                } else {
                    // Removing by index and returning at once avoids stepping over entries shifted
                    // by the removal.
                    cart_list.remove(i);
                }
                return;
            }
        }
        // An unknown id with num of 0 or less adds nothing; e.g. setNum("s2", 3) on a list without
        // s2 appends an entry {s2, 3}.
        if (num > 0) {
            DishGoodsCartBean cartBean = new DishGoodsCartBean();
            cartBean.setSpecification_id(specification_id);
            cartBean.setAmount(num);
            cart_list.add(cartBean);
        }
    }

    public List<DishGoodsCartBean> getCart_list() {
        return cart_list;
    }

    public String getId() {
        return id;
    }

    public String getGoods_specification_id() {
        return goods_specification_id;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }
}
