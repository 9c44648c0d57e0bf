package fenlanex.danmakudeath.graphics;

import fenlanex.danmakudeath.GeometryUtil;
import fenlanex.danmakudeath.ScreenConfig;
import fenlanex.danmakudeath.blend.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Static queue of fixed 40-byte records in a direct, native-order buffer that holds at most 1500
 * records, 60000 bytes in all. Every draw call writes one record and moves the end marker along.
 */
public final class RenderQueue
{
	public static final int WHITE = packColor(255, 255, 255, 255);
	public static final int BLACK = packColor(0, 0, 0, 255);
	public static final int RED = packColor(255, 0, 0, 255);
	public static final int GREEN = packColor(0, 255, 0, 255);
	public static final int BLUE = packColor(0, 0, 255, 255);
	public static final int YELLOW = packColor(255, 255, 0, 255);

	/**
	 * Ten 32-bit slots per record. The rotated texture record is the only one that fills all ten,
	 * with rotation in the last slot at offset 36.
	 */
	private static final int RECORD_SIZE = 40;
	private static final int MAX_RECORDS = 1500;

	/**
	 * The RenderQueue buffer is in the following format:
	 * (All integer and float values are 32-bits)
	 *
	 * Record Format, 40 bytes total.
	 * The first int is the render instruction:
	 *  0 = texture, 1 = rotated texture, 2 = line, 3 = box, 4 = quad, 5 = label
	 *
	 *  texture (0, 1):
	 *   instruction, layer (int), alpha (int), texture id (int), sprite id (int),
	 *   x, y, width, height (floats), and for 1 a rotation (float)
	 *  line, box (2, 3):
	 *   instruction, 0 (int), color (int), x1, y1, x2, y2 (floats)
	 *  quad (4):
	 *   instruction, 0 (int), color (int), x, y, width, height, 0 (floats)
	 *  label (5):
	 *   instruction, string index (int), font type (int), x, y (floats)
	 *
	 * after each instruction is an int of value -1 indicating end of buffer.
	 * this number is overwritten as commands are added to the queue.
	 *
	 */
	public static ByteBuffer buffer = ByteBuffer.allocateDirect(RECORD_SIZE * MAX_RECORDS).order(ByteOrder.nativeOrder());
	/**
	 * Index of the next free record. While it is below MAX_RECORDS, the slot at count * 40 holds
	 * the -1 end marker.
	 */
	private static int count = 0;

	// This function resets the buffer so that a new frame can be constructed
	public static void reset()
	{
		// Starting at -1 lets advance() bring count to 0 and write -1 at offset 0, so a frame with
		// no draw calls reads as empty at once.
		count = -1;
		advance();
	}

	/**
	 * Draw a sprite.
	 *
	 * @param layer - depth testing layer
	 * @param alpha - clamped to 0..255
	 * @param texID - the texture index
	 * @param spriteId - the sprite of the texture
	 * @param x - x coordinate on screen of the left edge
	 * @param y - y coordinate on screen of the bottom edge
	 * @param width - width of drawn object
	 * @param height - height of drawn object
	 */
	public static void drawTexture(int layer, int alpha, int texID, int spriteId, float x, float y, float width, float height)
	{
		// Once 1500 records are queued, further draw calls are dropped without error. No end
		// marker follows the last record then, since it would fall outside the buffer.
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 0);				// render function, 0 == texture
			buffer.putInt(4+startIndex, layer);			// depth testing layer
			buffer.putInt(8+startIndex, GeometryUtil.clampByte(alpha));					// alpha
			// The record stores the entry of TextureManager.textureIds at texID, not texID itself.
			// An index outside that array throws before anything is written.
			buffer.putInt(12+startIndex, TextureManager.textureIds[texID]);	// texture ID
			buffer.putInt(16+startIndex, spriteId);	// sprite id
			buffer.putFloat(20+startIndex, x);			// left screen coordinate
			buffer.putFloat(24+startIndex, y);			// bottom screen coordinate
			buffer.putFloat(28+startIndex, width);		// scale of width
			buffer.putFloat(32+startIndex, height);		// scale of height
	 		
