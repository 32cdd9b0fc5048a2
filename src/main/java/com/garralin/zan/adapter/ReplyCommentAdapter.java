/*
 * Renders each comment reply as one styled line of the form "from 回复 to : content". Each of the
 * four parts is coloured with its own span. Every backslash-f code followed by three digits is
 * then replaced with an ImageSpan of the drawable whose name is that code without the backslash.
 * getView reuses rows through a Holder kept in the view's tag, and Holder.setViews builds the text
 * anew on every bind.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.TwitInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyCommentAdapter extends BaseAdapter {

	private List<TwitInfo.CommentReply> listCommentReply;
	private Context context;

	public ReplyCommentAdapter(List<TwitInfo.CommentReply> listComment, Context context) {

		this.listCommentReply = listComment;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return listCommentReply.size();
	}

	@Override
	public TwitInfo.CommentReply getItem(int position) {
		return listCommentReply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_reply, parent, false);
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.setViews(position, convertView);

		return convertView;
	}

	class Holder {

		TextView tv_comment_reply_text;

		public void findViews(View root) {
			tv_comment_reply_text = (TextView) root
					.findViewById(R.id.tv_comment_reply_text);

		}

		public void setViews(int position, View convertView) {
			TwitInfo.CommentReply commentReply = listCommentReply.get(position);

			String fromName = commentReply.comment_from_name;
			String replyKeyWord = " 回复  ";
			String toName = commentReply.comment_to_name;
			String replyCell = " : " + commentReply.comment_content;
			// For fromName "Al", toName "Bo" and content "hi", this gives "Al 回复  Bo : hi". The
			// spans then cover 0–2, 2–7, 7–9 and 9–14, because the keyword is 5 characters long
			// and " : hi" is 5.
			String replyContent = fromName + replyKeyWord + toName + replyCell;
			
			SpannableString ss = new SpannableString(replyContent);  
			// The first colour is used for both names, and the second for the keyword and the
			// content.
			int stateColorId = Color.parseColor("#01bc8e");
			int replyKeyWordColorId = Color.parseColor("#696969");
		    ForegroundColorSpan fromNameColor = new ForegroundColorSpan(stateColorId);  
		    ForegroundColorSpan replyKeyWordColor = new ForegroundColorSpan(replyKeyWordColorId);  
		    ForegroundColorSpan toNameColor = new ForegroundColorSpan(stateColorId);  
		    ForegroundColorSpan replyCellColor = new ForegroundColorSpan(replyKeyWordColorId);  
			
		    // The four ranges are consecutive and do not overlap, each starting where the last
		    // ended. EXCLUSIVE_EXCLUSIVE leaves text inserted at a range's edges uncovered.
		    ss.setSpan(fromNameColor, 0, fromName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    ss.setSpan(replyKeyWordColor, fromName.length(), fromName.length()+replyKeyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    ss.setSpan(toNameColor, fromName.length()+replyKeyWord.length(), fromName.length()+replyKeyWord.length()+toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    ss.setSpan(replyCellColor, fromName.length()+replyKeyWord.length()+toName.length(), fromName.length()+replyKeyWord.length()+toName.length()+replyCell.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    
			if(!TextUtils.isEmpty(replyCell)) {
				 // In Java source the four backslashes become a regex that matches one literal
				 // backslash, then f, then exactly three digits.
				 String regex = "\\\\f[0-9]{3}"; // 正则表达式，用来判断消息内是否有表情  
			     Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			     // The whole line is searched, so a code inside either name is replaced as well as
			     // one in the content.
			     Matcher matcher = pattern.matcher(replyContent);
			     int lastIndex = 0;
			     while (matcher.find()) {
			    	 	String key = matcher.group();
			    	 	// Dropping the leading backslash leaves the text used as the drawable
			    	 	// resource name.
			    	 	key = key.substring(1);
			    	 	BitmapFactory.Options opts = new BitmapFactory.Options();
						// getIdentifier looks the name up among the drawables of this app's
						// package.
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(key, "drawable", context.getPackageName()), opts);
						ImageSpan span=new ImageSpan(context, bitmap);   
					
						// The search starts at lastIndex, so a repeated code finds its own
						// occurrence rather than the first one in the line.
						int toMatchIndexOf = replyContent.indexOf(matcher.group(), lastIndex);
						int toIndex = toMatchIndexOf + matcher.group().length();
						if (toMatchIndexOf >= 0) {
							ss.setSpan(span, toMatchIndexOf, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}	
						// The next search starts one character before the end of this match. A
						// following match cannot begin there, because every match starts with a
						// backslash and this one ends with a digit.
						lastIndex = toIndex - 1;
			        
			     }
			}
		
			
			tv_comment_reply_text.setText(ss);
		}

	}

}
