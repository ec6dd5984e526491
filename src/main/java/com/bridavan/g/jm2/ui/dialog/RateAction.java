/*
 * When its action sequence reaches it, copies the banner's ad and log flags into the rate dialog.
 * It then hides the bottom and top banners, shows the dialog and stores the shown flag.
 */
package com.bridavan.g.jm2.ui.dialog;

import com.badlogic.gdx.Preferences;
import com.monkey.oldad.banner.AdBanner;
import p.sunmes.les.action.FinishAction;

final class RateAction extends FinishAction {
	private RateDialog target;
	private Preferences preferences;

	RateAction(final WinDialog dialog, final RateDialog rateDialog, final Preferences preferences) {
		this.target = rateDialog;
		this.preferences = preferences;
	}

	@Override
	public final void onFinish() {
		target.adEnabled = AdBanner.isAdEnabled();
		target.logEnabled = AdBanner.isLogEnabled();
		AdBanner.hideBanner();
		AdBanner.hideTopBanner();
		target.setVisible(true);
		// flush writes the flag out at once; WinDialog reads it and skips this dialog once it is
		// set.
		this.preferences.putBoolean("isShowedStar5RateDialog", true).flush();
	}
}
