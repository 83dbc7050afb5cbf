/*
 * Checks GLResLoader's lookups. A name is tried as an asset, with ./ prefixes and trailing spaces
 * ignored, and otherwise as a file path. Ids are read from raw resources and strings. UnZip2Path
 * extracts a zip asset into a folder and reports progress and a final status to the engine.
 */
package com.obbenex.td2ol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** GLResLoader's reads by name and id, and unzipping an asset pack. */
@RunWith(RobolectricTestRunner.class)
public class ResLoaderTest {

	/**
	 * The exact bytes the test expects in the asset named oo.
	 */
	static final byte[] OO = { 0, 0, 1, 0x37 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	TD2OL game;

	@Before
	public void setUp() {
		game = Game.launch().get();
		GLResLoader.init();
		Game.listen();
	}

	@Test
	public void assetIsReadByNameInEachForm() throws Exception {
		// The forms oo, .//oo with a trailing space, and ./oo must all resolve to the same
		// four-byte asset.
		assertEquals(4, Game.call(GLResLoader.class, "getResourceLength", "oo"));
		assertEquals(4, Game.call(GLResLoader.class, "getResourceLength", ".//oo "));
		assertArrayEquals(OO, GLResLoader.getResourceFull("./oo"));
		// getResourceBytes takes a name, an offset and a length: offset 2 and length 2 give the
		// last two bytes, and offset 0 and length 2 give the first two.
		assertArrayEquals(new byte[] { 1, 0x37 }, (byte[]) Game.call(GLResLoader.class, "getResourceBytes", "./oo", 2, 2));
		assertArrayEquals(new byte[] { 0, 0 }, (byte[]) Game.call(GLResLoader.class, "getResourceBytes", "oo", 0, 2));
	}

	@Test
	public void fileIsReadWhenNoAssetHasTheName() throws Exception {
		File file = folder.newFile("Map.DAT");
		Files.write(file.toPath(), new byte[] { 5, 6, 7 });
		assertEquals(3, Game.call(GLResLoader.class, "getResourceLength", file.getPath()));
		assertArrayEquals(new byte[] { 5, 6, 7 }, GLResLoader.getResourceFull(file.getPath()));
		// Byte ranges come from assets only.
		assertNull(Game.call(GLResLoader.class, "getResourceBytes", file.getPath(), 0, 1));
	}

	@Test
	public void missingNameGivesNothing() throws Exception {
		assertEquals(0, Game.call(GLResLoader.class, "getResourceLength", "./res/ui/none.png"));
		assertNull(GLResLoader.getResourceFull("./res/ui/none.png"));
		assertNull(Game.call(GLResLoader.class, "getResourceBytes", "./res/ui/none.png", 0, 1));
	}

	@Test
	public void rawAndStringsAreReadById() throws Exception {
		// The raw file is read from the source tree, relative to the module directory the tests
		// run in, so it can be compared byte for byte.
		byte[] loading = Files.readAllBytes(Paths.get("src/main/res/raw/loading.ogg"));
		assertArrayEquals(loading, GLResLoader.getResourceFull(R.raw.loading));
		assertArrayEquals(loading, GLResLoader.getRawResource(R.raw.loading, game));
		// For ids the test expects to match nothing, the raw read and the string read both give
		// null rather than throwing.
		assertNull(GLResLoader.getResourceFull(0x7f04ffff));
		assertEquals("TD2OL", GLResLoader.getString(com.obbenex.td2ol.DK.R.string.game_name, game));
		assertNull(GLResLoader.getString(0x7f09ffff, game));
	}

	@Test
	public void packUnzipsWithProgressAndStatus() throws Exception {
		// Builds a zip holding a folder entry and one file, then stores it as assets/pack.zip
		// inside a second zip that an AssetManager can open like an installed package.
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(pack)) {
			zip.putNextEntry(new ZipEntry("ui/"));
			zip.putNextEntry(new ZipEntry("ui/a.txt"));
			zip.write("abc".getBytes());
		}
		File apk = folder.newFile("pack.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/pack.zip"));
			zip.write(pack.toByteArray());
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// UnZip2Path reads through the static mAssets, so mAssets must point at the built package
		// before the call.
		GLResLoader.mAssets = assets;
		File target = new File(folder.getRoot(), "res");

		GLResLoader.UnZip2Path("pack.zip", target.getPath() + "/");
		waitForStatus();

		Game.assertEngineGot("nativeNoticeUnzipPercent 515 2");
		Game.assertEngineGot("nativeNoticeUnzipStatus 1");
		assertEquals("abc", new String(Files.readAllBytes(new File(target, "ui/a.txt").toPath())));
	}

	@Test
	public void missingPackReportsFailure() throws Exception {
		GLResLoader.UnZip2Path("none.zip", folder.getRoot().getPath() + "/");
		waitForStatus();
		Game.assertEngineGot("nativeNoticeUnzipStatus 0");
	}

	private static void waitForStatus() throws InterruptedException {
		// Polls the captured output for the status line up to 250 times, 20 ms apart, about five
		// seconds in all; it never fails on timeout and leaves that to the assertion that follows.
		for (int i = 0; i < 250 && !Game.output().contains("tdolgame: nativeNoticeUnzipStatus"); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void apkPathIsTheInstalledPackage() {
		assertEquals(TD2OL.s_strApkPath, new GLResLoader().GetApkPath());
		assertTrue(new File(TD2OL.s_strApkPath).isFile());
	}
}
