/*
 * Click callback for shop card buttons: reads the tier that setShopType stored as the button's
 * Integer user object and passes it to purchaseItem.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import p.sunmes.les.callback.Callback;

final class ShopDialogItemListener implements Callback<Actor> {

    private ShopDialog shopDialog;

    ShopDialogItemListener(ShopDialog shopDialog) {
        this.shopDialog = shopDialog;
    }

    @Override
    public void call(Actor param) {
        shopDialog.purchaseItem((Integer) param.getUserObject());
    }
}
