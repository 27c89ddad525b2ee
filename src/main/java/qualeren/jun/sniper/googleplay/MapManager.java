/*
 * Loads a tile map from a packed binary file and renders it as a scrolling background. LoadMapData
 * parses, in one fixed order, a header, tile sheets, tile pieces, layer data, per-cell block
 * values and event areas into arrays that every other method reads. Rendering keeps a screen-sized
 * wraparound buffer drawn on bbg, in which world pixel (m_world_x, m_world_y) sits at buffer point
 * (m_split_x, m_split_y). constructImage fills buffer rectangles from the layers, and MapTranslate
 * redraws only the strips a scroll exposes. DrawMap and DrawMapRect then copy bgimgScreen to bg in
 * four quadrants, starting at the split point.
 */
package qualeren.jun.sniper.googleplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;

public class MapManager {
       static final String IMAGE_TYPE = ".png";
       
       /**
        * A layer cell holding -1 has no tile; constructImage and the over-draw methods skip such
        * cells.
        */
       static final short MAPMAXVALUE = -1;
       static final short MAPTRANSPARENT = 63;
	public static final int MAP_TILE_WIDTH = 16;
	public static final int MAP_TILE_HEIGHT = 16;
	   
	
	/**
	 * Top-left world pixel of the current view; setInitialCoordinate and MapTranslate keep it
	 * inside the world.
	 */
	public int m_world_x;
	public int m_world_y;
	public int m_world_width;
	public int m_world_height;   
	public int m_column;
	public int m_row;
	int m_Center_x;
	int m_Center_y;
	/**
	 * Buffer position that holds world pixel (m_world_x, m_world_y); analyzeSplitVariables sets it
	 * to the world position modulo the view size.
	 */
	int m_split_x;
	int m_split_y;
	/**
	 * Distance in pixels from the split point to the buffer's right and bottom edges.
	 */
	int m_split_dx;
	int m_split_dy;
	/**
	 * Layer indices drawn with effect 4 and effect 8; -1 means no such layer.
	 */
	int m_MultyLayer;
	int m_LightLayer;
	 /**
	  * Last scroll direction set by MapTranslate: 0x8 right, 0x4 left, 0x1 down, 0x2 up.
	  */
	 byte MapMoveNews;
       /**
        * m_bytesPerLayer is the cell count of one layer and serves as the layer stride into
        * pLayerData; m_layerDataLength is the total entry count.
        */
       int m_countLayer, m_bytesPerLayer, m_layerDataLength; 
       /**
        * The layer right after this index is the one the over-draw methods read.
        */
       int m_characterLayer;
	int y_moved;
	int x_moved;
	public boolean  fMapMove;
	int g_nDrawStartYPoisition = 0;
	int previousTileSet;

       /**
        * One bit per map cell: cell n uses byte n/8 and mask OverCheckValue[n%8].
        */
       byte[] idOverCheck;  

	char OverCheckValue[]={0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};

	boolean LightUse;
	ImageManager img = new ImageManager();
	Filemanager filemanager = new Filemanager();

	/**
	 * Tile sheets in file order, indexed by MapTile.mapnum; MapBitmapWnum holds how many tile
	 * columns each sheet has.
	 */
	ArrayList<Bitmap> MapBitmap = new ArrayList<Bitmap>();	
	ArrayList<Integer> MapBitmapWnum = new ArrayList<Integer>();	

	/**
	 * Call counter whose parity picks the shake direction in DrawEarthQuake.
	 */
	int earthQuake = 0;

       /**
        * Stores the view size and the canvases and bitmaps; no map is usable until LoadMapData
        * succeeds.
        */
       public MapManager(int _w1, int _h1, Canvas _bg, Canvas _bbg, Bitmap _imgScreen, Bitmap _bgimgScreen)
       {
        	w1 = _w1;
        	h1 = _h1;
		bg = _bg;
		bbg = _bbg;
		imgScreen = _imgScreen;
		bgimgScreen = _bgimgScreen;
       }

	public void Stop()
	{
		pEventArea = null;
		releaseMapData();
	}

	
       /**
        * Clears only when tile sheets are loaded, so calling it before any load or twice in a row
        * does nothing.
        */
       public void releaseMapData()
       {
		if(!MapBitmap.isEmpty())
		{
			MapBitmap.clear();
			MapBitmapWnum.clear();

			mapbuf = null;
			idOverCheck = null;
			pListTileSet = null;
			pLayerData = null;
			pListBlock = null;
			pPieceSet = null;
			pPieceIndex = null;
			maptile = null;
			pEventArea = null;
		}
       }


