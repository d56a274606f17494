package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes PNG images: the stand-in server's placeholder pictures.
 */
public class Png {

	/**
	 * A width x height image of one colour (0xAARRGGBB; alpha is ignored).
	 */
	public static byte[] solid(int argb, int width, int height) {
		boolean[][] all = new boolean[height][width];
		return encode(all, argb, argb);
	}

	/**
	 * A picture of a grid of pixels: set ones in one colour, the others in the other.
	 */
	public static byte[] encode(boolean[][] cells, int setArgb, int clearArgb) {
		int height = cells.length;
		int width = cells[0].length;
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < height; y++) {
					deflate.write(0);
					for (int x = 0; x < width; x++) {
						int c = cells[y][x] ? setArgb : clearArgb;
						deflate.write(c >> 16);
						deflate.write(c >> 8);
						deflate.write(c);
					}
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		out.writeInt(data.length);
		byte[] name = type.getBytes("US-ASCII");
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
