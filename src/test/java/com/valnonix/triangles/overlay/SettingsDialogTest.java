/*
 * Drives a SettingsDialog with clicks at fixed heights below its top. The sound and music toggles
 * must store volume 0 at once, and toggling again must restore 5. The credits row must open the
 * music credit link through Gdx.net, and Close must report onClose. The saved map shows what each
 * setter flushed.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import java.util.Arrays;
import org.junit.Test;

public class SettingsDialogTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	@Test
	public void togglesSaveVolumesCreditsOpenTheLinkAndCloseReports() throws Exception {
		boot();
		GameSettings settings = settings();
		SoundManager sounds = new SoundManager(settings);
		for (int i = 0; i < 50; i++) { // the game's render loop warms the audio up every frame
			sounds.startPlayback();
			Thread.sleep(10);
		}
		SettingsDialog dialog = new SettingsDialog(assets, settings, sounds);
		dialog.setBounds(0, 1000);
		dialog.requestItems();
		dialog.setVisible(true);
		dialog.setListener(TestSupport.recorder(SettingsDialog.SettingsListener.class, calls, "settings"));
		// top to bottom: sound, music, credits, Close
		float h = dialog.getHeight();
		click(dialog, 510, h - 600);
		assertFalse(settings.isSoundEnabled());
		assertEquals(0, saved.get("SoundVol"));
		click(dialog, 510, h - 440);
		assertFalse(settings.isMusicEnabled());
		assertEquals(0, saved.get("MusicVol"));
		// Toggling sound back on restores the stored volume to 5 rather than only marking it
		// enabled.
		click(dialog, 510, h - 600);
		assertEquals(5, saved.get("SoundVol"));

		Net net = Gdx.net;
		// Gdx.net is swapped for a recorder only around the credits click and restored in finally,
		// so later tests get their own object back even if the click fails.
		Gdx.net = TestSupport.recorder(Net.class, calls, "net");
		try {
			click(dialog, 510, h - 280);
		} finally {
			Gdx.net = net;
		}
		click(dialog, 510, h - 100);
		// The recorder logs openURI with the credit link as its argument, ahead of the close
		// report.
		assertEquals(Arrays.asList("net openURI " + assets.getGameData().get("musicCreditLink"), "settings onClose"), calls);
	}
}
