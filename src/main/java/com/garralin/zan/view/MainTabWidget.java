/*
 * Bottom-tab item view that inflates main_tab_item into itself and switches between a normal and a
 * selected look. The constructor reads the custom Main_bottom_tab attributes once, applying the
 * normal icon, text colour, label and background straight away and storing the selected variants.
 * setIcon later swaps between these stored pairs, and both setMsgTips overloads toggle the badge
 * views independently of the selection state.
 */
package com.garralin.zan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.zan.R;

public class MainTabWidget extends RelativeLayout {

    private TextView tv_main_tab_text;
    private TextView tv_main_tab_msg_tips;
    private ImageView iv_main_tab_msg_tips;

    private BitmapDrawable bd_normal_icon;
    private BitmapDrawable bd_selected_icon;
    /**
     * Resource ids of the normal and selected backgrounds, applied to both this layout and its
     * label in setIcon; 0 if the attribute was not given.
     */
    private int bgId;
    private int bgSelectedId;

    private int textColor;
    private int textSelectedColor;

    public MainTabWidget(Context context) {
        this(context, null);
    }

    public MainTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so inflation and attribute reading happen for
     * every creation path.
     */
    public MainTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this with attachToRoot true makes the inflated children direct descendants,
        // so the findViewById calls below resolve against them.
        inflater.inflate(R.layout.main_tab_item, this, true);
        tv_main_tab_text = (TextView)findViewById(R.id.tv_main_tab_text);
        tv_main_tab_msg_tips = (TextView)findViewById(R.id.tv_main_tab_msg_tips);
        iv_main_tab_msg_tips = (ImageView)findViewById(R.id.iv_main_tab_msg_tips);

        //获取我们自定义的属性，这么多属性，需要做一个循环迭代,注意Index都是从0开始.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Main_bottom_tab); 
        // getIndexCount only counts attributes actually set, so fields for absent attributes keep
        // their default of null or 0.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) 
        {
            int attr = typedArray.getIndex(i);
            // getIndex returns the attribute's position within the Main_bottom_tab styleable, so
            // the case numbers follow the order in which those attributes are declared.
            switch(attr) {
                case 0:
                    bd_normal_icon = (BitmapDrawable)typedArray.getDrawable(attr);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // here to its minimum size; without this the icon would not show at its proper
                    // size.
                    bd_normal_icon.setBounds(0,0, bd_normal_icon.getMinimumWidth(), bd_normal_icon.getMinimumHeight());
                    tv_main_tab_text.setCompoundDrawables(null, bd_normal_icon, null, null); //第0个是图标
                    break;
                case 1:
                    // The selected icon gets its bounds now so setIcon(true) can show it directly.
                    bd_selected_icon = (BitmapDrawable)typedArray.getDrawable(attr);
                    bd_selected_icon.setBounds(0,0, bd_selected_icon.getMinimumWidth(), bd_selected_icon.getMinimumHeight());
                    break;
                case 2:
                    textColor = typedArray.getColor(attr, 0);
                    tv_main_tab_text.setTextColor(textColor);
                    break;
                case 3:
                    textSelectedColor = typedArray.getColor(attr, 0);
                    break;
                case 4:
                    String text = typedArray.getString(attr);
                    tv_main_tab_text.setText(text);
                    break;
                case 5:
                    bgId = typedArray.getResourceId(attr, 0);
                    setBackgroundResource(bgId);
                    break;
                case 6:
                    bgSelectedId = typedArray.getResourceId(attr, 0);
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray to the framework; the values were already copied into fields.
        typedArray.recycle();
    }

    /**
     * The count text is updated even when the badge is hidden, so a zero or negative value stays
     * invisible but is still stored in the view.
     */
    public void setMsgTips(int msg) {
        if (msg > 0) {
            tv_main_tab_msg_tips.setVisibility(View.VISIBLE);
        } else {
            tv_main_tab_msg_tips.setVisibility(View.GONE);
        }
        tv_main_tab_msg_tips.setText(String.valueOf(msg));
    }

    /**
     * Boolean overload drives the separate image dot rather than the numeric count.
     */
    public void setMsgTips(boolean isNotify) {
        if (isNotify) {
            iv_main_tab_msg_tips.setVisibility(View.VISIBLE);
        } else {
            iv_main_tab_msg_tips.setVisibility(View.GONE);
        }
    }

    public void setIcon(boolean sel) {
        if (sel) {
            // The badge background is only set when selected and the count badge is currently
            // shown.
            if (tv_main_tab_msg_tips.getVisibility() == View.VISIBLE) {
                tv_main_tab_msg_tips.setBackgroundResource(R.drawable.msg_tip_icon);
            }
            tv_main_tab_text.setCompoundDrawables(null, bd_selected_icon, null, null);
            tv_main_tab_text.setTextColor(textSelectedColor);
            // The same background id goes to both the label and this container so they match.
            tv_main_tab_text.setBackgroundResource(bgSelectedId);
            setBackgroundResource(bgSelectedId);
        } else {
            tv_main_tab_text.setCompoundDrawables(null, bd_normal_icon, null, null);
            tv_main_tab_text.setTextColor(textColor);
            tv_main_tab_text.setBackgroundResource(bgId);
            setBackgroundResource(bgId);
        }
    }
}
