/*
 * Clicks both share buttons and then Close on a lone ShareDialog, and afterwards presses back
 * while it is visible and while it is hidden. The order in calls shows that each share reaches the
 * platform before the listener hears of it. Back while visible reports onClose just as the Close
 * button does.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import java.util.Arrays;
import org.junit.Test;

public class ShareDialogTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	@Test
	public void sharesStartOnThePlatformBeforeTheListenerHears() {
		boot();
		ShareDialog share = new ShareDialog(assets, platform, sounds());
		share.setBounds(0, 1000);
		share.setVisible(true);
		share.setListener(TestSupport.recorder(ShareDialog.ShareListener.class, calls, "share"));
		// top to bottom: Facebook, basic, Close
		float h = share.getHeight();
		click(share, 510, h - 440);
		click(share, 510, h - 280);
		click(share, 510, h - 100);
		assertTrue(share.handleBack());
		share.setVisible(false);
		// Once hidden, back is refused and adds no call.
		assertFalse(share.handleBack());
		assertEquals(Arrays.asList("shareFacebook", "share onShareFacebook", "shareBasic", "share onShareBasic", "share onClose",
				"share onClose"), calls);
	}
}
