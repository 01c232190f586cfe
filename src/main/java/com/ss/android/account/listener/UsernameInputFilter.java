package com.ss.android.account.listener;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class UsernameInputFilter implements InputFilter {
	/**
	 * Pairs of inclusive [low, high] bounds in ascending order; isAllowedChar relies on that order
	 * to stop early.
	 */
	private static final char[] cjkRanges = new char[] {
		// 0x2E80-0x2FDF: CJK Radicals Supplement, Kangxi Radicals and
		// Ideographic Description Characters; 0x3190-0x319F: Kanbun
		0x2e80, 0x2fdf, 0x3190, 0x319f,

		// 0x31C0-0x31EF: CJK Strokes
		0x31c0, 0x31ef,

		// 0x3400-0x4DBF: CJK Unified Ideographs Extension A
		0x3400, 0x4dbf,

		// 0x4E00-0x9FFF: CJK Unified Ideographs
		0x4e00, 0x9fff,

		// CJK Compatibility Ideographs:
		0xf900, 0xfaff };

	@Override
	public CharSequence filter(CharSequence source, final int start,
			final int end, Spanned dest, int dstart, int dend) {
		int i;
		// Finds the first disallowed character; a null return keeps the input as typed.
		for (i = start; i < end; i++) {
			if (!isAllowedChar(source.charAt(i))) {
				break;
			}
		}
		CharSequence ret;
		if (i == end)
			ret = null;// no need to change
		else if (end - start == 1)
			ret = "";// delete the single character
		else {
			SpannableStringBuilder sb = new SpannableStringBuilder(source,
					start, end);
			ret = sb;
			// should delete all other invalid characters after the found one
			// index
			for (int j = end - start - 1; j >= i - start; j--) {
				if (!isAllowedChar(source.charAt(start + j))) {
					sb.delete(j, j + 1);
				}
			}
		}
		return ret;
	}

	private boolean isAllowedChar(char c) {
		boolean isAllowedChar = false;
		// ASCII digits, upper-case and lower-case letters.
		if (c == '_' || c == '-' || (c >= 48 && c <= 57)
				|| (c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
			isAllowedChar = true;
		} else {
			int len = cjkRanges.length;
			// i值选取len-1，保证第i+1个值存在，否则抛出越界异常
			for (int i = 0; i < len - 1; i = i + 2) {
				// With ascending ranges, a char below this low bound cannot be in any later range.
				if (c < cjkRanges[i]) {
					break;
				}
				if (c <= cjkRanges[i + 1]) {
					isAllowedChar = true;
					break;
				}
			}
		}
		return isAllowedChar;

	}
}
