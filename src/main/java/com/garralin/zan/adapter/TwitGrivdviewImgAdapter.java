/*
 * Shows a post's pictures as a grid of thumbnails and opens a full-screen pager when one is
 * tapped. getView reuses each cell's holder and loads the compressed picture URL through the
 * shared image loader. It replaces the cell's click listener every time, so a tap collects every
 * original picture URL in list order and passes them, with the tapped position, to
 * ViewPagerActivity. A fade-in listener keeps one process-wide record of URIs already shown, so
 * each picture fades in only the first time it finishes loading.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garralin.zan.R;
import com.garralin.zan.activity.ViewPagerActivity;
import com.garralin.zan.bean.TwitInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 说说里面的九宫格，显示图片
 */
public class TwitGrivdviewImgAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount treats null as an empty grid, so getItem and getView are then never
     * called.
     */
    private List<TwitInfo.ImgUrl> picture_url_array;

    private LayoutInflater mLayoutInflater;

    /**
     * Each adapter gets its own listener object, but the record of shown URIs it checks is static
     * and shared by all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    // 请求头像的option
    private static DisplayImageOptions head_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_default_header)	//设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.user_default_header)	// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.img_error_small)		//设置图片加载/解码过程中错误时候显示的图
            .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)		//设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)	//是否考虑JPEG图像EXIF参数
            .build();


    public TwitGrivdviewImgAdapter(List<TwitInfo.ImgUrl> picture_url_array,
                                   Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.picture_url_array = picture_url_array;
    }

    @Override
    public int getCount() {
        // Zero for a null list keeps the grid empty instead of throwing in size().
        return (picture_url_array == null) ? 0 : picture_url_array.size();
    }

    @Override
    public TwitInfo.ImgUrl getItem(int position) {
        return picture_url_array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.item_twit_gridview_img, parent, false);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_twit_img);

            // Storing the holder as the tag lets a recycled convertView skip findViewById on later
            // binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        TwitInfo.ImgUrl url = getItem(position);
        // The grid loads the compressed URL while a tap opens the original URLs, so the two fields
        // of each ImgUrl must describe the same picture.
        ImageLoader.getInstance().displayImage(url.compress_picture_url,
                viewHolder.imageView, head_options, animateFirstListener);
        // The listener is set again on every bind because a recycled cell may now show another
        // position; the final position parameter is captured at bind time.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> orgImgList = new ArrayList<String>();
                // Example: with three pictures and a tap on the second cell, the list holds all
                // three original URLs and position 1 is sent, so the pager opens on the second
                // picture.
                for (int i = 0; i < picture_url_array.size(); i++) {
                    orgImgList.add(picture_url_array.get(i).original_picture_url);
                }
                Intent intent = new Intent(context, ViewPagerActivity.class);
                intent.putExtra("VIEW_PAGE_IMG_URL_LIST", orgImgList);
                intent.putExtra("VIEW_PAGE_IMG_POSITION", position);
                intent.putExtra("VIEW_PAGE_IS_TRANSLUCENT", false);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class MyGridViewHolder {
        ImageView imageView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Grows by one entry per new URI and is never cleared; it is wrapped synchronized so
         * concurrent load callbacks are serialized.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A null bitmap skips the check entirely; otherwise only a URI not yet recorded
                // runs the 300 ms fade and is then added, so later cache hits appear without
                // animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
