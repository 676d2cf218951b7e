package com.torririx.handytimetable.ui.colorList;

import android.graphics.Color;

/**
 * The subject colour palette and the fixed colours of the timetable screens.
 * Each palette index has a main colour (cell background), a sub colour (subject name) and an
 * accent colour (room lines). A lesson stores the main colour's label in its color column and the
 * sub colour's label in its fontColor column; the parse functions read them back.
 */
public class ColorPalette {
	private static final int[] MAIN = {
		0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7, 0xFFD1C4E9, 0xFFC5CAE9, 0xFFBBDEFB,
		0xFFB3E5FC, 0xFFB2EBF2, 0xFFB2DFDB, 0xFFC8E6C9, 0xFFDCEDC8, 0xFFF0F4C3,
		0xFFFFF9C4, 0xFFFFECB3, 0xFFFFE0B2, 0xFFFFCCBC, 0xFFD7CCC8, 0xFFE0E0E0,
	};
	private static final int[] SUB = {
		0xFFB71C1C, 0xFF880E4F, 0xFF4A148C, 0xFF311B92, 0xFF1A237E, 0xFF0D47A1,
		0xFF01579B, 0xFF006064, 0xFF004D40, 0xFF1B5E20, 0xFF33691E, 0xFF827717,
		0xFF7F6A00, 0xFFA15C00, 0xFFBF360C, 0xFF8D2A0E, 0xFF3E2723, 0xFF212121,
	};
	private static final int[] ACCENT = {
		0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
		0xFF039BE5, 0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFAFB42B,
		0xFFC6A700, 0xFFFFA000, 0xFFFB8C00, 0xFFF4511E, 0xFF6D4C41, 0xFF757575,
	};

	public static final int defaultColor = 0xFFEEEEEE;
	public static final int white = Color.WHITE;
	public static final int rose = 0xFFFFE4E1;

	public static final int backgroundColor = 0xFF212121;
	public static final int highlightColor = 0xFFE53935;
	public static final int HIGHLIGHT = highlightColor;
	public static final int periodTextColor = 0xFF424242;
	public static final int highlightTextColor = highlightColor;
	public static final int beginTimeTextColor = 0xFF1E88E5;
	public static final int endTimeTextColor = 0xFF757575;

	public static final int emptyCellColor = Color.WHITE;
	public static final int unavailableCellColor = 0xFFBDBDBD;
	public static final int pressedCellColor = 0x66FFB300;
	public static final int selectedCellColor = 0x9943A047;

	public static final int indexATextColor = 0xFF1E88E5;
	public static final int indexBTextColor = 0xFFE53935;
	public static final int borderFillColor = Color.TRANSPARENT;
	public static final int borderStrokeColor = 0xFF424242;

	public static final int NO_SUBJECT_COLOR = 0xFFE0E0E0;
	public static final int NO_SUBJECT_TEXT_COLOR = 0xFF616161;
	public static final int NO_SUBJECT_ACCENT_COLOR = 0xFF9E9E9E;
	public static final int COMPLETE_TAG_COLOR = 0xFF43A047;
	public static final int INCOMPLETE_TAG_COLOR = 0xFFFB8C00;

	public static int mainColorAt(int index) {
		return MAIN[index];
	}

	public static int subColorAt(int index) {
		return SUB[index];
	}

	public static int accentColorAt(int index) {
		return ACCENT[index];
	}

	public static int getSubjectColor(int index) {
		return mainColorAt(index);
	}

	public static int getTextColor(int index) {
		return subColorAt(index);
	}

	public static int getAccentColor(int index) {
		return accentColorAt(index);
	}

	public static int getFillColor(int index) {
		return mainColorAt(index);
	}

	public static int getPointColor(int index) {
		return accentColorAt(index);
	}

	/** The label stored in a lesson's color column; none for a colour outside the palette (index -1). */
	public static String colorLabelAt(int index) {
		return index < 0 ? null : getColorLabel(MAIN[index]);
	}

	/** The label stored in a lesson's fontColor column; none for a colour outside the palette. */
	public static String fontColorLabelAt(int index) {
		return index < 0 ? null : getColorLabel(SUB[index]);
	}

	public static String accentColorLabelAt(int index) {
		return fontColorLabelAt(index);
	}

	public static String getColorLabel(int color) {
		return String.format("#%08X", color);
	}

	/** Returns the palette index of a main colour, or -1 when it is not in the palette. */
	public static int findColorIndex(int color) {
		for (int i = 0; i < MAIN.length; i++) {
			if (MAIN[i] == color) return i;
		}
		return -1;
	}

	/** A colour outside the palette keeps its own sub colour. */
	public static int customSubColor(int subColor) {
		return subColor;
	}

	/** The accent of a colour outside the palette: the sub colour lightened halfway to white. */
	public static int customAccentColor(int subColor) {
		return Color.rgb((Color.red(subColor) + 255) / 2, (Color.green(subColor) + 255) / 2,
				(Color.blue(subColor) + 255) / 2);
	}

	public static int parseMainColor(String label) {
		return parse(label, defaultColor);
	}

	public static int getColor(String label) {
		return parseMainColor(label);
	}

	public static int parseSubColor(String label) {
		return parse(label, SUB[SUB.length - 1]);
	}

	public static int parseAccentColor(String label) {
		int sub = parseSubColor(label);
		for (int i = 0; i < SUB.length; i++) {
			if (SUB[i] == sub) return ACCENT[i];
		}
		return customAccentColor(sub);
	}

	/**
	 * Finds the palette entry nearest to a colour stored by an older version (a label or a
	 * decimal colour value), or -1 when the string holds no colour.
	 */
	public static int getColorIndex(String oldColor) {
		int color;
		try {
			color = parse(oldColor);
		} catch (RuntimeException e) {
			return -1;
		}
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < MAIN.length; i++) {
			int dr = Color.red(MAIN[i]) - Color.red(color);
			int dg = Color.green(MAIN[i]) - Color.green(color);
			int db = Color.blue(MAIN[i]) - Color.blue(color);
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	public static String convertColor(int index, String oldColor) {
		return index < 0 ? oldColor : colorLabelAt(index);
	}

	public static String convertFontColor(int index, String oldFontColor) {
		return index < 0 ? oldFontColor : fontColorLabelAt(index);
	}

	private static int parse(String label, int fallback) {
		try {
			return parse(label);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static int parse(String label) {
		String s = label.trim();
		return s.startsWith("#") ? Color.parseColor(s) : (int) Long.parseLong(s);
	}
}
