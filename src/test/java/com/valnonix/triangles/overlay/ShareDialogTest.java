package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ShareDialogTest {
	@Test
	public void sharesStartOnThePlatformBeforeTheListenerHears() {
		boot();
		final List<String> events = calls;
		ShareDialog share = new ShareDialog(assets, platform, sounds());
		share.setBounds(0, 1000);
		share.setVisible(true);
		share.setListener(new ShareDialog.ShareListener() {
			public void onClose() { events.add("close"); }
			public void onShareFacebook() { events.add("facebook"); }
			public void onShareBasic() { events.add("basic"); }
		});
		// top to bottom: Facebook, basic, Close
		float h = share.getHeight();
		click(share, 510, h - 440);
		click(share, 510, h - 280);
		click(share, 510, h - 100);
		assertTrue(share.handleBack());
		share.setVisible(false);
		assertFalse(share.handleBack());
		assertEquals(Arrays.asList("shareFacebook", "facebook", "shareBasic", "basic", "close", "close"), events);
	}
}
