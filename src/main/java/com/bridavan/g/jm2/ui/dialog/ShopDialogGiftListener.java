/*
 * Handles the rewarded-video result for the shop. Only a true result credits and saves 200
 * bananas, hides the ad and TV buttons and shows a centred popup.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.bridavan.g.jm2.core.Wallet;
import p.sunmes.les.callback.Callback;

final class ShopDialogGiftListener implements Callback<Boolean> {

    private ShopDialog shopDialog;

    ShopDialogGiftListener(ShopDialog shopDialog) {
        this.shopDialog = shopDialog;
    }

    @Override
    public void call(Boolean param) {
        if (param != null && param) {
            // The buttons stay hidden until the next setShopType call checks video readiness
            // again.
            shopDialog.adButton.setVisible(false);
            shopDialog.tvButton.setVisible(false);

            Wallet.getBananaCounter().increaseValue(200);
            Wallet.save();

            Group popup = ShopDialog.createPopup("Get banana x 200!");
            shopDialog.addActor(popup);
            popup.setPosition(shopDialog.getWidth() / 2, shopDialog.getHeight() / 2, Align.center);
        }
    }
}
