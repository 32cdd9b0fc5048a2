/*
 * Fills a list of notifications about the user's own posts. Each row shows who acted, either a
 * praise icon or their comment text, a relative time, and the post itself, as its first picture or
 * its text. getView reuses rows through Holder, and Holder.setViews sets every view's content and
 * visibility on each bind, so nothing from a previously shown row survives recycling.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.http.HttpTwitMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.TimeUtil;

import java.util.List;

/**
 * 说说消息提示
 */
public class TwitMessageAdapter extends BaseAdapter {

    private Context context;
    private List<HttpTwitMessage.GZone_MyBlog> gzone_MyBlogs;

    /**
     * Same placeholders as imgOptions, but the bitmap is drawn with corners rounded to a 160-pixel
     * radius for the commenter's avatar.
     */
    private DisplayImageOptions userImgOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_default_header)	//设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.user_default_header)	// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.img_error_small)		//设置图片加载/解码过程中错误时候显示的图
            .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)		//设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)	//是否考虑JPEG图像EXIF参数
            .displayer(new RoundedBitmapDisplayer(160))	//设置为圆角
            .build();
    /**
     * Unrounded options for the post thumbnail on the right of the row.
     */
    private DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_default_header)	//设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.user_default_header)	// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.img_error_small)		//设置图片加载/解码过程中错误时候显示的图
            .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)		//设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)	//是否考虑JPEG图像EXIF参数
            .build();

    public TwitMessageAdapter(Context ctx,
                              List<HttpTwitMessage.GZone_MyBlog> gzone_MyBlogs) {
        context = ctx;
        this.gzone_MyBlogs = gzone_MyBlogs;
    }

    @Override
    public int getCount() {
        // Unlike the picture grid adapter, this needs a non-null list because size() is called
        // directly.
        return gzone_MyBlogs.size();
    }

    @Override
    public Object getItem(int position) {
        return gzone_MyBlogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View $convertView, ViewGroup parent) {
        // Copies the parameter into a local so a newly inflated view can be assigned without
        // reusing the parameter name.
        View convertView = $convertView;
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_twit_message, parent, false);
            // Views are looked up once per inflated row and kept in the holder that is stored as
            // the tag.
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setViews(position, convertView);
        return convertView;
    }

    /**
     * An inner (non-static) class so setViews can read the adapter's list, context and image
     * options directly.
     */
    class Holder {
        ImageView iv_userinfo_head_img;
        TextView tv_userinfo_name;
        View iv_praise;
        TextView tv_twit_comment;
        TextView tv_twit_comment_time;
        ImageView iv_twit_img;
        TextView tv_twit_text;

        public void findViews(View root) {
            iv_userinfo_head_img = (ImageView) root
                    .findViewById(R.id.iv_userinfo_head_img);
            tv_userinfo_name = (TextView) root.findViewById(R.id.tv_userinfo_name);
            iv_praise = root.findViewById(R.id.iv_praise);
            tv_twit_comment = (TextView) root.findViewById(R.id.tv_twit_comment);
            tv_twit_comment_time = (TextView) root
                    .findViewById(R.id.tv_twit_comment_time);
            iv_twit_img = (ImageView) root.findViewById(R.id.iv_twit_img);
            tv_twit_text = (TextView) root.findViewById(R.id.tv_twit_text);
        }

        public void setViews(int position, View convertView) {
            HttpTwitMessage.GZone_MyBlog gZone_MyBlog = gzone_MyBlogs.get(position);
            // A missing commen_array falls to the else branch, which blanks the name, hides both
            // the praise icon and the comment, and resets the avatar.
            if (gZone_MyBlog.getCommen_array() != null) {
                tv_userinfo_name.setText(gZone_MyBlog.getCommen_array().getName());
                // A value of 2 shows the comment text, converted by FaceTextUtils into a spannable
                // string, and hides the praise icon; any other value shows the praise icon
                // instead.
                if (gZone_MyBlog.getCommen_array().getComment_or_praise() == 2) {
                    iv_praise.setVisibility(View.GONE);
                    tv_twit_comment.setVisibility(View.VISIBLE);
                    SpannableString spannableFromString = FaceTextUtils.toSpannableString(context, gZone_MyBlog.getCommen_array().getComment_content());
                    tv_twit_comment.setText(spannableFromString);
                } else {
                    iv_praise.setVisibility(View.VISIBLE);
                    tv_twit_comment.setVisibility(View.GONE);
                }
                // Both branches call the loader; passing null makes it show the empty-URI
                // drawable, which replaces any avatar left over from a recycled row.
                if (gZone_MyBlog.getCommen_array().getHead_url() != null) {
                    ImageLoader.getInstance().displayImage(gZone_MyBlog.getCommen_array().getHead_url(), iv_userinfo_head_img, userImgOptions);
                } else {
                    ImageLoader.getInstance().displayImage(null, iv_userinfo_head_img, userImgOptions);
                }
            } else {
                tv_userinfo_name.setText("");
                iv_praise.setVisibility(View.GONE);
                tv_twit_comment.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(null, iv_userinfo_head_img, userImgOptions);
            }
            // create_time is turned by TimeUtil.getChatTime into the displayed time text.
            String timeDescription = TimeUtil.getChatTime(gZone_MyBlog.getCreate_time());
            tv_twit_comment_time.setText(timeDescription);
            // A value of 1 needs a non-empty picture array and shows only the first picture's
            // compressed URL; any other value hides the image and shows the post text.
            if (gZone_MyBlog.getHave_picture() == 1) {
                tv_twit_text.setVisibility(View.GONE);
                iv_twit_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(gZone_MyBlog.getPicture_url_array().get(0).getCompress_picture_url(), iv_twit_img, imgOptions);
            } else {
                tv_twit_text.setVisibility(View.VISIBLE);
                iv_twit_img.setVisibility(View.GONE);
                tv_twit_text.setText(gZone_MyBlog.getTextContent());
            }
        }
    }

}
