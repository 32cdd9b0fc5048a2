/*
 * Turns emoticon codes in chat text into inline images. A static list holds the known codes, and
 * parse normalises each one to a single leading backslash. The toSpannableString overloads find
 * backslash-f-three-digit tokens with a regex and cover each token with an ImageSpan. The image
 * for each span is loaded from the drawable resource named after the token without its backslash.
 */
package com.garralin.zan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.garralin.zan.bean.FaceText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {
	
	/**
	 * The list is static and mutable, and parse walks every entry it holds, so entries added at
	 * runtime also take part.
	 */
	public static List<FaceText> faceTexts = new ArrayList<FaceText>();
	
	/**
	 * 初始化表情数据
	 * 表情对应的文字必须以'\'开头，否则无法显示表情效果
	 */
	static{
		// Adds 61 codes, f000 through f060. The existing comment requires the backslash prefix,
		// which the regex below matches.
		faceTexts.add(new FaceText("\\f000"));
		faceTexts.add(new FaceText("\\f001"));
		faceTexts.add(new FaceText("\\f002"));
		faceTexts.add(new FaceText("\\f003"));
		faceTexts.add(new FaceText("\\f004"));
		faceTexts.add(new FaceText("\\f005"));
		faceTexts.add(new FaceText("\\f006"));
		faceTexts.add(new FaceText("\\f007"));
		faceTexts.add(new FaceText("\\f008"));
		faceTexts.add(new FaceText("\\f009"));
		faceTexts.add(new FaceText("\\f010"));
		faceTexts.add(new FaceText("\\f011"));
		faceTexts.add(new FaceText("\\f012"));
		faceTexts.add(new FaceText("\\f013"));
		faceTexts.add(new FaceText("\\f014"));
		faceTexts.add(new FaceText("\\f015"));
		faceTexts.add(new FaceText("\\f016"));
		faceTexts.add(new FaceText("\\f017"));
		faceTexts.add(new FaceText("\\f018"));
		faceTexts.add(new FaceText("\\f019"));
		faceTexts.add(new FaceText("\\f020"));
		faceTexts.add(new FaceText("\\f021"));
		faceTexts.add(new FaceText("\\f022"));
		faceTexts.add(new FaceText("\\f023"));
		faceTexts.add(new FaceText("\\f024"));
		faceTexts.add(new FaceText("\\f025"));
		faceTexts.add(new FaceText("\\f026"));
		faceTexts.add(new FaceText("\\f027"));
		faceTexts.add(new FaceText("\\f028"));
		faceTexts.add(new FaceText("\\f029"));
		faceTexts.add(new FaceText("\\f030"));
		faceTexts.add(new FaceText("\\f031"));
		faceTexts.add(new FaceText("\\f032"));
		faceTexts.add(new FaceText("\\f033"));
		faceTexts.add(new FaceText("\\f034"));
		faceTexts.add(new FaceText("\\f035"));
		faceTexts.add(new FaceText("\\f036"));
		faceTexts.add(new FaceText("\\f037"));
		faceTexts.add(new FaceText("\\f038"));
		faceTexts.add(new FaceText("\\f039"));
		faceTexts.add(new FaceText("\\f040"));
		faceTexts.add(new FaceText("\\f041"));
		faceTexts.add(new FaceText("\\f042"));
		faceTexts.add(new FaceText("\\f043"));
		faceTexts.add(new FaceText("\\f044"));
		faceTexts.add(new FaceText("\\f045"));
		faceTexts.add(new FaceText("\\f046"));
		faceTexts.add(new FaceText("\\f047"));
		faceTexts.add(new FaceText("\\f048"));
		faceTexts.add(new FaceText("\\f049"));
		faceTexts.add(new FaceText("\\f050"));
		faceTexts.add(new FaceText("\\f051"));
		faceTexts.add(new FaceText("\\f052"));
		faceTexts.add(new FaceText("\\f053"));
		faceTexts.add(new FaceText("\\f054"));
		faceTexts.add(new FaceText("\\f055"));
		faceTexts.add(new FaceText("\\f056"));
		faceTexts.add(new FaceText("\\f057"));
		faceTexts.add(new FaceText("\\f058"));
		faceTexts.add(new FaceText("\\f059"));
		faceTexts.add(new FaceText("\\f060"));
	}
	
	/**
	 * 讲表情对应的文字内容中添加上说明是表情的标识‘\’,目的是为了使显示表情的效果提示正常
	 */
	public static String parse(String text){
		// For each entry, any already-prefixed occurrence is first collapsed to the bare text,
		// then every occurrence gets one backslash. Running parse on its own output therefore does
		// not stack backslashes.
		for (FaceText faceText : faceTexts) {
			text = text.replace("\\"+faceText.text, faceText.text);
			text = text.replace(faceText.text, "\\"+faceText.text);
		}
		return text;
	}
	
	/**
	 * 将文字转化为spannableString对象，并将其中的表情文字转化为对应的表情图片
	 */
	public static SpannableString toSpannableString(Context context,String text){
		SpannableString spannableString;
		// TextUtils.isEmpty is true for both null and "", so either input returns an empty
		// SpannableString.
		if (!TextUtils.isEmpty(text)) {
			spannableString = new SpannableString(text);
			int start = 0;
			int end = 0;
			// Flag 2 is Pattern.CASE_INSENSITIVE, so an uppercase F also matches. The Java literal
			// yields a regex for one literal backslash, then f, then exactly three digits.
			Pattern pattern = Pattern.compile("\\\\f[0-9]{3}", 2);
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				String content = matcher.group().toString();
				// Dropping the backslash gives the resource name, e.g. the token \f005 looks up
				// drawable "f005" in the app's own package.
				String str = content.substring(1);
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(str, "drawable", context.getPackageName()),options);
				ImageSpan span = new ImageSpan(context, bitmap);
				// The position is found again with indexOf, starting from the previous end minus
				// one. In "a\f001\f002", the first token spans 1 to 6 and the search restarts at
				// 5. It then finds the second token at 6 to 11.
				start = text.indexOf(content, start);
				end = start+content.length();
				if (start>=0) {
					spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start = end-1;
			}
		} else {
			spannableString = new SpannableString("");
		}
		return spannableString;
	}
	
	/**
	 * 将文字转化为spannableString对象，并将其中的表情文字转化为对应的表情图片
	 */
	public static SpannableString toSpannableString(Context context,String text,SpannableString spannableString){
		int start = 0;
		int end = 0;
		Pattern pattern = Pattern.compile("\\\\f[0-9]{3}", 2);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String content = matcher.group().toString();
			String str = content.substring(1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(str, "drawable", context.getPackageName()),options);
			ImageSpan span = new ImageSpan(context, bitmap);
			start = text.indexOf(content, start);
			end = start+content.length();
			if (start>=0) {
				spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = end-1;
		}
		return spannableString;
	}
	
	

}