			advance();
		}
	}

	/**
	 * Same record as drawTexture, but instruction 1 and rotation in the tenth slot.
	 */
	public static void drawTextureRotated(int layer, int alpha, int texID, int spriteId, float x, float y, float width, float height, float rotation)
	{
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 1);				// render function, 1 == rotated texture
			buffer.putInt(4+startIndex, layer);			// depth testing layer
			buffer.putInt(8+startIndex, GeometryUtil.clampByte(alpha));					// alpha
			buffer.putInt(12+startIndex, TextureManager.textureIds[texID]);	// texture ID
			buffer.putInt(16+startIndex, spriteId);	// sprite id
			buffer.putFloat(20+startIndex, x);			// left screen coordinate
			buffer.putFloat(24+startIndex, y);			// bottom screen coordinate
			buffer.putFloat(28+startIndex, width);		// scale of width
			buffer.putFloat(32+startIndex, height);		// scale of height
			buffer.putFloat(36+startIndex, rotation);	// rotation

			advance();
		}
	}

	/**
	 * Draw a sprite on layer 0 with full alpha.
	 *
	 * @param texID - the texture index
	 * @param spriteId - the sprite of the texture
	 * @param x - x coordinate on screen of the left edge
	 * @param y - y coordinate on screen of the bottom edge
	 * @param width - width of drawn object
	 * @param height - height of drawn object
	 */
	public static void drawTexture(int texID, int spriteId, float x, float y, float width, float height)
	{
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 0);				// render function, 0 == texture
			buffer.putInt(4+startIndex, 0);				// depth testing layer
			buffer.putInt(8+startIndex, 255);			// alpha
			buffer.putInt(12+startIndex, TextureManager.textureIds[texID]);	// texture ID
			buffer.putInt(16+startIndex, spriteId);	// sprite id
			buffer.putFloat(20+startIndex, x);			// left screen coordinate
			buffer.putFloat(24+startIndex, y);			// bottom screen coordinate
			buffer.putFloat(28+startIndex, width);		// scale of width
			buffer.putFloat(32+startIndex, height);		// scale of height

			advance();
		}
	}

	/**
	 * Draw a sprite through the rotated texture path, on layer 0 with full alpha and no rotation.
	 *
	 * @param texID - the texture index
	 * @param spriteId - the sprite of the texture
	 * @param x - x coordinate on screen of the left edge
	 * @param y - y coordinate on screen of the bottom edge
	 * @param width - width of drawn object
	 * @param height - height of drawn object
	 */
	public static void drawTextureFaded(int texID, int spriteId, float x, float y, float width, float height)
	{
		// Uses the rotated instruction 1 with rotation 0, unlike drawTexture which writes
		// instruction 0.
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 1);				// render function, 1 == rotated texture
			buffer.putInt(4+startIndex, 0);				// depth testing layer
			buffer.putInt(8+startIndex, 255);			// alpha
			buffer.putInt(12+startIndex, TextureManager.textureIds[texID]);	// texture ID
			buffer.putInt(16+startIndex, spriteId);	// sprite id
			buffer.putFloat(20+startIndex, x);			// left screen coordinate
			buffer.putFloat(24+startIndex, y);			// bottom screen coordinate
			buffer.putFloat(28+startIndex, width);		// scale of width
			buffer.putFloat(32+startIndex, height);		// scale of height
			buffer.putFloat(36+startIndex, 0);			// rotation

			advance();
		}
	}

	/**
	 * Draw a filled rectangle
	 *
	 * @param color - packed format is (int) 0xrrggbbaa
	 * @param x - x coordinate on screen of the left edge
	 * @param y - y coordinate on screen of the bottom edge
	 * @param width - width of drawn object
	 * @param height - height of drawn object
	 */
	public static void drawQuad(int color, float x, float y, float width, float height)
	{
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 4);			// render function, 4 == quad
			buffer.putInt(4+startIndex, 0);				// always 0 for this one
			buffer.putInt(8+startIndex, color);			// color
			buffer.putFloat(12+startIndex, x);				// X1
			buffer.putFloat(16+startIndex, y);				// Y1
			// Width and height go in the slots that line and box records use for the second
			// corner. Only instruction 4 tells them apart.
			buffer.putFloat(20+startIndex, width);			// X2
			buffer.putFloat(24+startIndex, height);			// Y2
			buffer.putFloat(28+startIndex, 0);	// always 0
			
			advance();
		}
	}

	/**
	 * Draw a color-filled shape that covers the entire screen with the given RGBA values.
	 * Each value is clamped to 0..255.
	 */
	public static void fillBox(int red, int green, int blue, int alpha)
	{
		red = GeometryUtil.clampByte(red);
		green = GeometryUtil.clampByte(green);
		blue = GeometryUtil.clampByte(blue);
		alpha = GeometryUtil.clampByte(alpha);
		// Box corners run from (-1, -1) to one unit beyond the logical size plus one. With a
		// logical width of 640 that is x from -1 to 642, so the fill overshoots every edge.
		drawBox(packColor(red, green, blue, alpha), -1.0f, -1.0f, ScreenConfig.logicalWidth + 2, ScreenConfig.logicalHeight + 2);
	}

	/**
	 * Draw a line from the first coordinates to the second coordinates.
	 *
	 * @param color - packed format is (int) 0xrrggbbaa
	 */
	public static void drawLine(int color, float x1, float y1, float x2, float y2)
	{
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 2);			// render function, 2 == line
			buffer.putInt(4+startIndex, 0);				// always 0 for this one
			buffer.putInt(8+startIndex, color);			// color
			buffer.putFloat(12+startIndex, x1);	// start X
			buffer.putFloat(16+startIndex, y1);	// start Y
			buffer.putFloat(20+startIndex, x2);			// end X
			buffer.putFloat(24+startIndex, y2);			// end Y

			advance();
		}
	}

	/**
	 * Queue a render function 3 record spanning the two corner coordinates.
	 *
	 * @param color - packed format is (int) 0xrrggbbaa
	 */
	public static void drawBox(int color, float x1, float y1, float x2, float y2)
	{
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 3);			// render function, 3 == box
			buffer.putInt(4+startIndex, 0);				// always 0 for this one
			buffer.putInt(8+startIndex, color);			// color
			buffer.putFloat(12+startIndex, x1);	// X1
			buffer.putFloat(16+startIndex, y1);	// Y1
			buffer.putFloat(20+startIndex, x2);	// X2
			buffer.putFloat(24+startIndex, y2);	// Y2
			
			advance();
		}
	}

	/**
	 * @param strNum - the string index
	 * @param fontType - the font type
	 * @param x - x position to draw the text
	 * @param y - y position to draw the text
	 */
	public static void drawLabel(int strNum, int fontType, int x, int y)
	{
		if (count < MAX_RECORDS) {
			int startIndex = count * RECORD_SIZE;
			buffer.putInt(  startIndex, 5);			// render function, 5 == font
			buffer.putInt(4+startIndex, strNum);		// string index
			buffer.putInt(8+startIndex, fontType);		// font type
			// Integer positions are stored as floats like every other coordinate.
			buffer.putFloat(12+startIndex, x);			// font left x coordinate
			buffer.putFloat(16+startIndex, y);			// font y coordinate

			advance();
		}
	}

	// this increments count
	// and signals end of buffer by putting -1 into instructions field
	private static void advance()
	{
		// The marker goes into the instruction slot of the next record and is overwritten by the
		// next draw call.
		count += 1;
		if (count < MAX_RECORDS) {
			buffer.putInt(RECORD_SIZE * count, -1);
		}
	}

	// returns an int representing a packed color value of each of the color byte values (0 to 255)
	public static int packColor(int r, int g, int b, int a)
	{
		// every value is a byte, in the order of: 0xrrggbbaa
		return (r << 24) | (g << 16) | (b << 8) | a;
	}

}
