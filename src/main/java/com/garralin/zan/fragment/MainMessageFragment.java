/*
 * Hosts the message area's three sub-screens (messages, friends, nearby) inside one container and
 * switches between them when the title bar reports a left, middle or right click. A
 * FragmentPagerAdapter is driven by hand, with no pager: each click handler attaches the matching
 * child fragment to mContainer and then changes the header text and which action button shows.
 * onCreateView must run first so findView can resolve views from rootView, and init must follow
 * findView. The actions are marking messages read, a popup menu for friend actions, and a filter
 * screen whose result goes to the nearby sub-fragment.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.ActivitySearchFriend;
import com.garralin.zan.activity.ActivityShiledList;
import com.garralin.zan.activity.PopNearbyFilterActivity;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.view.MainTabWidget;
import com.garralin.zan.view.TitleBarView;

public class MainMessageFragment extends BaseFragment implements View.OnClickListener, TitleBarView.TitleNavigationClickListner {
    private TitleBarView mTitleBarView;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private FrameLayout mContainer;
    private TextView tv_msg_title;
    private TextView tv_msg_clear;
    private TextView tv_pk_screen;
    private TextView tv_fri_more_operation;
    /**
     * Unread count given to the constructor, read only in init to pick the starting tab: 0 selects
     * the right tab, any other value (negative included) the left.
     */
    private int messageNum=0;

    private View rootView;
    private static final int PK_SCREEN_REQUEST_CODE = 1;
    public MainMessageFragment(int messageNum) {
        this.messageNum=messageNum;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept in a field because findView looks up every child view from it after this method has
        // returned.
        rootView = inflater.inflate(R.layout.fragment_main_message, container, false);       
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        findView();
        // Order matters: init registers listeners on the views that findView has just fetched, so
        // swapping these calls would leave those fields null.
        init();
    }

    private void findView() {
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.title_bar);
        mContainer = (FrameLayout) rootView.findViewById(R.id.child_fragment);
        tv_msg_title = (TextView) rootView.findViewById(R.id.tv_msg_title);
        tv_msg_clear = (TextView) rootView.findViewById(R.id.tv_msg_clear);
        tv_pk_screen = (TextView) rootView.findViewById(R.id.tv_pk_screen);
        tv_fri_more_operation = (TextView) rootView.findViewById(R.id.tv_fri_more_operation);
    }

    private void init() {
        tv_fri_more_operation.setOnClickListener(this);
        tv_msg_clear.setOnClickListener(this);
        tv_pk_screen.setOnClickListener(this);
        // No ViewPager uses this adapter; the title-bar handlers call instantiateItem,
        // setPrimaryItem and finishUpdate on it directly against mContainer.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the child manager has no fragment
                // tagged for that position, so each sub-fragment field is filled the first time
                // its tab opens and stays null before that; any other position returns null.
                BaseFragment fragment = null;
                switch (position) {
                case 0:
                    subMessageFragment = new SubMessageFragment();
                    fragment = subMessageFragment;
                    break;
                case 1:
                    subSocialFragment = new SubFriendsFragment();
                    fragment = subSocialFragment;
                    break;
                case 2:
                    subPkFragment = new SubPkFragment();
                    fragment = subPkFragment;
                    break;
                }
                return fragment;
            }

        };
        mTitleBarView.setTitleNavigationClickListner(this);
        if(messageNum==0)
            mTitleBarView.setClickPosition(TitleBarView.CLICK_POSITION_RIGHT);
        else
            mTitleBarView.setClickPosition(TitleBarView.CLICK_POSITION_LEFT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_msg_clear:
            setAllMsgRead();
            break;
        case R.id.tv_fri_more_operation:
            showWindow(v);
            break;
        case R.id.tv_pk_screen:
            // Disabled so repeated taps cannot start a second filter screen; onActivityResult
            // makes it clickable again whatever result comes back.
            tv_pk_screen.setClickable(false);
            Intent intent = new Intent(getActivity(), PopNearbyFilterActivity.class);
            startActivityForResult(intent, PK_SCREEN_REQUEST_CODE);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the filter screen's reply is handled; on RESULT_OK its extras are passed unchanged
        // to the nearby sub-fragment's screen method.
        if (PK_SCREEN_REQUEST_CODE == requestCode) {
            tv_pk_screen.setClickable(true);
            if (resultCode == Activity.RESULT_OK) {
                Bundle data = intent.getExtras();
                subPkFragment.screen(data);
            }
        }
    }
    /**
     * Unlike the constructor's rule, only a positive count selects the left tab here, so a
     * negative count picks the right tab.
     */
    public void updateMsgItemList(int messageNum){
        if(messageNum>0)
            mTitleBarView.setClickPosition(TitleBarView.CLICK_POSITION_LEFT);
        else
            mTitleBarView.setClickPosition(TitleBarView.CLICK_POSITION_RIGHT);
    }
    /**
     * Does nothing at all when no database instance exists; otherwise it runs the update,
     * refreshes the message list and clears the tab badge to 0, and the last two happen even if
     * the update threw.
     */
    private void setAllMsgRead(){
        if(DbUtils.INSTANCE()!=null){
            SqlInfo info=new SqlInfo();
            // OR-ing with 1 sets only the lowest bit and leaves the others: a status of 4 becomes
            // 5. Rows that already have the bit, or whose type is outside the listed set, are not
            // touched.
            info.setSql("update MsgDetail set msgStatus = (msgStatus | 1)  where (msgStatus & 1) !=1 and msgType in (0, 2, 4, 6, 7, 9, 10)");
            try {
                DbUtils.INSTANCE().execNonQuery(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Null until the messages tab has been opened once, because getItem creates it lazily.
            if(subMessageFragment!=null){
                subMessageFragment.updateMsgItemList(false);
            }
            MainTabWidget tab_message=(MainTabWidget) getActivity().findViewById(R.id.tab_message);
            tab_message.setMsgTips(0);
        }
    }
    private SubMessageFragment subMessageFragment;
    private SubFriendsFragment subSocialFragment;
    private SubPkFragment subPkFragment;

    @Override
    public void onLeftClick(View view) {
        // instantiateItem attaches the fragment for index 0, or creates it through getItem;
        // setPrimaryItem marks it as the current one; finishUpdate commits the pending
        // transaction. Of the three action buttons, only the clear-messages button stays visible.
        Fragment oldFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 0);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, oldFragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        tv_msg_title.setText("私信");
        tv_msg_clear.setVisibility(View.VISIBLE);
        tv_fri_more_operation.setVisibility(View.GONE);
        tv_pk_screen.setVisibility(View.GONE);
    }

    @Override
    public void onMidClick(View view) {
        // Same sequence for index 1; only the more-operations button is visible on this tab.
        Fragment oldFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 1);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 1, oldFragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        tv_msg_title.setText("赞友");
        tv_msg_clear.setVisibility(View.GONE);
        tv_pk_screen.setVisibility(View.GONE);
        tv_fri_more_operation.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightClick(View view) {
        // Same sequence for index 2; only the filter button is visible, so the nearby fragment
        // gets created before a filter result can reach it.
        Fragment oldFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, 2);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 2, oldFragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
        tv_msg_title.setText("附近");
        tv_msg_clear.setVisibility(View.GONE);
        tv_fri_more_operation.setVisibility(View.GONE);
        tv_pk_screen.setVisibility(View.VISIBLE);
    }
    private PopupWindow popupMoreWindow;
    /**
     * 显示弹出窗口
     * 
     * @param v
     *            显示在哪个控件下面
     */
    private void showWindow(View v) {
        // The popup and its two item listeners are built on the first call only and reused later;
        // each item opens its screen and then closes the popup.
        if (popupMoreWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.friends_more_operation, null);
            // 定义弹出窗口的宽高
            popupMoreWindow = new PopupWindow(view, dp2px(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvAddFriends=(TextView) view.findViewById(R.id.tv_add_friends);
            tvAddFriends.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), ActivitySearchFriend.class);
                    startActivity(intent);
                    popupMoreWindow.dismiss();
                }
            });
            TextView tvBlackList=(TextView) view.findViewById(R.id.tv_black_list);
            tvBlackList.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), ActivityShiledList.class);
                    startActivity(intent);
                    popupMoreWindow.dismiss();
                }
            });
            
        }
        // These settings are applied again on every show; focusable lets the popup take focus
        // while it is open, and it is anchored just below the tapped view.
        popupMoreWindow.setFocusable(true);
        popupMoreWindow.setOutsideTouchable(false);
        // 设置点击窗口外边窗口消失
        popupMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        popupMoreWindow.showAsDropDown(v);
    }
    /**
     * applyDimension multiplies dp by the screen density and the cast drops the fraction: at
     * density 2.0, dp2px(120) gives 240 px, and at 1.5 it gives 180.
     */
    private int dp2px(int dp){
        int px = 0;
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }
}
