/*
 * Loads a two-layer tile map from a resource and draws it for a camera position on a 320x240
 * screen. loadImages must run before drawMap: it loads the tile atlases and picks the drawing
 * mode. With a backdrop image, every visible tile is drawn straight to the screen each frame;
 * without one, tiles are cached in a wrap-around off-screen buffer, only newly exposed columns and
 * rows are redrawn, and the buffer is copied to the screen in up to four pieces. loadMap fills the
 * shared _tileLayers array, which drawing, getTileType and isSolid all read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MenuScreen;

public final class TileMap {
	
	/**
	 * Slot 0 is the first atlas, slot 1 the optional second atlas, slot 2 the optional backdrop.
	 */
	private static Image[] _images = new Image[3];
	
	/**
	 * Two bytes per tile per layer, the second layer starting at _secondLayerOffset. In the first
	 * byte, bits 64 and 128 are flips, bit 0 is the atlas index's 256s bit and bits 1 to 5 are the
	 * type; the second byte holds the low eight bits of the index.
	 */
	private static byte[] _tileLayers;
	
	/**
	 * loadMap overwrites these, and loadImages reads them for atlas columns and buffer size, so a
	 * map with other tile sizes has to be loaded before loadImages.
	 */
	public static int TILE_WIDTH = 16;
	public static int TILE_HEIGHT = 16;
	
	public static boolean paused = false;
	
	public static int mapWidth;
	public static int mapHeight;
	
	/**
	 * Bytes in one layer, 2 * width * height.
	 */
	private static int _secondLayerOffset;
	
	private static int[] _imageBlocksPerRow = new int[2];
	
	/**
	 * Cache two tiles wider and taller than the screen; with 16-pixel tiles it is 22 * 16 = 352 by
	 * 17 * 16 = 272.
	 */
	private static Image _buffer;
	
	/**
	 * Inclusive tile range already painted into _buffer.
	 */
	private static int _firstColumn;
	private static int _lastColumn;
	private static int _firstRow;
	private static int _lastRow;
	
	/**
	 * Starts true so the first buffered draw fills the whole visible range; drawMap clears it
	 * after that repaint.
	 */
	public static boolean needsFullRedraw = true;
	
	private static boolean _isSolid = true;
	
	/**
	 * Atlas offset of the tile being drawn, shared so getTransform can mirror it for flipped
	 * tiles.
	 */
	private static int _flippedImageXOffset;
	private static int _flippedImageYOffset;
	
	/**
	 * The first atlas has to load, since its width is read at the end; a missing backdrop switches
	 * to buffered mode and creates _buffer.
	 */
	public static void loadImages(String image1, String image2, String backdrop) {
		_isSolid = true;
		
		try {
			_images[0] = Image.createImage(image1);
		} catch (IOException e) {}
		
		try {
			_images[1] = Image.createImage(image2);
		} catch (IOException e) { _images[1] = null; }
		
		try {
			_images[2] = Image.createImage(backdrop);
			_isSolid = false;
		} catch (IOException e) { _images[2] = null; _isSolid = true; _buffer = Image.createImage((320 / TILE_WIDTH + 2) * TILE_WIDTH, (240 / TILE_HEIGHT + 2) * TILE_HEIGHT); }
		
		_imageBlocksPerRow[0] = _images[0].getWidth() / TILE_WIDTH;
		// The fallback of 1 keeps the modulo and division in drawing from dividing by zero when
		// there is no second atlas.
		_imageBlocksPerRow[1] = _images[1] != null ? _images[1].getWidth() / TILE_WIDTH : 1;
	}
	
	public static void releaseImages() {
		_buffer = null;
		
		_images[0] = null;
		_images[1] = null;
		_images[2] = null;
		
		System.gc();
	}

	/**
	 * Reads four unsigned shorts (map width, map height, tile width, tile height), then 4 * width
	 * * height bytes of layer data; returns 8 plus what DataLoader.readBytes reports, or -1 on any
	 * exception.
	 */
	public static int loadMap(String filename) {
		InputStream dataStream = null;
		
		int fileSize = 0;
		
		try {
			dataStream = TileMap.class.getResourceAsStream(filename);
			
			mapWidth = DataLoader.readUnsignedShort(dataStream); fileSize += 2;
			mapHeight = DataLoader.readUnsignedShort(dataStream); fileSize += 2;
			
			TILE_WIDTH = DataLoader.readUnsignedShort(dataStream); fileSize += 2;
			TILE_HEIGHT = DataLoader.readUnsignedShort(dataStream); fileSize += 2;
			
			// For a 10 x 8 map one layer is 160 bytes, so 320 bytes are read.
			_secondLayerOffset = mapHeight * mapWidth << 1;
			final int layerDataSize = _secondLayerOffset << 1; // 2 1-byte values per tile times the number of layers
			
			_tileLayers = new byte[layerDataSize];
			fileSize += DataLoader.readBytes(dataStream, _tileLayers, 0, layerDataSize);
			
			dataStream.close();
			
			return fileSize;
		} catch (Exception e) {
			System.out.println("Map_err");
			if (dataStream != null) try { dataStream.close(); } catch (IOException ex) {}
		}
		
		return -1;
	}
	
	/**
	 * Does nothing while paused; the direct mode also needs the first atlas.
	 */
	public static void drawMap(int cameraX, int cameraY, final Graphics g) {
		if (!_isSolid) {
			if (!paused && _images[0] != null) {
				GraphicsUtil.fillScreen(g, 0); // clear the screen
				
				final int firstColumn = cameraX / TILE_WIDTH;
				// Inclusive ranges cover 21 columns and 16 rows for 16-pixel tiles, so partly
				// visible tiles at the edges are drawn.
				final int lastColumn = firstColumn + 320 / TILE_WIDTH;
				
				final int firstRow = cameraY / TILE_HEIGHT;
				final int lastRow = firstRow + 240 / TILE_HEIGHT;
				
				int tileFirstByte;
				byte tileLastByte;
				
				int imageAtlasIdx;

				int diffX, diffY;

				int imageX;
				int imageY;
				
				if (_images[2] != null) {
					g.drawImage(_images[2], 0, 0, 20); // draw backdrop
				}
				
				MenuScreen.playIntroAnimation();
				
				for (int row = firstRow; row <= lastRow; ++row) {
					for (int column = firstColumn; column <= lastColumn; ++column) {
						tileFirstByte = tileOffset(column, row);
						if (tileFirstByte == -1) continue; // tile not drawn
						
						diffX = column * TILE_WIDTH - cameraX;
						diffY = row * TILE_HEIGHT - cameraY;
						
						// Clipping to the tile's cell lets the whole atlas be drawn at an offset
						// so that only the wanted tile shows.
						g.setClip(diffX, diffY, TILE_WIDTH, TILE_HEIGHT);
						
						// Pass 0 reads the second block with atlas 1 and pass 1 the first block
						// with atlas 0, so the first block is drawn on top.
						for (byte layer = 0; layer <= 1; ++layer) {
							int currentLayerOffset = 0;
							
							if (layer < 1) currentLayerOffset = _secondLayerOffset; // first pass reads the second layer
							
							if (_tileLayers[tileFirstByte + currentLayerOffset + 1] == -1) {
								// no tile in this layer
								continue;
							}
							
							tileLastByte = _tileLayers[tileFirstByte + currentLayerOffset];
							
							if (tileLastByte == -1) continue; // layer doesn't need a tile to be drawn
							
							int blocksPerImage = layer == 1 ? _imageBlocksPerRow[0] : _imageBlocksPerRow[1];
							
							// E.g. first byte 1 and second byte 5 give index 261; with 20 tiles
							// per atlas row that is column 1, row 13, an offset of 16, 208.
							imageAtlasIdx = ((tileLastByte & 1) << 8) + (_tileLayers[tileFirstByte + currentLayerOffset + 1] & 0xFF);
							
							imageX = _flippedImageXOffset = imageAtlasIdx % blocksPerImage * TILE_WIDTH;
							imageY = _flippedImageYOffset = imageAtlasIdx / blocksPerImage * TILE_HEIGHT;
							
							if (layer > 0) {
								// 192 is both flip bits; when either is set, getTransform mirrors
								// the offsets for the flipped atlas.
								if ((tileLastByte & 192) == 0) {
									// no transformation
									g.drawImage(_images[0], diffX - imageX, diffY - imageY, 20);
								} else {
									// transformation
									final int transform = getTransform(tileLastByte, _images[0].getWidth(), _images[0].getHeight());
									
									GraphicsUtil.drawImageRotated(g, _images[0], diffX - _flippedImageXOffset, diffY - _flippedImageYOffset, transform);
								}
							} else if (_images[1] != null) {
								if ((tileLastByte & 192) == 0) {
									// no transformation
									g.drawImage(_images[1], diffX - imageX, diffY - imageY, 20);
								} else {
									// transformation
									final int transform = getTransform(tileLastByte, _images[1].getWidth(), _images[1].getHeight());

									GraphicsUtil.drawImageRotated(g, _images[1], diffX - _flippedImageXOffset, diffY - _flippedImageYOffset, transform);
								}
							}
						}
					}
				}
			}
			
			return;
		}
		
		if (paused) return;
		
		final int firstColumn = cameraX / TILE_WIDTH;
		// One more column and row than direct mode, 22 by 17 for 16-pixel tiles, exactly the
		// buffer size, so the range never wraps onto itself.
		final int lastColumn = firstColumn + 320 / TILE_WIDTH + 1;
		
		final int firstRow = cameraY / TILE_HEIGHT;
		final int lastRow = firstRow + 240 / TILE_HEIGHT + 1;

		if (needsFullRedraw) {
			// draw every tile on screen
			
			needsFullRedraw = false;
			
			drawTileRange(firstColumn, firstRow, lastColumn, lastRow);
			
			_firstColumn = firstColumn;
			_lastColumn = lastColumn;
			
			_firstRow = firstRow;
			_lastRow = lastRow;
		}
		
		int firstColumnVisited, lastColumnVisited;
		int firstRowVisited, lastRowVisited;
		
		// Only columns that entered the range are painted: moving from column 5 to 6 with
		// _lastColumn 26 paints just column 27.
		if (_firstColumn != firstColumn) {
			if (_firstColumn < firstColumn) {
				// camera is panning right
				// draw new tiles (offscreen)
				firstColumnVisited = _lastColumn + 1;
				lastColumnVisited = lastColumn;
			} else {
				// camera is panning left
				// draw new tiles (offscreen)
				firstColumnVisited = firstColumn;
				lastColumnVisited = _firstColumn - 1;
			}

			drawTileRange(firstColumnVisited, firstRow, lastColumnVisited, lastRow);
			
			_firstColumn = firstColumn;
			_lastColumn = lastColumn;
		}
		
		// Uses the updated column range, so after a diagonal move the new rows are painted in
		// full.
		if (_firstRow != firstRow) {
			if (_firstRow < firstRow) {
				// camera is panning down
				// draw new tiles (offscreen)
				firstRowVisited = _lastRow + 1;
				lastRowVisited = lastRow;
			} else {
				// camera is panning up
				// draw new tiles (offscreen)
				firstRowVisited = firstRow;
				lastRowVisited = _firstRow - 1;
			}
			
			drawTileRange(firstColumn, firstRowVisited, lastColumn, lastRowVisited);
			
			_firstRow = firstRow;
			_lastRow = lastRow;
		}
		
		// The camera's position inside the buffer; realCanvasWidth and realCanvasHeight locate the
		// screen's far edges there.
		final int cameraXGap = cameraX % _buffer.getWidth();
		final int cameraYGap = cameraY % _buffer.getHeight();
		
		final int realCanvasWidth = (cameraX + 320) % _buffer.getWidth();
		final int realCanvasHeight = (cameraY + 240) % _buffer.getHeight();
		
		// A far edge beyond the near one means no wrap on that axis. E.g. cameraX 100 in a
		// 352-wide buffer gives an edge at 420 % 352 = 68, so columns 0 to 251 come from buffer x
		// 100 and the last 68 from buffer x 0.
		if (realCanvasWidth > cameraXGap) {
			if (realCanvasHeight > cameraYGap) {
				_drawClippedImage(g, cameraXGap, cameraYGap, 320, 240, 0, 0);
				return;
			}
			
			_drawClippedImage(g, cameraXGap, cameraYGap, 320, 240 - realCanvasHeight, 0, 0);
			_drawClippedImage(g, cameraXGap, 0, 320, realCanvasHeight, 0, 240 - realCanvasHeight);
			return;
		}
		
		if (realCanvasHeight > cameraYGap) {
			_drawClippedImage(g, cameraXGap, cameraYGap, 320 - realCanvasWidth, 240, 0, 0);
			_drawClippedImage(g, 0, cameraYGap, realCanvasWidth, 240, 320 - realCanvasWidth, 0);
			return;
		}
		
		_drawClippedImage(g, cameraXGap, cameraYGap, 320 - realCanvasWidth, 240 - realCanvasHeight, 0, 0);
		_drawClippedImage(g, cameraXGap, 0, 320 - realCanvasWidth, realCanvasHeight, 0, 240 - realCanvasHeight);
		_drawClippedImage(g, 0, cameraYGap, realCanvasWidth, 240 - realCanvasHeight, 320 - realCanvasWidth, 0);
		_drawClippedImage(g, 0, 0, realCanvasWidth, realCanvasHeight, 320 - realCanvasWidth, 240 - realCanvasHeight);
	}
	
	/**
	 * Copies the imageWidth by imageHeight rectangle of _buffer at imageX, imageY to destinationX,
	 * destinationY by clipping and offsetting the whole buffer.
	 */
	private static void _drawClippedImage(Graphics g, int imageX, int imageY, int imageWidth, int imageHeight, int destinationX, int destinationY) {
		g.setClip(destinationX, destinationY, imageWidth, imageHeight);
		g.clipRect(destinationX, destinationY, imageWidth, imageHeight);
		g.drawImage(_buffer, destinationX - imageX, destinationY - imageY, 20);
	}
	
	/**
	 * Paints the inclusive tile range into _buffer at wrapped positions; each cell is first filled
	 * with the Graphics' current color, so cells outside the map stay filled.
	 */
	private static void drawTileRange(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		Graphics g = _buffer.getGraphics();
		
		int tileFirstByte;
		byte tileLastByte;
		
		int imageAtlasIdx;

		// E.g. row 20 with 16-pixel tiles and a 272-high buffer starts at 320 % 272 = 48.
		int diffY = firstRow * TILE_HEIGHT % _buffer.getHeight();

		int imageX;
		int imageY;

		for (int row = firstRow; row <= lastRow; ++row) {
			int diffX = firstColumn * TILE_WIDTH % _buffer.getWidth();
			
			for (int column = firstColumn; column <= lastColumn; ++column) {
				tileFirstByte = tileOffset(column, row);
				g.setClip(diffX, diffY, TILE_WIDTH, TILE_HEIGHT);
				g.fillRect(diffX, diffY, TILE_WIDTH, TILE_HEIGHT);
				
				if (tileFirstByte != -1) {
					for (byte layer = 0; layer <= 1; ++layer) {
						int currentLayerOffset = 0;
						
						if (layer < 1) currentLayerOffset = _secondLayerOffset; // first pass reads the second layer
						
						tileLastByte = _tileLayers[tileFirstByte + currentLayerOffset];
						
						if (tileLastByte == -1) continue; // layer doesn't need a tile to be drawn
						
						int blocksPerImage = layer == 1 ? _imageBlocksPerRow[0] : _imageBlocksPerRow[1];
						
						imageAtlasIdx = ((tileLastByte & 1) << 8) + (_tileLayers[tileFirstByte + currentLayerOffset + 1] & 0xFF);
						
						imageX = _flippedImageXOffset = imageAtlasIdx % blocksPerImage * TILE_WIDTH;
						imageY = _flippedImageYOffset = imageAtlasIdx / blocksPerImage * TILE_HEIGHT;
						
						if (layer > 0) {
							if ((tileLastByte & 192) == 0) {
								// no transformation
								g.drawImage(_images[0], diffX - imageX, diffY - imageY, 20);
							} else {
								// transformation
								final int transform = getTransform(tileLastByte, _images[0].getWidth(), _images[0].getHeight());

								GraphicsUtil.drawImageRotated(g, _images[0], diffX - _flippedImageXOffset, diffY - _flippedImageYOffset, transform);
							}
						} else if (_images[1] != null) {
							if ((tileLastByte & 192) == 0) {
								// no transformation
								g.drawImage(_images[1], diffX - imageX, diffY - imageY, 20);
							} else {
								// transformation
								final int transform = getTransform(tileLastByte, _images[1].getWidth(), _images[1].getHeight());

								GraphicsUtil.drawImageRotated(g, _images[1], diffX - _flippedImageXOffset, diffY - _flippedImageYOffset, transform);
							}
						}
					}
				}

				// Wraps to the left edge of the buffer after its last column.
				diffX = (diffX + TILE_WIDTH) % _buffer.getWidth();
			}
			
			diffY = (diffY + TILE_HEIGHT) % _buffer.getHeight();
		}
	}
	
	// Picks the transform for the tile's flip bits and mirrors the atlas offsets to match.
	private static int getTransform(int tileLastByte, int width, int height) {
		// The whole atlas is flipped, so offsets are mirrored: in a 320-wide atlas, an x offset of
		// 16 becomes 320 - 16 - 16 = 288.
		int result = 0;

		if ((tileLastByte & 64) != 0) {
			if ((tileLastByte & 128) != 0) {
				result = 3; // horizontal & vertical flip
				_flippedImageXOffset = width - _flippedImageXOffset - TILE_WIDTH;
				_flippedImageYOffset = height - _flippedImageYOffset - TILE_HEIGHT;
			} else {
				result = 1; // horizontal flip
				_flippedImageXOffset = width - _flippedImageXOffset - TILE_WIDTH;
			}
		} else if ((tileLastByte & 128) != 0) {
			result = 2; // vertical flip
			_flippedImageYOffset = height - _flippedImageYOffset - TILE_HEIGHT;
		}

		return result;
	}

	/**
	 * Byte index of tile x, y in the first layer, or -1 outside the map; the second layer's byte
	 * is _secondLayerOffset further on.
	 */
	private static int tileOffset(int x, int y) {
		if (x < 0 || x >= mapWidth || y < 0 || y >= mapHeight) {
			return -1;
		}
		
		return (y * mapWidth + x) << 1;
	}
	
	/**
	 * Reads bits 1 to 5 of the first-layer byte and swaps raw 2 to 1 and raw 1 to 3, e.g. byte 4
	 * gives raw 2 and returns 1; outside the map it returns 3.
	 */
	public static byte getTileType(int x, int y) {
		if (x < 0 || x >= mapWidth || y < 0 || y >= mapHeight) {
			return 3; // out of bounds
		}
		
		final byte tileType = (byte)((_tileLayers[(y * mapWidth + x) << 1] & 62) >> 1);

		if (tileType == 2) {
			return 1;
		}

		if (tileType == 1) {
			return 3;
		}

		return tileType;
	}
	
	/**
	 * Tests bit 64 of the tile's first-layer byte; outside the map it is false.
	 */
	public static boolean isSolid(int x, int y) {
		if (tileOffset(x, y) < 0) return false;
		
		if ((_tileLayers[tileOffset(x, y)] & 64) == 0) return false;
		
		return true;
	}
	
}
