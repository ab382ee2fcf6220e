/*
 * Turns chosen words of a string into clickable, colored links. addLink marks each occurrence of a
 * link word by wrapping it in tagL/tagR brackets inside textString, then setLink scans the
 * bracketed string, converts bracket positions into offsets in the unbracketed text, and attaches
 * a MyClickableSpan to the TextAddSpane built from the original string. Callbacks come either from
 * a word-to-callback map or from MemberModel entries matched by nickname. show2Text then renders
 * the spans into a TextView.
 */
package com.torrato.yiyi.ui.artcycle.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.torrato.yiyi.model.MemberModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextLinkUtil implements Serializable {

	private static final long serialVersionUID = 8080022834188250214L;
	private TextAddSpane spane;
	private String textString;
	private String textColor = "#F7931E";
	private String textColorOhter = "#73BFC7";
	private boolean underTextLine = false;
	private char tagL = '<';
	private char tagR = '>';

	public TextLinkUtil(String mString) {
		textString = mString;
		spane = new TextAddSpane(textString);
	}

	public void addLink(String cgText, ClickInterface clickInterface) {
		if (textString.indexOf(cgText) != -1) {
			// Every occurrence is wrapped, and the brackets stay in textString, so a later addLink
			// call rescans and re-spans earlier links as well.
			textString = textString.replace(cgText, tagL + cgText + tagR);
		}
		Map<String, ClickInterface> map = new HashMap<String, TextLinkUtil.ClickInterface>();
		map.put(cgText, clickInterface);
		setLink(map);
	}

	public void addLink(Map<String, ClickInterface> map) {
		for (Map.Entry<String, ClickInterface> m : map.entrySet()) {
			String tempString = m.getKey();
			if (textString.indexOf(tempString) != -1) {
				textString = textString.replace(tempString, tagL
						+ tempString + tagR);
			}
		}
		setLink(map);
	}

	public void addLink(List<MemberModel> lBList) {
		for (int i = 0; i < lBList.size(); i++) {
			String tempString = lBList.get(i).member_nick;
			if (tempString != null) {
				if (textString.indexOf(tempString) != -1) {
					textString = textString.replace(tempString, tagL
							+ tempString + tagR);
				}
			}
		}
		setLink(lBList);
	}

	private void setLink(Map<String, ClickInterface> map) {
		// slines and eline count opening and closing brackets seen so far; subtracting them maps
		// an index in textString to the plain text. Example: in "hi <Bob>", '<' at 3 gives start
		// 3, '>' at 7 gives end 7-1-0=6, and "hi Bob".substring(3,6) is "Bob".
		int start = 0, slines = 0, eline = 0;
		// Without the brackets, so the computed offsets index the plain text and the map lookup
		// by link word matches.
		String tempS = textString.replace("<", "").replace(">", "");
		for (int i = 0; i < textString.length(); i++) {
			char temp = textString.charAt(i);
			if (temp == tagL) {
				start = i - slines - eline;
				slines++;
			} else if (temp == tagR) {
				int end = i - slines - eline;
				// An empty pair such as "<>" gets no span.
				if (end - start >= 1) {
					String tp = tempS.substring(start, end);
					// A bracketed word missing from the map still gets a styled span, but its
					// click does nothing because map.get returns null.
					spane.setLinkSpan(start, end, getClickSpan(map, tp));
				}
				eline++;
			}
		}
	}

	private void setLink(List<MemberModel> lBList) {
		int start = 0, slines = 0, eline = 0;
		// Without the brackets, so the computed offsets index the plain text and the lookup by
		// nickname matches.
		String tempS = textString.replaceAll("<", "").replaceAll(">", "");
		for (int i = 0; i < textString.length(); i++) {
			char temp = textString.charAt(i);
			if (temp == tagL) {
				start = i - slines - eline;
				slines++;
			} else if (temp == tagR) {
				int end = i - slines - eline;
				if (end - start >= 1) {
					String tp = tempS.substring(start, end);
					spane.setLinkSpan(start, end, getClickSpan(lBList, tp));
				}
				eline++;
			}
		}
	}

	private MyClickableSpan getClickSpan(Map<String, ClickInterface> map,
			String text) {
		return new MyClickableSpan(getClick(map, text));
	}

	private MyClickableSpan getClickSpan(List<MemberModel> lBList, String text) {
		return new MyClickableSpan(getClick(lBList, text));
	}

	private ClickInterface getClick(Map<String, ClickInterface> map, String text) {
		return map.get(text);
	}

	/**
	 * Returns the callback of the first member whose nickname equals the text, or null when none
	 * matches.
	 */
	private ClickInterface getClick(List<MemberModel> lBList, String text) {
		for (int i = 0; i < lBList.size(); i++) {
			String temp = lBList.get(i).member_nick;
			if (text.equals(temp)) {
				return lBList.get(i).getClickDo();
			}
		}
		return null;
	}

	public interface ClickInterface {
		public void clickDo();
	}

	/**
	 * Counter shared by all spans of this instance; getTextColor advances it on every call.
	 */
	int i = 0;

	/**
	 * 设置链接文字颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * 是否画链接文字的下划线
	 * 
	 * @param underTextLine
	 */
	public void setUnderTextLine(boolean underTextLine) {
		this.underTextLine = underTextLine;
	}

	private String getTextColor() {
		i += 1;
		// Odd calls return textColor and even calls textColorOhter, so the color flips each time
		// updateDrawState runs.
		return i % 2 == 0 ? textColorOhter : textColor;
	}

	private boolean isUnderTextLine() {
		return underTextLine;
	}

	public void show2Text(TextView textView) {
		spane.toShowTextView(textView);
	}

	public class MyClickableSpan extends ClickableSpan {

		private ClickInterface mClickInterface;

		public MyClickableSpan(ClickInterface clickInterface) {
			mClickInterface = clickInterface;
		}

		@Override
		public void onClick(View widget) {
			// A null callback turns the click into a no-op instead of throwing.
			if (mClickInterface != null) {
				mClickInterface.clickDo();
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor(getTextColor()));
			ds.setUnderlineText(isUnderTextLine());
		}
	}
}