   	   /**
   	    * Each Filemanager read advances a shared offset that InitOffset resets, so the reads below
   	    * must stay in file order. Returns false only when the file data is null.
   	    */
   	   public boolean LoadMapData( String mapID) 
	   {
        	releaseMapData();
		
		boolean bresult = false;

		mapbuf = Filemanager.getdata(mapID);

		if(mapbuf!=null)
		{
			Filemanager.InitOffset();

			Filemanager.getShort(mapbuf);
			
			LightUse = false;   

			// The value 0x111 turns on the extra light and multiply byte read further down.
			if(Filemanager.getShort(mapbuf) == 0x111)
				LightUse = true;

			// skip 16 header bytes
			for( int i = 0; i < 16; i++)
				Filemanager.getByte(mapbuf);

				m_column = Filemanager.getByte(mapbuf);
				m_row = Filemanager.getByte(mapbuf);

				m_world_width = m_column * MAP_TILE_WIDTH;
				m_world_height = m_row * MAP_TILE_HEIGHT;

				// Bitset size rounds up by one byte: a 30 by 20 map has 600 cells and gets 76
				// bytes.
				idOverCheck = new byte[(m_column*m_row)/8+1];

				Filemanager.getByte(mapbuf);
				int pTileSetCount = Filemanager.getByte(mapbuf);
				m_countLayer = Filemanager.getByte(mapbuf);
				m_characterLayer = Filemanager.getByte(mapbuf);

				m_LightLayer = -1;  
				m_MultyLayer = -1;

				if(LightUse)
				{  
					// High nibble is the light layer, low nibble the multiply layer, and 15 means
					// none: 0x2F gives light layer 2 and no multiply layer.
					char temp = (char)Filemanager.getByte(mapbuf);  
				 	m_LightLayer = (temp>>4) & 0xf;  
					if(m_LightLayer == 15) m_LightLayer = -1;  
							m_MultyLayer = temp & 0xf;  
					if(m_MultyLayer == 15) m_MultyLayer = -1;  
				}
	
				m_bytesPerLayer = m_column * m_row;	

				if(!MapBitmap.isEmpty())
				{
					MapBitmap.clear();
					MapBitmapWnum.clear();
				}

				 pListTileSet = new short[(pTileSetCount * 2)];

				for (int i = 0; i < pTileSetCount; i++)
				{
					 pListTileSet[i] = (short)Filemanager.getShort(mapbuf);   // tile set numbers
					 Filemanager.getShort(mapbuf);

					 // The sheet file name is the tile set number plus ".png", so set 12 loads
					 // "12.png".
					 byte[] rawdata = Filemanager.getdata(pListTileSet[i] + IMAGE_TYPE);
				      	 MapBitmap.add(i,BitmapFactory.decodeByteArray(rawdata, 0, rawdata.length));  
					// Tile columns round up, so a sheet 100 pixels wide counts as 6 full columns
					// plus 1, giving 7.
					MapBitmapWnum.add(i,(MapBitmap.get(i).getWidth()) / MAP_TILE_WIDTH + ((MapBitmap.get(i).getWidth() % MAP_TILE_WIDTH != 0)?1:0));  
				}   

				int countTilePiece = Filemanager.getShort(mapbuf);
				Filemanager.getShort(mapbuf);

				 // These arrays are replaced right away by the ones getMemCpyShort returns.
				 pPieceSet = new short [countTilePiece+2];
				 pPieceIndex = new short [countTilePiece+2];
				 pPieceSet = Filemanager.getMemCpyShort(mapbuf, countTilePiece);
				 pPieceIndex = Filemanager.getMemCpyShort(mapbuf, countTilePiece);

				 maptile = new MapTile [countTilePiece];
				 previousTileSet = -1;

				for (int i = 0; i < countTilePiece; i++) 
				{
					 maptile[i] = new MapTile();

					// Bit 64 of a piece set value is a flag and is removed to get the sheet index:
					// 67 gives sheet 3. Both branches set transparent to true.
					if ((pPieceSet[i] & 64) != 0) 
					{
						maptile[i].transparent = true;
						maptile[i].mapnum = pPieceSet[i] - 64;//tileset!!
						maptile[i].mapindex = pPieceIndex[i];
					}
					else 
					{
						maptile[i].transparent = true;
						maptile[i].mapnum = pPieceSet[i];//tileset!!
						maptile[i].mapindex = pPieceIndex[i];
					}



				}

				 // Layers are stored one after another, each row-major, so layer d, cell (x, y)
				 // sits at d*m_bytesPerLayer + y*m_column + x.
				 m_layerDataLength = m_countLayer * m_column * m_row;
				 pLayerData =  new short [m_layerDataLength];
				 pLayerData = Filemanager.getMemCpyShort(mapbuf, m_layerDataLength);


				 pListBlock = new byte [m_column * m_row + 2 ];
				 
				// each byte holds the block values of two cells
				for (int i = 0; i < m_column * m_row; i += 2)
				{
					 bTemp = Filemanager.getByte(mapbuf);

					 // Low nibble goes to the even cell and high nibble to the one after it: byte
					 // 0x31 gives cell i the value 1 and cell i+1 the value 3. With an odd cell
					 // count the last write lands in the two padding slots.
					 pListBlock[i + 1] = (byte)((bTemp >> 4) & 15);
					 pListBlock[i] = (byte)(bTemp & 15);

				}
				 // With zero areas a one-slot array is made, but every lookup loops only up to
				 // eventAreaCount and never reads it.
				 eventAreaCount = Filemanager.getInt(mapbuf);

				if(eventAreaCount == 0) 
					pEventArea = new STEventArea[1]; 
				else
					pEventArea = new STEventArea[eventAreaCount]; 
				for (int i = 0; i < eventAreaCount; i++) 
				{
					pEventArea[i] = new STEventArea();
					// Each area record is four single bytes followed by an int id.
					pEventArea[i].areaX = Filemanager.getByte(mapbuf);
					pEventArea[i].areaY = Filemanager.getByte(mapbuf);
					pEventArea[i].areaDX = Filemanager.getByte(mapbuf);
					pEventArea[i].areaDY = Filemanager.getByte(mapbuf);
					pEventArea[i].eventID = Filemanager.getInt(mapbuf);
				}


		
			// The raw file buffer and tile set list are dropped once parsed; drawing reads
			// MapBitmap and maptile.
			mapbuf = null;
                        pListTileSet = null;


			fChangeMapImage = false;
			bresult = true;

		}

		return bresult;

	}


