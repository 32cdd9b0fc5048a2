/*
 * Three-button title bar whose buttons behave like a segmented selector. Both constructors inflate
 * common_title_bar and route all three button clicks to onClick; the attribute constructor also
 * fills the button labels. In onClick the pressed button becomes disabled, the other two are
 * re-enabled, and the matching method of the optional TitleNavigationClickListner is called.
 * setClickPosition selects a button programmatically by going through the same click path.
 */
package com.garralin.zan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garralin.zan.R;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Positions accepted by setClickPosition.
	 */
	public static final int CLICK_POSITION_LEFT = 0;
	public static final int CLICK_POSITION_MID = 1;
	public static final int CLICK_POSITION_RIGHT = 2;


	private Button btn_titleLeft;
	private Button btn_titleMid;
	private Button btn_titleRight;
	private Context mContext;

	private TitleNavigationClickListner titleNavigationClickListner;


	public TitleBarView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * Only this constructor sets labels; the one-argument constructor leaves the button texts as
	 * the layout defines them.
	 */
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();

		//获取我们自定义的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.titel_navigation); 
		// Indices 0, 1 and 2 are positions within the titel_navigation styleable, mapped to left,
		// middle and right.
		btn_titleLeft.setText(typedArray.getText(0));		
		btn_titleMid.setText(typedArray.getText(1));
		btn_titleRight.setText(typedArray.getText(2));
		
		typedArray.recycle();
		
	}



	private void initView() {
		LayoutInflater.from(this.mContext).inflate(R.layout.common_title_bar, this);
		btn_titleLeft = (Button)findViewById(R.id.btn_title_left);
		btn_titleMid = (Button)findViewById(R.id.btn_title_mid);
		btn_titleRight = (Button)findViewById(R.id.btn_title_right);

		btn_titleLeft.setOnClickListener(this);
		btn_titleMid.setOnClickListener(this);
		btn_titleRight.setOnClickListener(this);
	}

	public void setTitleNavigationClickListner(
			TitleNavigationClickListner titleNavigationClickListner) {
		this.titleNavigationClickListner = titleNavigationClickListner;
	}

	// 设置默认点击位置
	public void setClickPosition(int position) {
		// performClick runs onClick, so the listener fires and the enabled states update as for a
		// real tap; any other value does nothing.
		if(position == CLICK_POSITION_LEFT) {
			btn_titleLeft.performClick();
		}
		if(position == CLICK_POSITION_MID) {
			btn_titleMid.performClick();
		}
		if(position == CLICK_POSITION_RIGHT) {
			btn_titleRight.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Disabling the tapped button marks it as the selected one and blocks repeated taps on it;
		// for example tapping the middle button disables it and re-enables left and right.
		v.setEnabled(false);
		switch (id) {
		case R.id.btn_title_left:
			btn_titleMid.setEnabled(true);
			btn_titleRight.setEnabled(true);
			// The listener is optional, so clicks before one is set only change the enabled
			// states.
			if(titleNavigationClickListner != null) {
				titleNavigationClickListner.onLeftClick(v);
			}
			break;
		case R.id.btn_title_mid:
			btn_titleLeft.setEnabled(true);
			btn_titleRight.setEnabled(true);
			if(titleNavigationClickListner != null) {
				titleNavigationClickListner.onMidClick(v);
			}
			break;
		case R.id.btn_title_right:
			btn_titleLeft.setEnabled(true);
			btn_titleMid.setEnabled(true);
			if(titleNavigationClickListner != null) {
				titleNavigationClickListner.onRightClick(v);
			}
			break;
		default:
			break;
		}
	}


	public interface TitleNavigationClickListner {
		public void onLeftClick(View v);
		public void onMidClick(View v);
		public void onRightClick(View v);
	}
}
