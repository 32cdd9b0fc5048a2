/*
 * Shows a paged ranking list with pull-down refresh and pull-up load-more, plus a header holding
 * the user's own rank, praise count and portrait. The shared list is owned here and handed to the
 * adapter, which is created on the first server reply. Refresh replies replace the list in place,
 * and load-more replies append to it. push_count tracks the page last requested and hasNext
 * records whether the server reported another page, and both guide the next pull-up. Taps on list
 * rows and on the portrait open a profile screen.
 */
package com.garralin.zan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityMoreAboutPraiseRank;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.adapter.PopularRankListAdapter;
import com.garralin.zan.bean.PraiseRankInfojson;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpPraiseRank;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MainPopularRankListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv_popular_rank_list;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<PraiseRankInfojson.DataInfo.RankList> list = new ArrayList<PraiseRankInfojson.DataInfo.RankList>();
    private PopularRankListAdapter adapter;
    /**
     * Set from each reply: true only when exists_next equals 1; pull-up loads more only while it
     * is true.
     */
    private boolean hasNext;
    /**
     * Page index of the last request: refresh resets it to 0, loadMore raises it before sending,
     * and a failed load-more lowers it again.
     */
    private int push_count = 0;
    private TextView tv_more_ranks;
    private TextView tv_main_my_rank;
    private TextView tv_main_my_praise_count;
    private ImageView iv_main_my_portrait;
    /**
     * Passed unchanged to every request; nothing here assigns it a value other than 0.
     */
    private int praise_type = 0;
    private LinearLayout ll_potrait_layout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popular_rank_list, container, false);
        lv_popular_rank_list = (PullToRefreshListView) v.findViewById(R.id.lv_popular_rank_list);
        tv_more_ranks = (TextView) v.findViewById(R.id.tv_more_ranks);
        tv_main_my_rank = (TextView) v.findViewById(R.id.tv_main_my_rank);
        tv_main_my_praise_count = (TextView) v.findViewById(R.id.tv_main_my_praise_count);
        iv_main_my_portrait = (ImageView) v.findViewById(R.id.iv_main_my_portrait);
        ll_potrait_layout = (LinearLayout) v.findViewById(R.id.ll_potrait_layout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Portrait images are cached in memory and on disk, rotated per EXIF data, and drawn with
        // a 160-pixel corner radius.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(160)).build();
        loadData();
        lv_popular_rank_list.setOnRefreshListener(this);
        // BOTH enables pulling from both ends, so this fragment receives both onPullDownToRefresh
        // and onPullUpToRefresh.
        lv_popular_rank_list.setMode(PullToRefreshBase.Mode.BOTH);

        tv_more_ranks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMoreAboutPraiseRank.class);
                startActivity(intent);
            }
        });
        
        ll_potrait_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlayInfoActivity.class);
                intent.putExtra("uid", XHCApplication.getInstance().getLoginUid());
                startActivity(intent);
            }
        });
        lv_popular_rank_list.setOnItemClickListener(itemClickListener);
    }
    /**
     * Row positions run one ahead of the data index, so position 1 reads list.get(0).
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent intent = new Intent(MainPopularRankListFragment.this.getActivity(), PlayInfoActivity.class);
            intent.putExtra("name", list.get(position -1).name);
            intent.putExtra("uid", list.get(position -1).uid);
            MainPopularRankListFragment.this.startActivity(intent);
        }
    };
    DisplayImageOptions options;
    private void loadData() {
        // Sends push_count as it stands (0 on first entry) and shares its reply handler with
        // refresh, so the reply replaces the list.
        HttpPraiseRank hpr = new HttpPraiseRank(loadDataOrRefrshHttpCallback, "0", praise_type, push_count, 0);
        hpr.execute();
    }
    private HttpCallback loadDataOrRefrshHttpCallback = new HttpCallback() {

        public void OnHttpComplete(String data) {
            Gson gson = new Gson();
            try {
                PraiseRankInfojson ranks = gson.fromJson(data, PraiseRankInfojson.class);
                // Gson returns null for empty input; throwing sends that case into the same
                // failure path as a parse error.
                if(ranks == null)
                    throw new NullPointerException();
                list.clear();
                list.addAll(ranks.data.praise_list);
                tv_main_my_rank.setText("" + ranks.data.rank);
                tv_main_my_praise_count.setText("" + ranks.data.praise_num);
                // The portrait is only loaded when the URL is non-null and non-empty; otherwise
                // the image view keeps its current content.
                if (ranks.data.compress_head_url != null && !ranks.data.compress_head_url.equals("")) {
                    ImageLoader.getInstance().displayImage(ranks.data.compress_head_url, iv_main_my_portrait, options);
                }
                hasNext = ranks.data.exists_next == 1 ? true : false;
                PopularRankListAdapter.if_new = ranks.data.if_new;
                LogUtils.i("ListView has Refreshed Complete");
                // On the first reply the adapter is created and attached; later replies only
                // notify it and end the running refresh animation.
                if (adapter == null) {
                    adapter = new PopularRankListAdapter(list, getActivity());
                    lv_popular_rank_list.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                    lv_popular_rank_list.onRefreshComplete();
                }
            } catch (Exception e) {
                // On failure the adapter is still created if missing, so the list is attached even
                // when empty; the refresh indicator is ended and a network-error toast shown.
                if (adapter == null) {
                    adapter = new PopularRankListAdapter(list, getActivity());
                    lv_popular_rank_list.setAdapter(adapter);
                }
                lv_popular_rank_list.onRefreshComplete();
                ToastUtil.showToast(getActivity(), "请求失败, 请检查您的网络设置!");
            }

        }
    };

    private void refeshData() {
        // Resetting to page 0 means a later pull-up asks for page 1 again after a refresh.
        push_count = 0;
        HttpPraiseRank hpr = new HttpPraiseRank(loadDataOrRefrshHttpCallback, "0", praise_type, push_count, 0);
        hpr.execute();
    }

    private HttpCallback onLoadMoreHttpCallback = new HttpCallback() {

        public void OnHttpComplete(String data) {
            Gson gson = new Gson();
            try {
                PraiseRankInfojson ranks = gson.fromJson(data, PraiseRankInfojson.class);
                if(ranks == null)
                    throw new NullPointerException();
                // Appends without clearing, so rows from earlier pages stay in place.
                list.addAll(ranks.data.praise_list);

                LogUtils.i("ListView has loadmore Complete");
                hasNext = ranks.data.exists_next == 1 ? true : false;
                PopularRankListAdapter.if_new = ranks.data.if_new;
                adapter.notifyDataSetChanged();
                lv_popular_rank_list.onRefreshComplete();
            } catch (Exception e) {
                // Rolls back the increment done in loadMore: a failed request for page 2 returns
                // push_count to 1, so the next pull-up asks for page 2 again.
                push_count--;
                adapter.notifyDataSetChanged();
                lv_popular_rank_list.onRefreshComplete();
                ToastUtil.showToast(getActivity(), "请求失败, 请检查您的网络设置!");
            }
        }
    };

    private void loadMore() {
        // The pre-increment sends the next page: with push_count at 0 this requests page 1 and
        // leaves push_count at 1.
        HttpPraiseRank hpr = new HttpPraiseRank(onLoadMoreHttpCallback, "0", praise_type, ++push_count, 0);
        hpr.execute();
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Builds an abbreviated date-and-time label for the current moment and shows it as the
        // last-updated text before the refresh request goes out.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refeshData();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no further page, nothing is requested: a toast is shown, the adapter is created or
        // notified, and the indicator is ended by a runnable posted 500 ms later.
        if (hasNext)
            loadMore();
        else {
            ToastUtil.showToast(getActivity(), "没有更多数据");
            if (adapter == null) {
                adapter = new PopularRankListAdapter(list, getActivity());
                lv_popular_rank_list.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    lv_popular_rank_list.onRefreshComplete();
                }
            }, 500);
        }
    }
}