    /**
     * An inclusive tile rectangle; areaDX and areaDY are the last column and row, not a width and
     * height.
     */
    public  class STEventArea {
        public byte areaX;
        public byte areaY;
        public byte areaDX;
        public byte areaDY;
       public int eventID;
    }


    /**
     * No bounds check, so x must be below m_column or the result belongs to another row.
     */
    int getMapBlock(int x, int y) 
    {
        return pListBlock[y * m_column + x];
    }
    void setMapBlock(int x, int y, int value) 
    {
        pListBlock[y * m_column + x] = (byte)value;
    }
    /**
     * index is a position in pEventArea, not an eventID; out-of-range indices are ignored. An area
     * from (2,3) to (4,3) writes three cells.
     */
    void setEventIDMapBlock(int index, int movetype) 
    {
        int j,i;
        if (index >= eventAreaCount || index < 0) {
            return;
        }


        for (j = pEventArea[index].areaY; j <= pEventArea[index].areaDY; j++) {
            for (i = pEventArea[index].areaX; i <= pEventArea[index].areaDX; i++) {
                setMapBlock(i, j, movetype);
            }
        }
    }


    
    /**
     * Returns the first area whose eventID matches, or null when none does.
     */
    public STEventArea getMapEventArea(int num) 
    {

	int i;

	  for(i = 0; i < eventAreaCount; i++) 
       {
            if (pEventArea[i].eventID == num) 
		break;
        }
	if( i==eventAreaCount )
	 	return 	null;

	return pEventArea[i];
    }


    /**
     * Returns the id of the first area in file order that contains the cell, edges included, or
     * -1.
     */
    int getMpaEventNum(int x, int y)
    {

	int nResult = -1;
	if( eventAreaCount ==0 ) return nResult;
	
	for( int i = 0; i < eventAreaCount; i++ )
	{
		if( x >= pEventArea[i].areaX && x <= pEventArea[i].areaDX && y >= pEventArea[i].areaY && y <= pEventArea[i].areaDY ) {
			return pEventArea[i].eventID;
		}
	}

	return nResult;
    }


	/**
	 * Indexed by the values stored in pLayerData.
	 */
	MapTile maptile[];

       byte mapbuf[]; 
       int offset;

       boolean fShowUI;
       boolean fChangeMapImage;

       /**
        * View size in pixels, which is also the size of the wraparound buffer.
        */
       int w1,h1;

	Canvas bg,bbg;	
	Bitmap imgScreen,bgimgScreen;

	public byte pListBlock[]; 
int eventAreaCount;
public STEventArea[] pEventArea;
	short[] pListTileSet;
	short[]pLayerData;
int pTileImageheight;
	short[]pPieceSet;
	short[]pPieceIndex;
	short bTemp;
/**
 * Centres the tile on screen: with w1 480, (480 & 0xfff0)/2 - 8 gives 232. With a 640-wide world
 * and target_x 35, 560-232+480 is 808, so dest_x becomes 328-168 = 160, the rightmost view.
 */
void DrawmapScript(int target_x, int target_y, Boolean Ui) 
	{
		fShowUI = Ui;

		int dest_x = (w1 & 0xfff0) / 2 - 8;
		int dest_y = (h1 & 0xfff0) / 2 - 8;

		if ((target_x * MAP_TILE_WIDTH) - dest_x + w1 > m_world_width)
			dest_x = (target_x * MAP_TILE_WIDTH) - dest_x - (((target_x * MAP_TILE_WIDTH) - dest_x + w1) - m_world_width);
		else if ((target_x * MAP_TILE_WIDTH) - dest_x < 0)
			dest_x = 0;
		else 
			dest_x = (target_x * MAP_TILE_WIDTH) - dest_x;

		if ((target_y * MAP_TILE_HEIGHT) - dest_y + h1 > m_world_height)
			dest_y = (target_y * MAP_TILE_HEIGHT) - dest_y - (((target_y * MAP_TILE_HEIGHT) - dest_y + h1) - m_world_height);
		else if ((target_y * MAP_TILE_HEIGHT) - dest_y < 0)
			dest_y = -35;
		else
			dest_y = (target_y * MAP_TILE_HEIGHT) - dest_y;

		// A top clamp of -35 becomes 0 here when the UI shows; without the UI setInitialCoordinate
		// raises it to 0.
		if( fShowUI )
		dest_y += 35;

		setInitialCoordinate(dest_x, dest_y);
	}

