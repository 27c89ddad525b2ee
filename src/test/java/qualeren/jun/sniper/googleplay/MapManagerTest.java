/*
 * Loads map_01.map into a MapManager that draws onto two 64x48 bitmaps. It checks the parsed grid,
 * the event areas, tile drawing, scrolling and the redraw of the upper layer. Native graphics mode
 * makes Canvas draw real pixels, so getPixel reads back the tile colours.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** map_01.map: 8x6 tiles, layer 0 all red, layer 1 blue at cells (2,1) and (5,4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapManagerTest extends GameTest {
	/**
	 * These are the two tile colours in the map art, compared pixel by pixel.
	 */
	static final int RED = Color.rgb(220, 30, 30);
	static final int BLUE = Color.rgb(30, 60, 220);
	/**
	 * Both the screen and back buffers are 64x48, which is four by three tiles of 16 pixels, so
	 * only part of the 8x6 map shows at once.
	 */
	Bitmap screen = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
	Bitmap back = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);

	MapManager loadMap() {
		launch();
		// MapManager gets the view size, a canvas for each bitmap, and the bitmaps themselves.
		MapManager map = new MapManager(64, 48, new Canvas(screen), new Canvas(back), screen, back);
		assertTrue(map.LoadMapData("map_01.map"));
		return map;
	}

	@Test
	public void loadsDrawsAndScrollsTheMap() {
		MapManager map = loadMap();
		assertEquals(8, map.m_column);
		assertEquals(6, map.m_row);
		assertEquals(2, map.m_countLayer);
		assertEquals(1, map.getMapBlock(0, 0));
		assertEquals(0, map.getMapBlock(3, 2));
		// Event id 200 has areaX 6 and areaDY 5. An id that is not in the file, such as 300, gives
		// null.
		assertEquals(6, map.getMapEventArea(200).areaX);
		assertEquals(5, map.getMapEventArea(200).areaDY);
		assertNull(map.getMapEventArea(300));

		map.DrawmapScript(0, 0, false);
		map.DrawMap();
		assertEquals(RED, screen.getPixel(1, 1));
		// Blue cell (2,1) covers x 32 to 47 and y 16 to 31, so its centre is at (40,24).
		assertEquals(BLUE, screen.getPixel(2 * 16 + 8, 16 + 8));

		// Scrolling 16 pixels moves every tile one column left. Blue cell (2,1) now centres at
		// (24,24), and red layer 0 shows at (40,24), where the blue tile was.
		map.MapTranslate(16, 0);
		map.DrawMap();
		assertEquals(16, map.m_world_x);
		assertEquals(BLUE, screen.getPixel(16 + 8, 16 + 8));
		assertEquals(RED, screen.getPixel(2 * 16 + 8, 16 + 8));
	}

	@Test
	public void upperLayerIsRedrawnAtEachTilesOwnPlace() {
		MapManager map = loadMap();
		map.MapTranslate(16, 0);
		// eraseColor(0) clears the back buffer to transparent, so only what the next calls draw
		// remains.
		back.eraseColor(0);
		// The rect (32,16,16,16) is in world coordinates, which is cell (2,1). After the 16-pixel
		// scroll it is drawn at screen (16,16), while screen x 40 stays empty.
		map.OverMapCheck(32, 16, 16, 16);
		map.OverMapCheckDraw(32, 16, 16, 16, false);
		assertEquals(BLUE, back.getPixel(16 + 8, 16 + 8));
		assertEquals(0, back.getPixel(2 * 16 + 8, 16 + 8));

		back.eraseColor(0);
		// OverDrawMap on its own gives the same pixels as the check-then-draw pair.
		map.OverDrawMap(32, 16, 16, 16);
		assertEquals(BLUE, back.getPixel(16 + 8, 16 + 8));
		assertEquals(0, back.getPixel(2 * 16 + 8, 16 + 8));
	}
}
