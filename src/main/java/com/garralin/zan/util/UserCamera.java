package com.garralin.zan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像/相册图片的拍照、选取与剪裁. Results come back to the activity's onActivityResult:
 * 168 = photo taken (then call doCropPhoto), 169 = picked and cropped from the gallery,
 * 170 = the taken photo cropped; for 169 and 170 getCropPath gives the picture.
 */
public class UserCamera {

	public static final int REQUEST_TAKE_PHOTO = 168;
	public static final int REQUEST_PICK_PHOTO = 169;
	public static final int REQUEST_CROP_PHOTO = 170;

	/** 剪裁输出的边长 */
	private static final int CROP_SIZE = 300;
	/** 短边小于此值的图片不能做头像 */
	private static final int MIN_SIZE = 100;

	/**
	 * 选择拍照或从相册选取.
	 */
	public static void doPickPhotoAction(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(prepare(getImageCachPath(activity))));
							start(activity, intent, REQUEST_TAKE_PHOTO);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							putCropExtras(intent);
							start(activity, intent, REQUEST_PICK_PHOTO);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 剪裁刚拍的照片 (getImageCachPath).
	 */
	public static void doCropPhoto(Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(getImageCachPath(activity))), "image/*");
		putCropExtras(intent);
		start(activity, intent, REQUEST_CROP_PHOTO);
	}

	/**
	 * 拍照时照片保存的位置.
	 */
	public static String getImageCachPath(Context context) {
		return FrameConfig.XHC_PICTURE_PATH + "camera.jpg";
	}

	/**
	 * Saves the last crop result as a new file of its own and returns its path: null when there is
	 * none, the string "1" when it is too small for an avatar.
	 */
	public static String getCropPath(Activity activity) {
		File crop = new File(getCropTempPath());
		if (!crop.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(crop.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			crop.delete();
			return null;
		}
		if (Math.min(options.outWidth, options.outHeight) < MIN_SIZE) {
			crop.delete();
			return "1";
		}
		// 过大的图缩小到不超过剪裁尺寸的两倍
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= CROP_SIZE * 2) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(crop.getPath(), options);
		if (bitmap == null) {
			crop.delete();
			return null;
		}
		File out = new File(FrameConfig.XHC_PICTURE_PATH + "head_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
			crop.delete();
		}
		return out.getPath();
	}

	private static String getCropTempPath() {
		return FrameConfig.XHC_PICTURE_PATH + "crop.jpg";
	}

	private static void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(prepare(getCropTempPath())));
	}

	/**
	 * Makes the folder and removes an old file at path, so a stale picture is never read back.
	 */
	private static File prepare(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		file.delete();
		return file;
	}

	private static void start(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(activity, "没有可用的图片程序");
		}
	}
}