	void DrawmapAliensScript(int target_x, int target_y, int alien_no, Boolean bFirst, Boolean Ui) 
	{
		fShowUI = Ui;

		int dest_x = 0;
		int dest_y = 0;

		// Bits pick where on screen the tile lands and are applied in order, so later ones win:
		// 0x01|0x04 puts it at x 0. With the UI shown, 0x20 lifts it a further 51 pixels.
		if( (alien_no & 0x01 )!=0 ) dest_x = (w1 & 0xfff0) / 2 - 8;
		if( (alien_no & 0x02 )!=0 ) dest_y = (h1 & 0xfff0) / 2 - 8;
		if( (alien_no & 0x04 )!=0 ) dest_x = 0;
		if( (alien_no & 0x08 )!=0 ) dest_x = w1 - MAP_TILE_WIDTH;
		if( (alien_no & 0x10 )!=0 ) dest_y = 0;
		if( (alien_no & 0x20 )!=0 )  {
			dest_y = h1 - MAP_TILE_HEIGHT;
			if( fShowUI )
			dest_y -= 51;
		}

		// A first show skips clamping and fills the buffer from its origin; otherwise the position
		// is clamped and the buffer rebuilt around the split.
		if( bFirst )
			FirstMapShow((target_x * MAP_TILE_WIDTH) - dest_x, (target_y * MAP_TILE_HEIGHT) - dest_y);
		else
			setInitialCoordinate((target_x * MAP_TILE_WIDTH) - dest_x, (target_y * MAP_TILE_HEIGHT) - dest_y);

	}

	public void DrawmapAliens(int target_no, int alien_no, boolean bFirst, boolean Ui) 
	{
		fShowUI = Ui;

		int dest_x = 0;
		int dest_y = 0;
		// The target tile is the top-left of the area with this eventID, so such an area must
		// exist.
		STEventArea temp = getMapEventArea(target_no);

		if( (alien_no & 0x01 )!=0 ) dest_x = (w1 & 0xfff0) / 2 - 8;
		if( (alien_no & 0x02 )!=0 ) dest_y = (h1 & 0xfff0) / 2 - 8;
		if( (alien_no & 0x04 )!=0 ) dest_x = 0;
		if( (alien_no & 0x08 )!=0 ) dest_x = w1 - MAP_TILE_WIDTH;
		if( (alien_no & 0x10 )!=0 ) dest_y = 0;
		if( (alien_no & 0x20 )!=0 )  {
			dest_y = h1 - MAP_TILE_HEIGHT;
			if( fShowUI )
			dest_y -= 51;
		}

		if( bFirst )
			FirstMapShow((temp.areaX * MAP_TILE_WIDTH) - dest_x, (temp.areaY * MAP_TILE_HEIGHT) - dest_y);
		else
			setInitialCoordinate((temp.areaX * MAP_TILE_WIDTH) - dest_x, (temp.areaY * MAP_TILE_HEIGHT) - dest_y);

	}

	/**
	 * No clamping here, so the caller must pass a position that keeps the view inside the world.
	 */
	void setInitialCoordinateSetUi(int world_x, int world_y, Boolean Ui) 
	{
		fShowUI = Ui;

		this.m_world_x = world_x;
		this.m_world_y = world_y;
		analyzeSplitVariables();
		reconstructImage();
	}

	/**
	 * Draws the whole view into the buffer from (0,0).
	 */
	void FirstMapShow(int world_x, int world_y) 
	{
		this.m_world_x = world_x;
		this.m_world_y = world_y;
		analyzeSplitVariables();
		constructImage(0, 0, GetMapWidth(), GetMapHeight(), m_world_x, m_world_y);
	}

	/**
	 * Lower bounds are applied before upper ones, so a world smaller than the view leaves a
	 * negative position. The bottom bound uses h1, not GetMapHeight.
	 */
	void setInitialCoordinate(int world_x, int world_y) 
	{
		if (world_x < 0)
			world_x = 0;
		if (world_y < 0)
			world_y = 0;
		if (world_y + h1 > m_world_height)
			world_y = m_world_height - h1;
		if (world_x + w1 > m_world_width)
			world_x = m_world_width - w1;
		this.m_world_x = world_x;
		this.m_world_y = world_y;
		analyzeSplitVariables();
		reconstructImage();
	}

	// calculate other values from m_world_x, m_world_y

       void analyzeSplitVariables() 
	{
		// Example: m_world_x 500 with w1 480 gives m_split_x 20 and m_split_dx 460.
		this.m_split_x = this.m_world_x % GetMapWidth();
		this.m_split_y = this.m_world_y % GetMapHeight();
		this.m_split_dx = GetMapWidth() - this.m_split_x;
		this.m_split_dy = GetMapHeight() - this.m_split_y;
	}

