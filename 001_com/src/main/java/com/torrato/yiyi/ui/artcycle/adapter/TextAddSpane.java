/*
 * Wraps one SpannableStringBuilder that callers decorate with click, color and image spans at
 * character offsets, then push into an EditText or TextView. Every span is attached with
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text typed right at either edge of a span is not covered by it.
 * Offsets passed to the span methods index the builder's current text.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Each instance holds its own builder, which is not serialized.
 */
public class TextAddSpane implements Serializable {
	private static final long serialVersionUID = 43411028569545355L;
	public transient SpannableStringBuilder builder;

	public TextAddSpane(String text) {
		builder = new SpannableStringBuilder(text);
	}

	// 设置链接文字或修改
	public void setLinkSpan(int start, int end, ClickableSpan clickableSpan) {
		builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 设置链接文字，在此处可插入字符串，进行修改
	 * 
	 * @param start
	 * @param end
	 * @param text
	 */
	public void setLinkHelperSpan(int start, int end, String text) {
		// Spans already set after end move with the text, but offsets for any later call must be
		// computed against the new text.
		builder.replace(start, end, text);
	}

	// 颜色
	public void setForegroundColor(int start, int end, int color) {
		CharacterStyle span = new ForegroundColorSpan(color);
		builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// 插入表情
	public void setInTextView(Bitmap bitmap, int start, int end) {
		int bmpW = bitmap.getWidth(); // 获取资源图片宽度
		int bmpH = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// Scales both axes by 1.5, e.g. a 40×40 source becomes a 60×60 image; the last argument
		// turns on filtering for smoother scaling.
		matrix.setScale(1.5f, 1.5f); // 设置大小
		Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrix, true); // 产生
		ImageSpan imageSpan = new ImageSpan(bit);
		builder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// 将开头到start的文字显示为表情图片
	public void changeText2Img(Bitmap bitmap, String bqName, int start) {
		int bmpW = bitmap.getWidth(); // 获取资源图片宽度
		int bmpH = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.setScale(1.5f, 1.5f); // 设置大小
		Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrix, true); // 产生
		ImageSpan imageSpan = new ImageSpan(bit);
		// The image covers offsets 0 to start, so it stands in place of that leading text; bqName
		// is not read.
		builder.setSpan(imageSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Inserts the builder at where, which must lie within the current editable text.
	 */
	public void toShowInsertEditText(EditText editText, int where) {
		Editable eb = editText.getEditableText();
		eb.insert(where, builder);
	}

	public void toShowEditText(EditText editText) {
		// Appends after the existing content, whereas toShowInsertEditText places the text at a
		// given offset.
		editText.append(builder);
	}

	// 最后显示,通过render点击
	public void toShowTextView(TextView view) {
		// ClickableSpan.onClick only fires on taps when LinkMovementMethod is set on the view.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(builder);
	}

	public void changeString(String text) {
		// The old builder's spans are cleared before it is replaced; the new builder holds plain
		// text with no spans.
		builder.clearSpans();
		builder = new SpannableStringBuilder(text);
	}
}
