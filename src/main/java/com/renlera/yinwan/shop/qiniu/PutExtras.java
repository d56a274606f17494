package com.renlera.yinwan.shop.qiniu;

import java.util.HashMap;

/**
 * Optional upload settings; checkCrc takes one of the three CRC32 constants.
 */
public class PutExtras {
	public static final int UNUSE_CRC32 = 0;
	public static final int AUTO_CRC32 = 1;
	public static final int SPECIFY_CRC32 = 2;
	public HashMap<String, String> params;
	public String mimeType;
	public int checkCrc;
	public long crc32;

	public PutExtras() {
		params = new HashMap<String, String>();
		// Starts with CRC32 checking off, so crc32 is ignored unless checkCrc is
		// changed.
		checkCrc = UNUSE_CRC32;
	}
}