	// Reconstruct the background buffer from the values of m_world_x and m_world_y, so
	// that it displays the correct portion of the map
       void reconstructImage() 
	{
		// The buffer part from the split to its edges holds the start of the view: with m_split_x
		// 20 and m_world_x 500, buffer x 20 to 480 gets world x 500 to 960.
		constructImage(
			this.m_split_x,
			this.m_split_y,
			this.m_split_dx,
			this.m_split_dy,
			this.m_world_x,
			this.m_world_y);

		// The columns left of the split hold what follows: buffer x 0 to 20 gets world x 960 to
		// 980.
		constructImage(
			0,
			this.m_split_y,
			this.m_split_x,
			this.m_split_dy,
			this.m_world_x + this.m_split_dx,
			this.m_world_y);

		constructImage(
			this.m_split_x,
			0,
			this.m_split_dx,
			this.m_split_y,
			this.m_world_x,
			this.m_world_y + this.m_split_dy);

		constructImage(
			0,
			0,
			this.m_split_x,
			this.m_split_y,
			this.m_world_x + this.m_split_dx,
			this.m_world_y + this.m_split_dy);
	}


       /**
        * Fills a dx by dy buffer rectangle at (dest_sx, dest_sy) with the world area starting at
        * (translate_x, translate_y).
        */
       void constructImage(int dest_sx, int dest_sy, int dx, int dy,
			  int translate_x, int translate_y) 
	{
		int wx, dx_, wy, dy_;

		// Clips the rectangle at the world's right and bottom edges.
		if (translate_x + dx > this.m_world_width)
			dx = this.m_world_width - translate_x;
		if (translate_y + dy > this.m_world_height)
			dy = this.m_world_height - translate_y;

		int over_x = dest_sx + dx, over_y = dest_sy + dy;

		wy = translate_y;
		for (int y = dest_sy; y < over_y; y += dy_, wy += dy_) {

			// only the first row can start inside a tile
			int microY;
			if (y == dest_sy)
				microY = wy % MAP_TILE_HEIGHT;
			else
				microY = 0;

			// Steps to the next tile boundary: wy 37 gives microY 5 and a 11-pixel step, so the
			// next row starts at world y 48.
			dy_ = MAP_TILE_HEIGHT - microY;

			if (y + dy_ > over_y)
				dy_ = over_y - y;

			wx = translate_x;
			for (int x = dest_sx; x < over_x; x += dx_, wx += dx_) {

				int microX;
				if (x == dest_sx)
					microX = wx % MAP_TILE_WIDTH;
				else
					microX = 0;

				dx_ = MAP_TILE_WIDTH - microX;

				if (x + dx_ > over_x)
					dx_ = over_x - x;

				// draw the tile maps (background)
				int tx = wx / MAP_TILE_WIDTH;
				int ty = wy / MAP_TILE_HEIGHT;

				// Layers are drawn in index order, so higher layers cover lower ones.
				for (int d = 0; d < m_countLayer; d++) {

				int tile = pLayerData[d * m_bytesPerLayer + ty * this.m_column + tx];

				if(pLayerData[d * m_bytesPerLayer + ty * this.m_column + tx] != MAPMAXVALUE)
				{

					// The effect is set only for this layer and reset after the draw, so later
					// layers draw normally.
					if(m_LightLayer == d)  
						img.SetBMPEffect(8);  
					else if(m_MultyLayer == d)  
						img.SetBMPEffect(4);  

						// Sheet tiles are numbered row-major: with 7 columns, mapindex 15 reads
						// from (16 + microX, 32 + microY).
						img.DrawBMP (bbg, MapBitmap.get(maptile[tile].mapnum), x,y,  ( maptile[tile].mapindex % MapBitmapWnum.get(maptile[tile].mapnum) )  * MAP_TILE_WIDTH + microX,
						(maptile[tile].mapindex / MapBitmapWnum.get(maptile[tile].mapnum)) * MAP_TILE_HEIGHT + microY, dx_, dy_, 1, 1 );
						if(m_LightLayer == d || m_MultyLayer == d)  
							img.InitBMPConfig();  
											}

					}
				   }
				}

		}



       /**
        * Screen is not used, and w1 and h1 here are the copy size, hiding the fields of the same
        * name.
        */
       void MC_grpCopyFrameBuffer(Canvas _bg,Bitmap Screen , int x, int y, int w1, int h1, Bitmap bgScreen, int xsrc, int ysrc )
	{	
		img.DrawBMP (_bg, bgScreen, x, y, xsrc, ysrc, w1, h1, 1, 1 );
	}

	/**
	 * Buffer content from the split point goes to the screen's top-left, and the wrapped parts
	 * fill the other three corners.
	 */
	public void DrawMap() 
	{
		//左上.
		MC_grpCopyFrameBuffer(bg, imgScreen, 0, 0, m_split_dx, m_split_dy + g_nDrawStartYPoisition, bgimgScreen, m_split_x, m_split_y);

		//右上.
		MC_grpCopyFrameBuffer(bg, imgScreen, m_split_dx, 0, m_split_x, m_split_dy + g_nDrawStartYPoisition, bgimgScreen, 0, m_split_y);

		//左下.
	        MC_grpCopyFrameBuffer(bg, imgScreen, 0, m_split_dy + g_nDrawStartYPoisition, m_split_dx, m_split_y, bgimgScreen, m_split_x, 0 + g_nDrawStartYPoisition);

		//右下.
		MC_grpCopyFrameBuffer(bg, imgScreen, m_split_dx, m_split_dy + g_nDrawStartYPoisition, m_split_x, m_split_y, bgimgScreen, 0, 0 + g_nDrawStartYPoisition);
	}

