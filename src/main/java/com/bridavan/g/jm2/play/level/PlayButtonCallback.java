/*
 * Opens the level select dialog and moves it to the last stored page. When no page is stored, page
 * 0 is used, written back and saved before the page is set and the levels refreshed.
 */
package com.bridavan.g.jm2.play.level;

import com.bridavan.g.jm2.core.Wallet;
import p.sunmes.les.callback.Callback;

final class PlayButtonCallback implements Callback {
	private HomeScreen screen;
	 PlayButtonCallback(final HomeScreen homeScreen) {
		 this.screen = homeScreen;
	 }

	@Override
	public final void call(Object data) {
	    screen.pageDialog.show();
	    Integer pageID = Wallet.getInstance().getInteger("lastPage");
	    if (pageID == null) {
	        System.out.println("pageID Null..");
	        pageID = 0;
	        Wallet.getInstance().putString("lastPage", "0");
	        Wallet.save();
	    }
	    screen.pageDialog.setPage(pageID);
	    screen.pageDialog.refreshLevels();
	}
}
