package com.garralin.zan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garralin.zan.util.FaceTextUtils;

/**
 * 输入框：setText 时把 \fNNN 表情文字显示成表情图片，文字内容本身不变。
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			super.setText(FaceTextUtils.toSpannableString(getContext(), text.toString()), type);
		} else {
			super.setText(text, type);
		}
	}
}
