/*
 * Checks what a fresh launch tells the engine and sets up: the instance, the platform and SP code,
 * device and locale details, the APK path, the landscape screen size and the sensor listener. It
 * also pins down the language choice from locale codes and the game-screen size rule. It checks
 * resource ids against their names and the screen size kept after a configuration change.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorManager;

import com.obbenex.td2ol.DK.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Locale;

/** The launch, and the screen-size and language rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Game.listen();
	}

	@Test
	public void launchHandsDeviceAndApkToEngine() {
		TD2OL game = Game.launch().get();

		assertSame(game, TD2OL.m_sInstance);
		Game.assertEngineGot("SetThirdPlatform 7");
		assertEquals(311, INetConfig.SP_CODE);
		assertTrue(Game.output().contains("|Country:USA|Lang:eng|"));
		// The device line ends with the OS release, the SP code 311 and 10600.
		assertTrue(Game.output().contains(" " + android.os.Build.VERSION.RELEASE + " 311 10600\n"));
		Game.assertEngineGot("nativeSetApkInfo " + TD2OL.s_strApkPath + " com.obbenex.td2ol");
		// Robolectric's display is portrait, 320x470: the game takes it landscape.
		assertEquals(470, TD2OL.deviceScrWidth);
		assertEquals(320, TD2OL.deviceScrHeight);
		assertEquals(TD2OL.LANG_EN, TD2OL.mCurrentLang);
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		// The activity registers itself for sensor events.
		assertTrue(shadowOf(sensors).hasListener(game));
	}

	@Test
	public void languageFollowsLocale() {
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			Game.launch();
			assertEquals(TD2OL.LANG_DE, TD2OL.mCurrentLang);
			assertTrue(Game.output().contains("|Country:DEU|Lang:deu|"));
		} finally {
			// The default locale is restored because it is shared JVM state.
			Locale.setDefault(before);
		}
	}

	@Test
	public void languageRules() {
		TD2OL game = Game.launch().get();
		// Country CHN picks Chinese even with language eng, GER with AUT gives German, and Korean
		// and Dutch fall back to English.
		assertEquals(TD2OL.LANG_CH, game.getLanguage("eng", "CHN"));
		assertEquals(TD2OL.LANG_DE, game.getLanguage("GER", "AUT"));
		assertEquals(TD2OL.LANG_EN, game.getLanguage("kor", "KOR"));
		assertEquals(TD2OL.LANG_EN, game.getLanguage("nld", "NLD"));
	}

	@Test
	public void gameScreenKeepsHeightAndScalesWidthWithFloor() {
		// The height is kept at 640 and the width is scaled by the aspect ratio and truncated: 640
		// × 1280 / 720 = 1137.8 → 1137. For 800 × 600 the result is 853, which is raised to the
		// floor of 960.
		assertEquals(1137, TD2OL.GetGameScreenWidth(1280, 720));
		assertEquals(960, TD2OL.GetGameScreenWidth(800, 600));
		assertEquals(960, TD2OL.GetGameScreenWidth(960, 640));
		assertEquals(640, TD2OL.GetGameScreenHeight(1280, 720));
	}

	@Test
	public void resourcesKeepTheIdsAndNamesOfDkR() throws Exception {
		Resources res = Game.launch().get().getResources();
		int pinned = 0;
		for (Class<?> type : new Class<?>[] { R.string.class, R.layout.class, R.id.class, R.drawable.class }) {
			for (Field field : type.getFields()) {
				// Each R field whose id resolves must name the same entry. Ids missing from this
				// app's resources throw NotFoundException and are skipped without being counted.
				try {
					assertEquals(field.getName(), res.getResourceEntryName(field.getInt(null)));
					pinned++;
				} catch (Resources.NotFoundException notInThisApk) {
				}
			}
		}
		// The strings, layouts, view ids and drawables that the code reads.
		assertEquals(60, pinned);
	}

	@Test
	public void configurationChangeKeepsLandscape() {
		TD2OL game = Game.launch().get();
		// The width is zeroed first so the assertions prove that the handler recomputed the
		// landscape size.
		TD2OL.deviceScrWidth = 0;
		game.onConfigurationChanged(game.getResources().getConfiguration());
		assertEquals(470, TD2OL.deviceScrWidth);
		assertEquals(320, TD2OL.deviceScrHeight);
	}
}
