/*
 * Action step that calls onBackPressed on the given RateDialog when its FinishAction base
 * finishes, so the close can be queued inside an action sequence.
 */
package com.bridavan.g.jm2.ui.dialog;

import p.sunmes.les.action.FinishAction;

final class RateDialogCloseAction extends FinishAction {

    private RateDialog rateDialog;

    RateDialogCloseAction(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onFinish() {
        rateDialog.onBackPressed();
    }
}
