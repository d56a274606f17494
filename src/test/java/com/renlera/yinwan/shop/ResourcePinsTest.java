/*
 * Reads every public pin from public.xml with a regex and checks, by reflection on R's nested
 * class for that type, that the pinned hex id equals the generated constant.
 */
package com.renlera.yinwan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every resource that public.xml pins has the number that the committed R.java gives it.
 */
public class ResourcePinsTest {

	@Test
	public void everyPinMatchesR() throws Exception {
		String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")),
				StandardCharsets.UTF_8);
		// A pin must list type, name and id in this order, with a lowercase hex id. Any pin
		// written another way is not matched and so not checked.
		Matcher pin = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"")
				.matcher(pins);
		int count = 0;
		while (pin.find()) {
			Class<?> type = Class.forName(R.class.getName() + "$" + pin.group(1));
			int number = type.getField(pin.group(2)).getInt(null);
			// parseUnsignedInt accepts ids with the top bit set. The failure message names the pin
			// as type/name.
			assertEquals(pin.group(1) + "/" + pin.group(2), Integer.parseUnsignedInt(pin.group(3), 16), number);
			count++;
		}
		// Without this check, a file in which the regex matched nothing would pass with nothing
		// checked.
		assertTrue(count > 0);
	}
}
