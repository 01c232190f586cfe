package com.ss.android.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Simple wrapper around {@link SpannableStringBuilder} that is easier to use
 *
 */
public class StyledTextBuilder extends SpannableStringBuilder {

	/**
	 * Exclusive at both ends, so text typed later at a span edge does not take on the span.
	 */
	private int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

	/**
	 * Basic constructor that initializes a blank builder
	 */
	public StyledTextBuilder() {

		super("");
	}

	/**
	 * Simple convenience wrapper to construct a builder from text.
	 */
	public StyledTextBuilder(CharSequence text) {

		super(text);
	}

	/**
	 * Simple convenience wrapper to construct a builder from text with an initial span covering the full text
	 */
	public StyledTextBuilder(CharSequence text, Object span) {

		super(text);
		// Spans the whole initial text; a null text would throw here.
		applySpan(span, 0, text.length());
	}

	/**
	 * Appends text to this builder and apply the specified span
	 */
	public StyledTextBuilder appendWithSpan(CharSequence text, Object span) {

		this.append(text);
		// The span covers just the appended text, from the old length to the new one.
		applySpan(span, this.length() - text.length(), this.length());

		return this;
	}

	@Override
	public StyledTextBuilder append(CharSequence text) {

		// Overridden only to return this type, so calls chain without casts.
		super.append(text);
		return this;
	}

	private void applySpan(Object span, int start, int end) {

		this.setSpan(span, start, end, spanFlags);
	}
}