	/**
	 * Alternates the sign each call: grade 4 draws at x 4 on odd calls and x -4 on even ones. The
	 * copy starts at the buffer origin, not at the split.
	 */
	void DrawEarthQuake(int EarthQuakeGrade)
	{
		int earthGrade = 0;

		earthQuake++;

		if((earthQuake % 2) == 0)
			earthGrade = -EarthQuakeGrade;
		else
			earthGrade = EarthQuakeGrade;


		MC_grpCopyFrameBuffer(bg, imgScreen, earthGrade, 0, w1 + earthGrade, h1, bgimgScreen, 0, 0);
	}
       /**
        * Sets the bit of each covered cell that has a tile in the layer after the character layer.
        * It covers width/16+1 columns from x/16, so x 40 and width 32 cover columns 2 to 4. It
        * returns early when the rectangle is wholly off screen.
        */
       void OverMapCheck(int x, int y, int width, int height)
	{  

		int OverTileColumn = width / MAP_TILE_WIDTH + 1;  
		int OverTileRow = height / MAP_TILE_HEIGHT + 1;  

		if (((x - m_world_x) + width < 0) || ((y - m_world_y)  + height < 0) || (x - m_world_x) > w1 || (y - m_world_y)> h1 ) return;  

		int iPosX = 0, iPosY = 0;  

		for(int i = 0 ; i < OverTileColumn ; i++)
		{
			for(int k = 0 ; k < OverTileRow ; k++)
			{  
				iPosX = (x / MAP_TILE_WIDTH + i);  
				iPosY =  (y / MAP_TILE_HEIGHT + k);  
				  
				if(iPosX < 0 || iPosY < 0)
					continue;  

				int TrueIdx = iPosY * m_column + iPosX;

				int Idx = (m_characterLayer + 1) * m_bytesPerLayer + (iPosY * m_column) + iPosX;
				if(Idx >= m_layerDataLength)
					continue;

				if (( idOverCheck[TrueIdx / 8] & OverCheckValue[TrueIdx % 8] ) == 0x0)   
				{					

					if(MAPMAXVALUE != pLayerData[Idx])  
					{  
						// Reached only when the bit is clear, so adding the mask sets it; bits are
						// cleared only when LoadMapData allocates a new bitset.
						idOverCheck[TrueIdx / 8] +=  OverCheckValue[TrueIdx % 8];  
	
						} 
				}
			}  
		}
	}

	/**
	 * Redraws full tiles of marked cells at their screen position on bbg, half transparent when
	 * fAlpha is set; the final InitBMPConfig resets the alpha.
	 */
	void OverMapCheckDraw(int x, int y, int width, int height,Boolean fAlpha)
	{  
		
		int OverTileColumn = width / MAP_TILE_WIDTH + 1;  
		int OverTileRow = height / MAP_TILE_HEIGHT + 1;  

		if(fAlpha == true)
			img.SetBMPAlpha(50f);


		int iPosX = 0, iPosY = 0;  

		for(int i = 0 ; i < OverTileColumn ; i++)
		{
			for(int k = 0 ; k < OverTileRow ; k++)
			{  
				iPosX = (x / MAP_TILE_WIDTH + i);  
				iPosY =  (y / MAP_TILE_HEIGHT + k);  

				if(iPosX < 0 || iPosY < 0)
					continue;  

				int TrueIdx = iPosY * m_column + iPosX;

				int Idx = (m_characterLayer + 1) * m_bytesPerLayer + (iPosY * m_column) + iPosX;
				if(Idx >= m_layerDataLength)
					continue;

				if ((idOverCheck[TrueIdx / 8] & OverCheckValue[TrueIdx % 8] ) != 0x0)   
				{				
					int tile = pLayerData[Idx];
					if(MAPMAXVALUE != pLayerData[Idx])  
					{  
						int dy_ = (iPosY * MAP_TILE_HEIGHT) - m_world_y;
						int dx_ = (iPosX * MAP_TILE_WIDTH) - m_world_x;
						img.DrawBMP (bbg, MapBitmap.get(maptile[tile].mapnum), dx_, dy_,  ( maptile[tile].mapindex % MapBitmapWnum.get(maptile[tile].mapnum) )  * MAP_TILE_WIDTH,
			(maptile[tile].mapindex / MapBitmapWnum.get(maptile[tile].mapnum)) * MAP_TILE_HEIGHT, MAP_TILE_WIDTH, MAP_TILE_HEIGHT, 1, 1 );
						
					} 
				}
			}  
		}
		img.InitBMPConfig();  
	}

