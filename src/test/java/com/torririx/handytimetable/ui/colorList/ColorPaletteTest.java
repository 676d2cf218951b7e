/*
 * Checks that palette colours survive being stored as labels and read back, and that colours
 * outside the palette keep their own values.
 */
package com.torririx.handytimetable.ui.colorList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPaletteTest {
	@Test
	public void storedLabelsParseBackToThePaletteColours() {
		// For each of the 18 palette slots, the stored main, font and accent labels parse back to
		// the slot's colours, and the subject colour maps back to its index.
		for (int i = 0; i < 18; i++) {
			assertEquals(ColorPalette.mainColorAt(i), ColorPalette.parseMainColor(ColorPalette.colorLabelAt(i)));
			assertEquals(ColorPalette.subColorAt(i), ColorPalette.parseSubColor(ColorPalette.fontColorLabelAt(i)));
			assertEquals(ColorPalette.accentColorAt(i), ColorPalette.parseAccentColor(ColorPalette.accentColorLabelAt(i)));
			assertEquals(i, ColorPalette.findColorIndex(ColorPalette.getSubjectColor(i)));
		}
	}

	@Test
	public void coloursOutsideThePaletteKeepTheirOwnLabels() {
		int custom = 0xFF123456;
		// A custom colour has no palette index, but its label still parses back to it; an
		// unparseable label gives index -1 and passes through convertColor unchanged, and null
		// parses to the default colour.
		assertTrue(ColorPalette.findColorIndex(custom) < 0);
		assertEquals(custom, ColorPalette.parseMainColor(ColorPalette.getColorLabel(custom)));
		assertEquals(ColorPalette.customAccentColor(custom), ColorPalette.parseAccentColor(ColorPalette.getColorLabel(custom)));
		assertEquals(-1, ColorPalette.getColorIndex("not a colour"));
		assertEquals("not a colour", ColorPalette.convertColor(-1, "not a colour"));
		assertEquals(ColorPalette.defaultColor, ColorPalette.parseMainColor(null));
	}
}
