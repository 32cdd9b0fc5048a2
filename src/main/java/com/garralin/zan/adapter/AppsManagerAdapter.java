/*
 * Shows a list of reward apps, each row with its name, description, size, reward, icon and the
 * buttons that fit its download state. ViewHolder.setViews binds one AppInfo to a recycled row and
 * builds a DownloadProgressListener. That listener writes progress into the AppInfo and into
 * FileDownloadInfo records through DbUtils, and posts view changes through the shared Handler. The
 * button handlers move an item through start, pause, continue, install, open and claim, calling
 * FileDownloadService and HttpAdGetReward along the way. updateState is the common step that
 * stores a new state in memory and in the database, then redraws the list.
 */
package com.garralin.zan.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.FileDownloadInfo;
import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.downloadservice.downloader.DownloadProgressListener;
import com.garralin.zan.http.HttpAdGetReward;
import com.garralin.zan.http.HttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.service.FileDownloadService;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.roundcornerprogressbar.RoundCornerProgressBar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppsManagerAdapter extends BaseAdapter {
    /**
     * The adapter keeps the caller's list reference, so positions, count and items follow whatever
     * that list holds when the list is redrawn.
     */
    private List<AppInfo> list;// 广告列表
    private Context context;
    private DisplayImageOptions options;// 图片显示参数
    /**
     * One listener instance serves all rows, so the fade-in runs only the first time a given icon
     * URI loads.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Created when the adapter is built, so it is bound to that thread's looper. The download
     * callbacks post every view change through it.
     */
    private Handler handler = new Handler();

    /**
     * Serves both as row model and as the AppInfo table record. The id is set by the caller, not
     * generated, and the same id keys the FileDownloadInfo records and the download tasks.
     */
    @Table(name = "AppInfo")
    public static class AppInfo {
        @Id(column = "id")
        @NoAutoIncrement
        public int id; // 任务唯一ID

        public String appName;
        public String iconUrl;
        /**
         * setViews shows rewardCoin when it is non-zero and falls back to rewardMoney only when it
         * is 0.
         */
        public int rewardCoin; // 激活后奖励元宝数
        public int rewardMoney; // 激活后奖励金钱数
        public String appDesc;
        public String appUrl; // 应用下载地址
        public String packname; // 应用包名
        // 下载时的变量，需要保存到数据库中
        public int downloadedSize; // 已下载大小
        public String filePath; // 已下载路径
        /**
         * Used as the progress bar maximum, so it must be set before progress is shown against it.
         */
        public int fileSize; // 下载文件总长
        /**
         * Holds one of the FileDownloadInfo.STATE_* values. The switch at the end of setViews
         * reads it to choose which buttons are shown.
         */
        public int state; // 下载状态
        /**
         * Filled from the downloaded archive when the download completes. The open button uses
         * packname instead.
         */
        public String appPackage;
        /**
         * Printed as-is with an "Mb" suffix, for example 12.5 shows as "12.5Mb".
         */
        public double fileSizeOfMb;
    } // -- class AppInfo

    public AppsManagerAdapter(List<AppInfo> list, Context context) {
        this.list = list;
        this.context = context;

        // The default header image shows while loading and for an empty URI, and the small error
        // image shows on failure. Loaded icons are cached in memory and on disk so that scrolling
        // does not refetch them.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_header) //
                .showImageForEmptyUri(R.drawable.user_default_header) //
                .showImageOnFail(R.drawable.img_error_small) //
                .cacheInMemory(true) //
                .cacheOnDisk(true) //
                .considerExifParams(true) //
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates and looks up views only for a new row. A recycled row reuses the holder stored
        // in its tag, so setViews must reset every visibility and listener on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_free_gold_download_list, null);
            vh = new ViewHolder();
            vh.getViews(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.setViews(position);
        return convertView;
    }

    // 列表项视图
    public class ViewHolder {
        Button btn_item_start, btn_item_pause, btn_item_continue, btn_item_install, btn_item_open, btn_item_getreward;
        RoundCornerProgressBar pb_item_progressbar;
        ImageView iv_item_icon;
        TextView tv_item_name, tv_item_desc, tv_item_reward_gold, tv_item_size;
        /**
         * Compared by reference inside the posted progress runnables.
         */
        AppInfo boundInfo; // 当前视图绑定的应用

        /**
         * Must run once on a new row before setViews, since setViews only writes to the views
         * cached here.
         */
        public void getViews(View convertView) {
            tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            tv_item_reward_gold = (TextView) convertView.findViewById(R.id.tv_item_reward_gold);
            tv_item_desc = (TextView) convertView.findViewById(R.id.tv_item_desc);
            tv_item_size = (TextView) convertView.findViewById(R.id.tv_item_size);
            
            btn_item_start = (Button) convertView.findViewById(R.id.btn_item_start);
            btn_item_pause = (Button) convertView.findViewById(R.id.btn_item_pause);
            btn_item_continue = (Button) convertView.findViewById(R.id.btn_item_continue);
            btn_item_install = (Button) convertView.findViewById(R.id.btn_item_install);
            btn_item_open = (Button) convertView.findViewById(R.id.btn_item_open);
            btn_item_getreward = (Button) convertView.findViewById(R.id.btn_item_getreward);
            pb_item_progressbar = (RoundCornerProgressBar) convertView.findViewById(R.id.pb_download_progress);
        }

        @SuppressWarnings("deprecation")
        public void setViews(int position) {
            final AppInfo appInfo = list.get(position);
            boundInfo = appInfo;
            tv_item_name.setText(appInfo.appName);
            tv_item_desc.setText(appInfo.appDesc);

            tv_item_size.setText(String.valueOf(appInfo.fileSizeOfMb) + "Mb");
            // 奖励
            if (appInfo.rewardCoin != 0) {
                tv_item_reward_gold.setText("奖励：" + String.valueOf(appInfo.rewardCoin) + "元宝");
            } else {
                tv_item_reward_gold.setText("奖励：" + String.valueOf(appInfo.rewardMoney) + "金币");
            }
            
            // A null or empty URL loads a fixed drawable URI, so the image options never see an
            // empty string.
            if (appInfo.iconUrl == null || appInfo.iconUrl.equals("")) {
            	ImageLoader.getInstance().displayImage("drawable:://2130838277",
                        iv_item_icon, options, animateFirstListener);
            } else {
            	ImageLoader.getInstance().displayImage(appInfo.iconUrl, iv_item_icon, options, animateFirstListener);
            }

            // 下载进度条回调函数
            final DownloadProgressListener dpListener = new DownloadProgressListener() {
                @Override
                public void onBeginDownload(final int downloadedSize, final int totalSize, String filePath) {
                    // Saves a complete record with saveOrUpdate at the start. Later callbacks only
                    // update single columns by id, so they depend on this row existing. A failure
                    // is printed and the progress post still runs.
                    try {
                        appInfo.filePath = filePath;
                        appInfo.downloadedSize = downloadedSize;
                        appInfo.fileSize = totalSize;
                        appInfo.state = FileDownloadInfo.STATE_DOWNLOADING; // 下载中

                        // 开始下载后立即保存数据库
                        FileDownloadInfo fileDownloadInfo = new FileDownloadInfo();
                        fileDownloadInfo.id = appInfo.id;
                        fileDownloadInfo.down_url = appInfo.appUrl;
                        fileDownloadInfo.downloadedSize = downloadedSize;
                        fileDownloadInfo.fileSize = totalSize;
                        fileDownloadInfo.filePath = filePath;
                        fileDownloadInfo.state = FileDownloadInfo.STATE_DOWNLOADING; // 下载中
                        DbUtils.INSTANCE().saveOrUpdate(fileDownloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the row has since been rebound to another item, this skips the
                            // update so the bar does not show the wrong item's progress.
                            if (boundInfo != appInfo) return;
                            pb_item_progressbar.setMax(totalSize);
                            pb_item_progressbar.setProgress(downloadedSize);
                        }
                    });
                }

                @Override
                public void onDownloadSize(final int size) { // 可以实时获得最新的下载长度
                    LogUtils.i("onDownloadSize");
                    // 保存当前下载长度到数据库
                    FileDownloadInfo fileDownloadInfo = new FileDownloadInfo();
                    fileDownloadInfo.id = appInfo.id;
                    fileDownloadInfo.downloadedSize = size;
                    try {
                        DbUtils.INSTANCE().update(fileDownloadInfo, "downloadedSize");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (boundInfo != appInfo) return;
                            // The maximum comes from appInfo.fileSize, which was set in
                            // onBeginDownload.
                            pb_item_progressbar.setMax(appInfo.fileSize);
                            pb_item_progressbar.setProgress(size);
                        }
                    });

                }

                @Override
                public void onDownloadComplete() {
                    // 下载成功的操作
                    LogUtils.i("onDownloadComplete");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PackageManager pm = context.getPackageManager();
                            PackageInfo info = pm.getPackageArchiveInfo(appInfo.filePath, PackageManager.GET_ACTIVITIES);
                            if (info != null) {
                                appInfo.appPackage = info.packageName;
                                // 保存包名到数据库
                                FileDownloadInfo downloadInfo = new FileDownloadInfo();
                                downloadInfo.id = appInfo.id;
                                downloadInfo.appPackage = info.packageName;
                                try {
                                    DbUtils.INSTANCE().update(downloadInfo, "appPackage");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // 发送http到服务器, 请求下载完成奖励
                            HttpAdGetReward httpAdGetReward = new HttpAdGetReward(appInfo.id, 1, null);
                            httpAdGetReward.execute();

                            // 更改界面状态为安装状态
                            updateState(appInfo, FileDownloadInfo.STATE_DOWNLOADED);
                        }
                    });
                }

                @Override
                public void onDownloadFail() {
                    // 下载失败
                    FileDownloadInfo fileDownloadInfo = new FileDownloadInfo();
                    fileDownloadInfo.id = appInfo.id;
                    fileDownloadInfo.state = FileDownloadInfo.STATE_NOT_START; // 未下载
                    fileDownloadInfo.appPackage = appInfo.appPackage;

                    try {
                        DbUtils.INSTANCE().update(fileDownloadInfo, "state", "appPackage");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // Resets the in-memory state and the buttons on the handler's thread so that
                    // the row again offers only the start button.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appInfo.state = FileDownloadInfo.STATE_NOT_START; // 未下载
                            btn_item_start.setVisibility(View.VISIBLE);
                            btn_item_pause.setVisibility(View.GONE);
                            btn_item_install.setVisibility(View.GONE);
                            btn_item_continue.setVisibility(View.GONE);
                            btn_item_getreward.setVisibility(View.GONE);
                            btn_item_open.setVisibility(View.GONE);
                            pb_item_progressbar.setVisibility(View.GONE);
                        }
                    });
                }
            }; // -- DownloadProgressListener

            // Queues the download with this bind's listener, switches the row to the downloading
            // layout right away, and then sends code 0 without waiting for a reply.
            btn_item_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileDownloadService.getInstance().addDownloadTask(appInfo.id, appInfo.appUrl, dpListener);
                    // 界面状态更新为下载中
                    btn_item_start.setVisibility(View.GONE);
                    btn_item_pause.setVisibility(View.VISIBLE);
                    btn_item_install.setVisibility(View.GONE);
                    btn_item_continue.setVisibility(View.GONE);
                    btn_item_getreward.setVisibility(View.GONE);
                    btn_item_open.setVisibility(View.GONE);
                    pb_item_progressbar.setVisibility(View.VISIBLE);
                    // 发送http到服务器, 通知开始下载
                    HttpAdGetReward httpAdGetReward = new HttpAdGetReward(appInfo.id, 0, null);
                    httpAdGetReward.execute();
                }
            });

            // Changes the buttons at once and writes STATE_PAUSE on an AsyncPool worker, which
            // keeps the database work off the click handler. After that it asks the service to
            // stop the task with this id.
            btn_item_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("btn_item_pause");
                    btn_item_continue.setVisibility(View.VISIBLE);
                    btn_item_start.setVisibility(View.GONE);
                    btn_item_pause.setVisibility(View.GONE);
                    btn_item_install.setVisibility(View.GONE);
                    btn_item_getreward.setVisibility(View.GONE);
                    btn_item_open.setVisibility(View.GONE);
                    pb_item_progressbar.setVisibility(View.VISIBLE);

                    // 文件变为暂停, 并保存到数据库
                    ExecuteTask executeTask = new ExecuteTask() {
                        @Override
                        public Object onDo() {
                            LogUtils.i("STATE_PAUSE");
                            FileDownloadInfo fileDownloadInfo = new FileDownloadInfo();
                            fileDownloadInfo.id = appInfo.id;
                            fileDownloadInfo.state = FileDownloadInfo.STATE_PAUSE; // 暂停
                            try {
                                DbUtils.INSTANCE().update(fileDownloadInfo, "state");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
                    AsyncPool.getInstance().addTask(executeTask);
                    FileDownloadService.getInstance().stopTask(appInfo.id);
                }
            });

            // Queues the same id and URL again with this bind's listener and shows the downloading
            // layout, but sends no reward request.
            btn_item_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新创建线程下载
                    FileDownloadService.getInstance().addDownloadTask(appInfo.id, appInfo.appUrl, dpListener);
                    // 界面状态更新为下载中
                    btn_item_start.setVisibility(View.GONE);
                    btn_item_pause.setVisibility(View.VISIBLE);
                    btn_item_continue.setVisibility(View.GONE);
                    btn_item_install.setVisibility(View.GONE);
                    btn_item_getreward.setVisibility(View.GONE);
                    btn_item_open.setVisibility(View.GONE);
                    pb_item_progressbar.setVisibility(View.VISIBLE);
                }
            });

            btn_item_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Starting an activity from a Context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Hands the saved file path to the system installer as an APK MIME type. It
                    // depends on filePath having been set by onBeginDownload.
                    intent.setDataAndType(Uri.fromFile(new File(appInfo.filePath)),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            });

            btn_item_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null packname the click does nothing.
                    if (appInfo.packname != null) {
                        try {
                            // Throws NameNotFoundException when the package is not installed,
                            // which leads to the toast and the reset to STATE_NOT_START below.
                            PackageInfo pi = context.getPackageManager().getPackageInfo(appInfo.packname, 0);
                            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            resolveIntent.setPackage(pi.packageName);

                            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

                            // Takes the first launcher activity in the package. If there is none,
                            // nothing is launched and the state does not change.
                            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
                            if (ri != null) {
                                String className = ri.activityInfo.name;
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName cn = new ComponentName(pi.packageName, className);
                                intent.setComponent(cn);
                                context.startActivity(intent);

                                // 如果尚未领取奖励，就发送http, 状态变为已运行
                                if (appInfo.state != FileDownloadInfo.STATE_REWARDED) {
                                    updateState(appInfo, FileDownloadInfo.STATE_ACTIVED);
                                    // 发送http, 修改状态为运行状态
                                    HttpAdGetReward httpAdGetReward = new HttpAdGetReward(appInfo.id,
                                            3, null);
                                    httpAdGetReward.execute();
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            ToastUtil.showToast(context, "应用未安装....");
                            // 更改界面状态和数据库状态为未下载
                            updateState(appInfo, FileDownloadInfo.STATE_NOT_START);
                        }
                    }
                }
            });

            btn_item_getreward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs when the code 4 request answers. The reward message lists only the
                    // non-zero parts: add_money 20 and add_coin 0 give "你获得了 20 金币  ".
                    HttpCallback httpCallback = new HttpCallback() {
                        @Override
                        public void OnHttpComplete(String data) {
                            // An empty reply or a parse error changes nothing, so the item stays
                            // in its current state and the claim button stays visible.
                            if (!data.equals("")) {
                                try {
                                    // 解析结果
                                    Type httpType = new TypeToken<HttpRetultBase<HttpAdGetReward.AdGetRewardResponsetJson>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    HttpRetultBase<HttpAdGetReward.AdGetRewardResponsetJson> responseData = gson.fromJson(
                                            data, httpType);

                                    // 弹出提示获得奖励
                                    String contentString = "你获得了 ";
                                    if (responseData.data.add_money != 0) {
                                        contentString += (responseData.data.add_money + " 金币  ");
                                    }
                                    if (responseData.data.add_coin != 0) {
                                        contentString += (responseData.data.add_coin + " 元宝");
                                    }
                                    ToastUtil.showToast(context, contentString);
                                    // Refreshes the user data and moves the item to
                                    // STATE_REWARDED, which shows only the open button from then
                                    // on.
                                    XHCApplication.getInstance().updateUserInfo(true);

                                    updateState(appInfo, FileDownloadInfo.STATE_REWARDED);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };

                    // 发送http, 获得奖励
                    HttpAdGetReward httpAdGetReward = new HttpAdGetReward(appInfo.id,
                            4, httpCallback);
                    httpAdGetReward.execute();
                }
            });

            // Each case sets all six buttons and the progress bar, because a recycled row still
            // carries the visibility of the item it showed before.
            switch (appInfo.state) {
            case FileDownloadInfo.STATE_NOT_START: // 未下载
                btn_item_start.setVisibility(View.VISIBLE);
                btn_item_pause.setVisibility(View.GONE);
                btn_item_install.setVisibility(View.GONE);
                btn_item_continue.setVisibility(View.GONE);
                btn_item_getreward.setVisibility(View.GONE);
                btn_item_open.setVisibility(View.GONE);
                pb_item_progressbar.setVisibility(View.GONE);
                break;
            case FileDownloadInfo.STATE_DOWNLOADING: // 下载中
                btn_item_start.setVisibility(View.GONE);
                btn_item_pause.setVisibility(View.VISIBLE);
                btn_item_continue.setVisibility(View.GONE);
                btn_item_install.setVisibility(View.GONE);
                btn_item_getreward.setVisibility(View.GONE);
                btn_item_open.setVisibility(View.GONE);
                pb_item_progressbar.setVisibility(View.VISIBLE);
                pb_item_progressbar.setMax(appInfo.fileSize);
                pb_item_progressbar.setProgress(appInfo.downloadedSize);
                // Runs on every bind of a downloading row and passes this bind's new listener to
                // the service for the item's id.
                FileDownloadService.getInstance().addDownloadTask(appInfo.id, appInfo.appUrl, dpListener);
                LogUtils.i("case STATE_DOWNLOADING addDownloadTask" + appInfo.appName);
                break;
            case FileDownloadInfo.STATE_PAUSE: // 暂停
                btn_item_start.setVisibility(View.GONE);
                btn_item_continue.setVisibility(View.VISIBLE);
                btn_item_pause.setVisibility(View.GONE);
                btn_item_install.setVisibility(View.GONE);
                btn_item_getreward.setVisibility(View.GONE);
                btn_item_open.setVisibility(View.GONE);
                pb_item_progressbar.setVisibility(View.VISIBLE);
                pb_item_progressbar.setMax(appInfo.fileSize);
                pb_item_progressbar.setProgress(appInfo.downloadedSize);
                break;
            case FileDownloadInfo.STATE_DOWNLOADED: // 待安装
                // getPackageArchiveInfo returns null for a file that is not a parsable APK. Any
                // exception, such as one from a null path, also counts as not an APK.
                boolean isApkFile = false;
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(appInfo.filePath, PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        isApkFile = true;
                    }
                } catch(Exception e) {
                    
                }
                // Install is offered only for a file that parses. Otherwise the row falls back to
                // the downloading layout and queues the download again.
                if (isApkFile) {
                    btn_item_start.setVisibility(View.GONE);
                    btn_item_pause.setVisibility(View.GONE);
                    btn_item_install.setVisibility(View.VISIBLE);
                    btn_item_continue.setVisibility(View.GONE);
                    btn_item_getreward.setVisibility(View.GONE);
                    btn_item_open.setVisibility(View.GONE);
                    pb_item_progressbar.setVisibility(View.GONE);
                } else {
                    // 文件保存后不完整，则重新下载
                    btn_item_start.setVisibility(View.GONE);
                    btn_item_pause.setVisibility(View.VISIBLE);
                    btn_item_continue.setVisibility(View.GONE);
                    btn_item_install.setVisibility(View.GONE);
                    btn_item_getreward.setVisibility(View.GONE);
                    btn_item_open.setVisibility(View.GONE);
                    pb_item_progressbar.setVisibility(View.VISIBLE);
                    pb_item_progressbar.setMax(appInfo.fileSize);
                    pb_item_progressbar.setProgress(appInfo.downloadedSize);
                    // 再次启动下载，接着上次的长度
                    FileDownloadService.getInstance().addDownloadTask(appInfo.id, appInfo.appUrl, dpListener);

                    // Changed only in memory here. The database gets STATE_DOWNLOADING when
                    // onBeginDownload saves the record.
                    appInfo.state = FileDownloadInfo.STATE_DOWNLOADING; // 下载中
                    LogUtils.i("APK文件不完整, 重新下载........");
                }
                break;
            // An installed item offers only the open button, whose handler can then move it to
            // STATE_ACTIVED.
            case FileDownloadInfo.STATE_INSTALLED:
                btn_item_start.setVisibility(View.GONE);
                btn_item_pause.setVisibility(View.GONE);
                btn_item_install.setVisibility(View.GONE);
                btn_item_getreward.setVisibility(View.GONE);
                btn_item_continue.setVisibility(View.GONE);
                btn_item_open.setVisibility(View.VISIBLE);
                pb_item_progressbar.setVisibility(View.GONE);
                break;
            case FileDownloadInfo.STATE_ACTIVED: // 已运行, 可领取奖励
                btn_item_start.setVisibility(View.GONE);
                btn_item_pause.setVisibility(View.GONE);
                btn_item_install.setVisibility(View.GONE);
                btn_item_getreward.setVisibility(View.VISIBLE);
                btn_item_continue.setVisibility(View.GONE);
                btn_item_open.setVisibility(View.GONE);
                pb_item_progressbar.setVisibility(View.GONE);
                break;
            // Open stays available after the reward, and the open handler skips both the state
            // change and the code 3 request for this state.
            case FileDownloadInfo.STATE_REWARDED: // 已领取奖励
                btn_item_start.setVisibility(View.GONE);
                btn_item_pause.setVisibility(View.GONE);
                btn_item_install.setVisibility(View.GONE);
                btn_item_getreward.setVisibility(View.GONE);
                btn_item_continue.setVisibility(View.GONE);
                btn_item_open.setVisibility(View.VISIBLE);
                pb_item_progressbar.setVisibility(View.GONE);
                break;
            }
        } // -- ViewHolder.setViews
    } // -- class ViewHolder

    /**
     * Sets the in-memory state first so that notifyDataSetChanged rebinds rows with the new state.
     * It then writes only the state column for this id. If that write fails, the error is printed
     * and memory and database can disagree until the next successful write.
     */
    public void updateState(AppInfo appInfo, int state) {
        appInfo.state = state;
        notifyDataSetChanged();
        FileDownloadInfo fileDownloadInfo = new FileDownloadInfo();
        fileDownloadInfo.id = appInfo.id;
        fileDownloadInfo.state = state;
        try {
            DbUtils.INSTANCE().update(fileDownloadInfo, "state");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The static synchronized list is shared by every instance and grows by one entry for each
     * distinct URI that loads.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is neither animated nor recorded, so a later successful load of that
            // URI still fades in for 500 ms.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