       /**
        * Like OverMapCheckDraw but ignores the bitset and does not skip negative cells.
        */
       void OverDrawMap(int x, int y , int width, int height)
	{
		int OverTileColumn = width / MAP_TILE_WIDTH + 1;  
		int OverTileRow = height / MAP_TILE_HEIGHT + 1;  
		int iPosX = 0, iPosY = 0;  

		for(int i = 0 ; i < OverTileColumn ; i++)
		{
			for(int k = 0 ; k < OverTileRow ; k++)
			{  
				iPosX = (x / MAP_TILE_WIDTH + i);  
				iPosY =  (y / MAP_TILE_HEIGHT + k);  
					
				int Idx = (m_characterLayer + 1) * m_bytesPerLayer + (iPosY * m_column) + iPosX;
				if(Idx >= m_layerDataLength)
					continue;
				int tile = pLayerData[Idx];
				if(MAPMAXVALUE != pLayerData[Idx])  
					{  

						int dy_ = (iPosY * MAP_TILE_HEIGHT) - m_world_y;
						int dx_ = (iPosX * MAP_TILE_WIDTH) - m_world_x;

				img.DrawBMP (bbg, MapBitmap.get(maptile[tile].mapnum), dx_, dy_,  ( maptile[tile].mapindex % MapBitmapWnum.get(maptile[tile].mapnum) )  * MAP_TILE_WIDTH,
					(maptile[tile].mapindex / MapBitmapWnum.get(maptile[tile].mapnum)) * MAP_TILE_HEIGHT, MAP_TILE_WIDTH, MAP_TILE_HEIGHT, 1, 1 );
					
							
				}		
			}  
		}

	}

	public void MapTranslate(int translate_dx, int translate_dy) 
	{
		// Clamps the target in world terms, then turns it back into a delta: world width 960, view
		// 480, m_world_x 470 and a delta of 30 gives 500, clamped to 480, so the delta becomes 10.
		translate_dx += m_world_x;
		translate_dy += m_world_y;

		if (translate_dx < 0) {
			translate_dx = 0;
		} else if (GetMapWidth() + translate_dx > m_world_width) {
			translate_dx = m_world_width - GetMapWidth();
		}

		translate_dx -= m_world_x;

		if (translate_dy < 0) {
			translate_dy = 0;
		} else if (GetMapHeight() + translate_dy > m_world_height) {
			translate_dy = m_world_height - GetMapHeight();
		}

		translate_dy -= m_world_y;
		fMapMove = false;

		if ( translate_dx > 0) 
		{

			if (m_split_x + translate_dx <= GetMapWidth()) 
			{

				// The exposed strip starts at the old right edge of the view and goes into the
				// buffer columns at m_split_x, which held the columns now scrolled off.
				constructImage(m_split_x, m_split_y, translate_dx, m_split_dy, m_world_x + GetMapWidth(), m_world_y);
				constructImage(m_split_x, 0,         translate_dx, m_split_y,  m_world_x + GetMapWidth(), m_world_y + m_split_dy);

				this.m_world_x += translate_dx;
				this.m_split_x += translate_dx;

			} 
			else 
			{
				// move up to the split edge first, then the rest
				int first_translate_dx = GetMapWidth() - m_split_x;
				MapTranslate(first_translate_dx, 0);
				// The first step reached the buffer edge, so the split wraps to 0 before the rest
				// is drawn.
				this.m_split_x = 0;
				MapTranslate(translate_dx - first_translate_dx, 0);
			}


			fMapMove = true;
			MapMoveNews = (byte)0x8;

		} 
		else if (translate_dx < 0) 
		{
			fMapMove = true;
			MapMoveNews = (byte)0x4;

			if (m_split_x + translate_dx >= 0) 
			{
				// The position is moved first, so the strip is drawn at the new split from the new
				// world position.
				this.m_world_x += translate_dx;
				this.m_split_x += translate_dx;
			
				constructImage(m_split_x, m_split_y, -translate_dx, m_split_dy, m_world_x, m_world_y);
				constructImage(m_split_x, 0,         -translate_dx, m_split_y,  m_world_x, m_world_y + m_split_dy);
			} 
			else 
			{
				int first_translate_dx = -m_split_x;
				MapTranslate(first_translate_dx, 0);
				// Setting the split to the full width lets the remaining step start from the right
				// edge.
				m_split_x = GetMapWidth();
				MapTranslate(translate_dx - first_translate_dx, 0);
			}
		}
		if (translate_dy > 0) 
		{
			// When both axes move, the vertical code replaces the horizontal one.
			MapMoveNews = (byte)0x1;
			if (m_split_y + translate_dy <= GetMapHeight()) 
			{

				constructImage(m_split_x, m_split_y, m_split_dx, translate_dy, m_world_x, m_world_y + GetMapHeight());
				constructImage(0, m_split_y,         m_split_x, translate_dy,  m_world_x + m_split_dx, m_world_y + GetMapHeight());

				this.m_world_y += translate_dy;
				this.m_split_y += translate_dy;
			} 
			else 
			{
				int first_translate_dy = GetMapHeight() - m_split_y;
				MapTranslate(0, first_translate_dy);
				this.m_split_y = 0;
				MapTranslate(0, translate_dy - first_translate_dy);
			}
			fMapMove = true;
		} 
		else if (translate_dy < 0) 
		{
			MapMoveNews = (byte)0x2;

			if (m_split_y + translate_dy >= 0) 
			{
				this.m_world_y += translate_dy;
				this.m_split_y += translate_dy;
				constructImage(m_split_x, m_split_y, m_split_dx, -translate_dy, m_world_x,             m_world_y);
				constructImage(0,         m_split_y,         m_split_x, -translate_dy,  m_world_x + m_split_dx, m_world_y);
			} 
			else 
			{
				int first_translate_dy = -m_split_y;
				MapTranslate(0, first_translate_dy);
				m_split_y = GetMapHeight();
				MapTranslate(0, translate_dy - first_translate_dy);
			}
			fMapMove = true;
		}
		
		// Records the clamped deltas, which can be smaller than asked.
		x_moved = translate_dx;
		y_moved = translate_dy;

		// Brings the split back to world position modulo view size, turning a split equal to the
		// width into 0.
		analyzeSplitVariables();
	}
	int  GetMapWidth(){ return w1; }
	/**
	 * 35 pixels of height are reserved when the UI is shown.
	 */
	int  GetMapHeight(){ return h1-(fShowUI?35:0); }
	
	/**
	 * Copies only the given screen rectangle from the buffer, quadrant by quadrant: each part is
	 * intersected, clipped, and its source shifted by the same amount.
	 */
	void DrawMapRect(int _l, int _t, int _r, int _b) 
	{
		int offsetX = 0;
		int offsetY = 0;

		_t += g_nDrawStartYPoisition;
		_b += g_nDrawStartYPoisition;

		if (MapIntersect(_l, _t, _r, _b, 0, 0, m_split_dx, m_split_dy)) {
			int l1 = 0;
			int t1 = 0;
			int r1 = l1 + m_split_dx;
			int b1= t1 + m_split_dy;

			int l2 = m_split_x;
			int t2 = m_split_y;

			// Clipping a left edge moves the source too: with _l 100, the top-left part copies
			// from m_split_x + 100.
			if (l1 < _l) {
				l2 += (_l - l1); l1 = _l;
			}
			if (t1 < _t) {
				t2 += (_t - t1); t1 = _t;
			}
			if (r1 > _r) {
				r1 = _r;
			}
			if (b1 > _b) {
				b1 = _b;
			}

			MC_grpCopyFrameBuffer(bg, imgScreen, l1 + offsetX, t1 + offsetY, r1 - l1, b1 - t1, bgimgScreen, l2, t2);
		}

		if(  MapIntersect(_l, _t, _r, _b, m_split_dx, 0, m_split_dx + m_split_x, m_split_dy + 0) )
		{
			int l1 = m_split_dx;
			int t1 = 0;
			int r1 = l1 + m_split_x;
			int b1= t1 + m_split_dy;

			int l2 = 0;
			int t2 = m_split_y;

			if (l1 < _l) {
				l2 += (_l - l1); l1 = _l;
			}
			if (t1 < _t) {
				t2 += (_t - t1); t1 = _t;
			}
			if (r1 > _r) {
				r1 = _r;
			}
			if (b1 > _b) {
				b1 = _b;
			}

			MC_grpCopyFrameBuffer(bg, imgScreen, l1 + offsetX, t1 + offsetY, r1 - l1, b1 - t1, bgimgScreen, l2, t2);
		}

		if (MapIntersect(_l, _t, _r, _b, 0, m_split_dy, m_split_dx, m_split_dy + m_split_y)) {
			int l1 = 0;
			int t1 = m_split_dy;
			int r1 = l1 + m_split_dx;
			int b1= t1 + m_split_y;

			int l2 = m_split_x;
			int t2 = 0;

			if (l1 < _l) {
				l2 += (_l - l1); l1 = _l;
			}
			if (t1 < _t) {
				t2 += (_t - t1); t1 = _t;
			}
			if (r1 > _r) {
				r1 = _r;
			}
			if (b1 > _b) {
				b1 = _b;
			}

			MC_grpCopyFrameBuffer(bg, imgScreen, l1 + offsetX, t1 + offsetY, r1 - l1, b1 - t1, bgimgScreen, l2, t2);
		}

		if( MapIntersect(_l, _t, _r, _b, m_split_dx, m_split_dy, m_split_dx + m_split_x, m_split_dy + m_split_y) )
		{
			int l1 = m_split_dx;
			int t1 = m_split_dy;
			int r1 = l1 + m_split_x;
			int b1= t1 + m_split_y;

			int l2 = 0;
			int t2 = 0;

			if (l1 < _l) {
				l2 += (_l - l1); l1 = _l;
			}
			if (t1 < _t) {
				t2 += (_t - t1); t1 = _t;
			}
			if (r1 > _r) {
				r1 = _r;
			}
			if (b1 > _b) {
				b1 = _b;
			}

			MC_grpCopyFrameBuffer(bg, imgScreen, l1 + offsetX, t1 + offsetY, r1 - l1, b1 - t1, bgimgScreen, l2, t2);
		}


	}


	Boolean MapIntersect(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
		// Edges are inclusive, so rectangles that only touch count as intersecting and give a
		// zero-size copy.
		if (r1 >= l2 && r2 >= l1 && b1 >= t2 && b2 >= t1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A tile piece: mapnum picks the sheet in MapBitmap and mapindex the tile in it, numbered
	 * row-major.
	 */
	class MapTile 
	{
           int mapnum;
           int mapindex;
           boolean transparent;
       }
}
