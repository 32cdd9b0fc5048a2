/*
 * Runs the screen where the logged-in user edits their profile and photo album. onCreate copies
 * the application's login user into the working copy `userdata`, fills every row from it, and each
 * edit dialog writes into that copy and refreshes its row through doModifyEidt. On save,
 * getModifyedData compares the copy with the login user and sends only the changed fields to
 * "ModifyInfo". Any cropped photos still pending in uploadImagePathList are sent through
 * ImageUpLoadClient at the same time. The album is drawn first from the local UserImageInfo table
 * and then replaced by the server's "UserImageList" answer, which also resyncs that table. The
 * static `actInstance` and `handler` let timers, camera results and network callbacks reach the
 * live screen.
 */
package com.garralin.zan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.DBAddress;
import com.garralin.zan.bean.DeleteImageJson;
import com.garralin.zan.bean.ModifyEditSuccessJson;
import com.garralin.zan.bean.SetImageJson;
import com.garralin.zan.bean.UserImageInfo;
import com.garralin.zan.bean.UserImageListJson;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.http.HttpClientBase;
import com.garralin.zan.http.ImageUpLoadClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.UserCamera;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EditUserInfoActivity extends ActivityBase {
	/**
	 * Set in onCreate to the most recently created instance; the handler, the static
	 * getImageFilePath and every network callback reach the screen through it.
	 */
	public static EditUserInfoActivity actInstance = null;
	/**
	 * Last crop path delivered by handler message 1000 before it is queued for upload.
	 */
	public static String filePath;
	
	/**
	 * Main-thread handler built in onCreate. Message 1000 queues a cropped image path, 1004 opens
	 * the photo picker, and 1005 reports a long press on an album tile and opens the photo edit
	 * dialog for the image id in its bundle.
	 */
	static Handler handler = null;

	/**
	 * Working copy of the login user made by copyUserInfo; edits go here, and getModifyedData
	 * compares it field by field with the login user to decide what to send.
	 */
	public UserInfo userdata = null;
	public static int REQUEST_CODE_Edit = 1;
	/**
	 * Passed to setResult after a successful profile save, head change, image delete or upload, so
	 * the calling screen sees that user data changed.
	 */
	public static int RESULT_Changed = 1;
	public EditText editNameEditText = null;
	public EditText editSigntureEditText = null;
	
	/**
	 * Created by doAction when the birthday dialog opens and read back by onDateChange, so
	 * onDateChange must only run after that dialog exists.
	 */
	public DatePicker datePicker = null;
	/**
	 * Parts of userdata.birthday split on "|" by findViews; a part stays "" when the stored value
	 * lacks it.
	 */
	public String yearTemp="",monthTemp="",dayTemp="";
	/**
	 * Numeric ids parsed from the "|"-separated hobbies string; tokens that are not numbers are
	 * skipped.
	 */
	List<Integer> InteatinalIdList=new ArrayList<Integer>();
	/**
	 * Numeric ids parsed from the "|"-separated personality string, filled the same way as the
	 * hobby ids.
	 */
	List<Integer> CharacteristicIdList=new ArrayList<Integer>();
	
	/**
	 * Original-size image URLs kept in the same order as the login user's imagelist, with the head
	 * image first whenever it is found. DeleteImage removes the same index from both lists, so the
	 * two must stay aligned. The whole list is handed to ViewPagerActivity.
	 */
	public ArrayList<String> originalImageUrlList = new ArrayList<String>();
	public List<ImageListItem> userImageList = new ArrayList<ImageListItem>();
	public List<ImageListItem> TempImageList = new ArrayList<ImageListItem>();
	
	/**
	 * Progress dialog shown by saveModify only when there is something to send; both the profile
	 * request and the image upload dismiss it when they finish.
	 */
	private DialogFragment dialogFragment;

	private LayoutInflater mLayoutInflater;

	public String addressDBPath;
	public DBAddress addressManage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and the screen finishes rather than showing a
		// half-built form.
		try {
			super.onCreate(savedInstanceState);
			setTheme(R.style.DefaultLightTheme);

			actInstance = this;
			
			// The city database is copied out and then opened by path. A failed copy is only
			// printed, and DBAddress.create still runs with the same path.
			addressDBPath=DBAddress.getAddressDBPath(actInstance);
			System.out.println(" addressDBPath:"+addressDBPath);
			try {
				DBAddress.copyAddressDBToSD(actInstance,addressDBPath+"City");
			} catch (IOException e) {
				e.printStackTrace();
			}
			addressManage=DBAddress.create(this,addressDBPath, "City");

			ActivityUtil.addActivity(this, 5);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_edituser);

			mLayoutInflater = LayoutInflater.from(this);

			// The working copy must exist before findViews and setSexData, since both read
			// userdata to fill the rows.
			userdata = copyUserInfo();
			findViews();
			
			setSexData();
			
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1000:
						// Message 1000 carries the crop path as msg.obj; getImagePath appends it
						// to the pending uploads and redraws the strip.
						filePath = (String) msg.obj;
						getImagePath(filePath);
						break;
					case 1004:
						UserCamera.doPickPhotoAction(EditUserInfoActivity.actInstance);
						break;
					case 1005:
						// Message 1005 comes from the long-press timer in doTouchEvent, which runs
						// off the UI thread, so the dialog is created here on the main thread.
						final int imageid = msg.getData().getInt("imageid");
						// While this flag is set, further long presses are ignored;
						// showOriginalPhoto checks the same flag before opening the viewer.
						if (mFuncLongPresseding == true) {
							System.out.println("正在处理中 就忽略长按");
							break;
						}
						mFuncLongPresseding = true;
						final EditUserDialog.Builder builder = new EditUserDialog.Builder(actInstance);
						builder.create(EditUserDialog.EditType.Edit_EditPhoto,imageid).show();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			// Asks the server for the album. Its answer replaces the locally cached album that
			// findViews already drew through initData.
			getUserImageList();
			showGameList();
		}catch(Exception ex){
			ex.printStackTrace();
			finish();
		}		
	}
	
	/**
	 * Returns the first child of the window's content frame, which is the root of the layout set
	 * by setContentView.
	 */
	public View getRootView() {
		return ((ViewGroup)actInstance.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.removeActivity(this);
	}

	/**
	 * Reads one byte at a time until read() returns -1 and returns everything read. An empty
	 * stream gives a zero-length array; the caller keeps ownership of the stream.
	 */
	public byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * The picker is started by posting message 1004, so UserCamera.doPickPhotoAction runs later
	 * from the handler rather than inside this call.
	 */
	public void getCamImage() {
		System.out.println("void getCamImage");
		Message msg = handler.obtainMessage();
		msg.what = 1004;
		System.out.println("void getCamImage:msd:what:"+msg.what);
		handler.sendMessage(msg);
		System.out.println("void getCamImage:msd:what2:"+msg.what);
	}


	/**
	 * Relies on actInstance, so it only works after onCreate has run.
	 */
	public static String getImageFilePath() {
		return UserCamera.getImageCachPath(actInstance);
	}

	/**
	 * 通过requestCode 判断是从相机还是相册剪切图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(" onActivityResult");
		// Only RESULT_OK is handled; a cancelled camera, crop or pick produces no change.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case UserCamera.REQUEST_TAKE_PHOTO:
				// photo taken: start cropping
				UserCamera.doCropPhoto(actInstance);
				break;
			// A null crop path is ignored. The "1" branch shows the image-too-small toast, and any
			// other path is queued through message 1000.
			case UserCamera.REQUEST_CROP_PHOTO:
				String takenCropPath = UserCamera.getCropPath(actInstance);
				System.out.println("path2:" + takenCropPath);
				if (takenCropPath != null) {
					if (takenCropPath == "1") {
						ToastUtil.showToast(actInstance, "您要上传的图片太小，不能做为头像使用");
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1000;
						msg.obj = takenCropPath;
						handler.sendMessage(msg);
					}
				}
				break;
			// A picked photo goes straight to reading the crop path, without the extra crop step
			// used after taking a photo.
			case UserCamera.REQUEST_PICK_PHOTO:
				String pickedCropPath = UserCamera.getCropPath(actInstance);
				if (pickedCropPath != null) {
					if (pickedCropPath == "1") {
						ToastUtil.showToast(actInstance, "您要上传的图片太小，不能做为头像使用");
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1000;
						msg.obj = pickedCropPath;
						handler.sendMessage(msg);
					}
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Walks indices 0 to 24, each one filling one row from userdata. `btn` carries over between
	 * iterations, so indices with no branch (17, 18), indices that set other views (21 to 24) and
	 * a null birthday simply re-attach the same listener to the last button found. Every view
	 * given onClickListener must carry a numeric string tag, because onClick parses it.
	 */
	private void findViews() {
		Button btn = null;
		for (int i = 0; i < 25; i++) {
			System.out.println("findViews:"+i);
			if (i == 0) {
				btn = (Button) findViewById(R.id.buttonEditId);
				btn.setText("" + (userdata.uid));
			} else if (i == 1) {
				editNameEditText = (EditText) findViewById(R.id.buttonEditName);
				// Copies the nickname into userdata on each key event, but only while it is
				// non-empty. getModifyedData reads the field again on save, so the text field is
				// what gets sent.
				editNameEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						System.out.println("编辑昵称:" + editNameEditText.getText().toString());
						if (editNameEditText.getText().length() > 0) {
							userdata.name = editNameEditText.getText().toString();
						}
						return false;
					}
				});
				editNameEditText.setText(userdata.name);
			} else if (i == 2) {
				System.out.println("生日:" + (userdata.birthday));
				if (userdata.birthday != null) {
					btn = (Button) findViewById(R.id.buttonEditBrithday);
					// Birthdays are stored as "yyyy|MM|dd", and the pipe is escaped because split
					// takes a regex. For example, "1990|05|21" gives year "1990", month "05" and
					// day "21".
					String[] strarray = userdata.birthday.split("\\|");
					for (int j = 0; j < strarray.length; j++) {
						if (strarray[j].length() > 0) {
							if (j == 0) {
								yearTemp = strarray[j];
							} else if (j == 1) {
								monthTemp = strarray[j];
							} else if (j == 2) {
								dayTemp = strarray[j];
							}
						}
					}
					btn.setText(userdata.getBirthday(userdata.birthday));
				}
			} else if (i == 3) {
				btn = (Button) findViewById(R.id.buttonEditEdu);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_Edu, userdata.education_typeid));
			} else if (i == 4) {
				btn = (Button) findViewById(R.id.buttonEditHeight);
				btn.setText("" + (userdata.height) + "CM");
			} else if (i == 5) {
				btn = (Button) findViewById(R.id.buttonEditWeight);
				btn.setText("" + (userdata.weight) + "KG");
			} else if (i == 6) {
				btn = (Button) findViewById(R.id.buttonEditJob);
				btn.setText(UserInfo.getOccupation(userdata.occupation_typeid));
			} else if (i == 7) {
				btn = (Button) findViewById(R.id.buttonEditBlood);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_Blood, userdata.blood_typeid));
			} else if (i == 8) {
				btn = (Button) findViewById(R.id.buttonEditAdrrss);
				int home_province=userdata.home_province;
				// The address text is the province name followed directly by the city name, both
				// looked up by id in the city database.
				String province=getProvince(userdata.home_province);
				String cityString=getCity(userdata.home_city);
				String adrr=province+cityString;
				btn.setText(adrr);
			} else if (i == 9) {
				btn = (Button) findViewById(R.id.buttonEditIncome);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_Income, userdata.monthly_income_typeid));
			} else if (i == 10) {
				btn = (Button) findViewById(R.id.buttonEditCharm);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_Charm, userdata.attractive_part_typeid));
			} else if (i == 11) {
				btn = (Button) findViewById(R.id.buttonEditHouse);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_House, userdata.house_typeid));
			} else if (i == 12) {
				btn = (Button) findViewById(R.id.buttonEditCar);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_Car, userdata.car_typeid));
			} else if (i == 13) {
				btn = (Button) findViewById(R.id.buttonEditDistanceLove);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_DistaceLove,
						userdata.distance_love_typeid));
			} else if (i == 14) {
				btn = (Button) findViewById(R.id.buttonEditLovetype);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_LoveType, userdata.lovetype_typeid));
			} else if (i == 15) {
				btn = (Button) findViewById(R.id.buttonEditSexAction);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_SexAction,
						userdata.premarital_sex_typeid));
			} else if (i == 16) {
				btn = (Button) findViewById(R.id.buttonEditParent);
				btn.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_Parent,
						userdata.livewith_parents_typeid));
			} else if (i == 19) {
				btn = (Button) findViewById(R.id.buttonEditIntestinal);
				if (userdata.hobbies != null) {
					// For example, hobbies "3|7|x" puts 3 and 7 into InteatinalIdList and skips
					// "x"; the button text comes from userdata.getHobbies.
					String[] strarray = userdata.hobbies.split("\\|");
					for (int j = 0; j < strarray.length; j++) {
						try {
							int index = Integer.parseInt(strarray[j]);
							System.out.println("index:" + index + "内容：" + strarray[j]);
							InteatinalIdList.add(index);
						} catch (NumberFormatException e) {

						}
					}
					btn.setText(userdata.getHobbies(userdata.hobbies));
				} else {
					btn.setText("未设置");
				}
			} else if (i == 20) {
				btn = (Button) findViewById(R.id.buttonEditCharacteristic);
				if (userdata.personality != null) {
					String[] strarray = userdata.personality.split("\\|");
					for (int j = 0; j < strarray.length; j++) {
						try {
							int index = Integer.parseInt(strarray[j]);
							System.out.println("index:" + index + "内容：" + strarray[j]);
							CharacteristicIdList.add(index);
						} catch (NumberFormatException e) {

						}
					}
					btn.setText(userdata.getPersonalitys(userdata.personality));
				} else {
					btn.setText("未设置");
				}
			} else if (i == 21) {
				// The save control shares the row listener, so it also needs a numeric tag.
				TextView img = (TextView) findViewById(R.id.edituser_save_btn);
				img.setOnClickListener(onClickListener);
			} else if (i == 22) {
				editSigntureEditText = (EditText) findViewById(R.id.edituser_signtureText);
				editSigntureEditText.setText(userdata.signature);
				editSigntureEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						System.out.println("编辑签名:" + editSigntureEditText.getText());
						if (editSigntureEditText.getText().length() > 0) {
							userdata.signature = editSigntureEditText.getText().toString();
						}
						return false;
					}
				});

			} else if (i == 23) {
				TextView text = (TextView) findViewById(R.id.title_bar_name);
				text.setText(userdata.name);
			} else if (i == 24) {
				System.out.println("age");
				RelativeLayout img = (RelativeLayout) findViewById(R.id.edituser_sexImgBg);
				System.out.println("age");
				TextView sextext = (TextView) findViewById(R.id.edituser_sexImg);
				System.out.println("age");
				TextView agetext = (TextView) findViewById(R.id.edituser_ageText);
				System.out.println("age");
				TextView startext = (TextView) findViewById(R.id.edituser_starText);
				System.out.println("age");
				// Sex values 1 and 3 get the male background and symbol; every other value gets
				// the female ones.
				if (userdata.sex == 1 || userdata.sex == 3) {
					System.out.println("sex==1");
					img.setBackgroundResource(R.drawable.nan);
					System.out.println("setImageResource");
					sextext.setText("♂");
				} else {
					System.out.println("sex!=1");
					img.setBackgroundResource(R.drawable.nv);
					System.out.println("setImageResource");
					sextext.setText("♀");
				}
				agetext.setText("" + (userdata.age));
				System.out.println("age");
				startext.setText(EditUserDialog.getDataString(EditUserDialog.EditType.Edit_star, (userdata.star_typeid)));
			}
			if (btn != null)
				btn.setOnClickListener(onClickListener);
		}
		// Runs once all rows are filled, loading the cached album and drawing it.
		initData();
	}

	/**
	 * The order matters: getLocalPlayerPhoto fills the login user's imagelist from the database
	 * before getPlayerPhoto renders from it.
	 */
	public void initData() {
		getLocalPlayerPhoto();
		getPlayerPhoto();
	}

	@SuppressLint("NewApi")
	public void doAction(EditUserDialog.EditType type,int buttonTag) {
		System.out.println("doaction:" + type);
		if (type == EditUserDialog.EditType.Edit_Brithday) {
			System.out.println("生日");
			final Dialog dialog = new Dialog(actInstance, R.style.datePicker_beautify_style);
			dialog.setContentView(R.layout.dl_birth_choose);
			datePicker = (DatePicker) dialog.findViewById(R.id.datpck_brith);
			// Starts at 1 January 1990 (month 0 is January). Scrolling to a year after 2015 or
			// before 1900 snaps the picker back to that date.
			datePicker.init(1990, 0, 1, new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (isDateAfter(view)) {
						view.init(1990, 0, 1, this);
					}
					if (isDateBefore(view)) {
						view.init(1990, 0, 1, this);
					}
				}

				private boolean isDateAfter(DatePicker tempView) {

					return tempView.getYear() > 2015;
				}

				private boolean isDateBefore(DatePicker tempView) {

					return tempView.getYear() < 1900;
				}
			});
			// On API levels above 11, the latest date is capped at midnight at the start of today.
			if (Build.VERSION.SDK_INT > 11) {
				// 获取现在的日历
				Calendar cal = java.util.Calendar.getInstance();
				// 设置日历为当天的开始
				cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				// 返回毫秒数
				long time = cal.getTimeInMillis();
				// 设置结束时间为今天
				datePicker.setMaxDate(time);
			}
			Button btnBrithSet = (Button) dialog.findViewById(R.id.btn_brith_set);
			Button btnbrithCancel = (Button) dialog.findViewById(R.id.btn_brith_cancel);
			// The dialog is dismissed first, and then onDateChange reads the picker values.
			btnBrithSet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					onDateChange();
				}
			});
			btnbrithCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
			final EditUserDialog.Builder builder = new EditUserDialog.Builder(this);
			builder.create(type,buttonTag).show();
			System.out.println("EditUserDialog over ");
		}
	}

	/**
	 * Formats the picked date as "yyyy|MM|dd" and stores it in userdata. Picking 7 March 1995
	 * (month index 2) gives "1995|03|07". The display form goes to the button with tag 2 through
	 * doModifyEidt.
	 */
	public void onDateChange() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		SimpleDateFormat jsonDateSDF = new SimpleDateFormat("yyyy|MM|dd");
		String dateStr = jsonDateSDF.format(calendar.getTime());
		userdata.birthday = dateStr;
		String birthday = userdata.getBirthday(dateStr);
		System.out.println("dateStr:" + dateStr);
		System.out.println("birthday:" + birthday);
		doModifyEidt(EditUserDialog.EditType.Edit_Brithday, birthday, 0,2);
	}

	/**
	 * The tag selects the container: 1 to 10 the basic block, 11 to 18 the detail block and 19 to
	 * 20 the individuality block. Any other value does nothing. The button is found by its tag as
	 * a string; for example, tag 14 looks in linearLayout_detail for tag "14" and sets its text to
	 * dataString. iData is not used here.
	 */
	public void doModifyEidt(EditUserDialog.EditType type,String dataString, int iData,int buttonTag) {
		System.out.println("doModifyEidt buttonTag:"+buttonTag+"dataString:"+dataString+"iData:"+iData);
		if(buttonTag>=1){
			View layout=null;
			if(1<=buttonTag && buttonTag<=10)
				layout=(View)findViewById(R.id.linearLayout_basic);
			else if(11<=buttonTag && buttonTag<=18)
				layout=(View)findViewById(R.id.linearLayout_detail);
			else if(19<=buttonTag && buttonTag<=20)
				layout=(View)findViewById(R.id.linearLayout_individuality);
			else
				return;
			Button btnButton=(Button)layout.findViewWithTag(buttonTag+"");	
			btnButton.setText(dataString);
			// For the birthday row, the age is recomputed first and then the sign; getStar also
			// updates userdata.star_typeid so the change is picked up on save.
			if(buttonTag==2){
				getBrithday();
				TextView starview=(TextView) findViewById(R.id.edituser_starText);
				starview.setText(getStar());
				TextView ageview=(TextView) findViewById(R.id.edituser_ageText);
				ageview.setText(""+userdata.age);			
			}
		}
	}

	public void doSaveModify() {
		System.out.println("doSaveModify");
		saveModify();
	}

	/**
	 * The nickname limit counts bytes in the platform charset, which is UTF-8 on Android, not
	 * characters. Six Chinese characters (18 bytes) pass, seven (21 bytes) are rejected, and an
	 * empty name stops the save.
	 */
	public void saveModify() {
		 System.out.println("editNameEditText 字节数："+editNameEditText.getText().toString().getBytes().length);
		 if(editNameEditText.getText().toString().getBytes().length<1){
			 ToastUtil.showToast(actInstance, "昵称不能为空，请重新填写");
			 return;
		 }
		 if(editNameEditText.getText().toString().getBytes().length>18){
			 ToastUtil.showToast(actInstance, "昵称太长，请重新填写");
			 return;
		 }

		 // Building the map also copies the current name and signature text into userdata.
		 final Map<String,String> modifyedMap=actInstance.getModifyedData();
		 // The progress dialog appears only when fields changed or photos are pending. Both jobs
		 // then run at once and each dismisses the same dialog.
		 if (modifyedMap.size()>0 || uploadImagePathList.size() > 0) {
			dialogFragment = ProgressDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setMessage("修改资料中，请稍后...").setRequestCode(0).setTitle("提示").show();
		 }
		 
		 if (modifyedMap.size()>0) {
				HttpClientBase saveRequest = new HttpClientBase() {
					@Override
					protected String getVer() {
						// This request uses "common" from getVer, while the album requests keep
						// the base value.
						return "common";
					}

					@Override
					protected String getAction() {
						return "ModifyInfo";
					}
		
					@Override
					protected void onPostExecute(String result) {
						System.out.println("saveModify:" + result);
						// An empty response is treated as a network failure; text that Gson cannot
						// parse gets its own toast.
						if (!result.equals("")) {
							ModifyEditSuccessJson responseJson;
							Gson gson = new Gson();
							try {
								responseJson = gson.fromJson(result, ModifyEditSuccessJson.class);
							} catch (Exception e) {
								ToastUtil.showToast(actInstance, "保存信息失败, 请检查您的网络...");
								dialogFragment.dismiss();
								return;
							}
							// ret 0 means success. The server's copy of every field is written
							// into the login user, so the next getModifyedData compares against
							// what the server saved.
							if (responseJson.ret == 0) {
								UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
								curUserInfo.uid = responseJson.data.uid;
								curUserInfo.name = responseJson.data.name;
								curUserInfo.sex = responseJson.data.sex;
								curUserInfo.age = responseJson.data.age;
								curUserInfo.signature = responseJson.data.signature;
								curUserInfo.blood_typeid = responseJson.data.blood_typeid;
								curUserInfo.star_typeid = responseJson.data.star_typeid;
								curUserInfo.birthday = responseJson.data.birthday;
								curUserInfo.education_typeid = responseJson.data.education_typeid;
								curUserInfo.home_province = responseJson.data.home_province;
								curUserInfo.home_city = responseJson.data.home_city;
								curUserInfo.height = responseJson.data.height;
								curUserInfo.weight = responseJson.data.weight;
								curUserInfo.monthly_income_typeid = responseJson.data.monthly_income_typeid;
								curUserInfo.occupation_typeid = responseJson.data.occupation_typeid;
								curUserInfo.attractive_part_typeid = responseJson.data.attractive_part_typeid;
								curUserInfo.house_typeid = responseJson.data.house_typeid;
								curUserInfo.car_typeid = responseJson.data.car_typeid;
								curUserInfo.distance_love_typeid = responseJson.data.distance_love_typeid;
								curUserInfo.lovetype_typeid = responseJson.data.lovetype_typeid;
								curUserInfo.premarital_sex_typeid = responseJson.data.premarital_sex_typeid;
								curUserInfo.livewith_parents_typeid = responseJson.data.livewith_parents_typeid;
								curUserInfo.want_children_typeid = responseJson.data.want_children_typeid;
								curUserInfo.marital_status_typeid = responseJson.data.marital_status_typeid;
								curUserInfo.hobbies = responseJson.data.hobbies;
								curUserInfo.personality = responseJson.data.personality;
								
								ToastUtil.showToast(actInstance, "修改资料成功");
								// Uses the same rule as setSexData: once sex is 0 or 1, the sex
								// row is hidden.
								RelativeLayout layoutEditSex = (RelativeLayout) findViewById(R.id.layoutEditSex);
								if(layoutEditSex!=null && (curUserInfo.sex==0 || curUserInfo.sex==1))
									layoutEditSex.setVisibility(View.GONE);
								TextView text = (TextView) findViewById(R.id.title_bar_name);
								if(text!=null)
									text.setText(curUserInfo.name);
								Intent intent = new Intent();
								setResult(RESULT_Changed, intent);
								
								sentBroadcastUserInfoChanged();
								
								dialogFragment.dismiss();
							} else {
								ToastUtil.showToast(actInstance, responseJson.desc);
								dialogFragment.dismiss();
							}
						} else {
							ToastUtil.showToast(actInstance, "修改资料失败, 请检查您的网络设置!");
							dialogFragment.dismiss();
						}
					}
		
					@Override
					protected String getParamJson() {
						Gson gson = new Gson();
						// The request body is the map of changed fields, with field names as keys
						// and string values, e.g. {"height":"172"}.
						String jsonString = gson.toJson(modifyedMap);
						return jsonString;
					}
				};
				saveRequest.execute();
		 }
		 // The upload does not wait for the profile request; both may finish in either order.
		 if (uploadImagePathList.size() > 0) {
			 upload_head_image();
		 }
	}
	
	/**
	 * Sends an ordered broadcast with this action and no required permission, so other screens can
	 * reload the user.
	 */
	private void sentBroadcastUserInfoChanged(){
		String str = "BROADCAST_USERINFO_CHANGED";
		Intent intent = new Intent(str);
		sendOrderedBroadcast(intent, null);
	}

	/*
	 * 得到本地相册
	 */
	public void getLocalPlayerPhoto() {
		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
	    DbUtils db = DbUtils.INSTANCE();
	    List<UserImageInfo> list = null;	    
		try {
			list = db.findAll(Selector.from(UserImageInfo.class).where("uid", "=", curUserInfo.uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
        curUserInfo.imagelist.clear();
        originalImageUrlList.clear();
	    if(list!=null){
			int ds=list.size();
			for (int i = 0; i < ds; i++) {
				UserInfo.ImageInfo item=new UserInfo.ImageInfo();
				item.imageid=list.get(i).imageid;
				item.original_image_url=list.get(i).original_image_url;
				item.compress_image_url=list.get(i).compress_image_url;
					
				if(item.compress_image_url.equals(curUserInfo.compress_head_url)){
					System.out.println("是頭像");
					curUserInfo.imagelist.add(0,item);
					originalImageUrlList.add(0,item.original_image_url);
				}else{
					curUserInfo.imagelist.add(item);
					originalImageUrlList.add(item.original_image_url);
				}
			}
	    }
	}

	/**
	 * Rebuilds the album strip from scratch. With no images and nothing pending, it shows only the
	 * add tile. Otherwise it adds the head tile, then every other image, then pending uploads, and
	 * last the add tile. Each server image's tag holds its compressed URL, which
	 * getIndexForUserImageList matches to find the viewer position.
	 */
	public void getPlayerPhoto() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.playPhotoList);
		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
		if (layout != null) {
			layout.removeAllViews();
			if (curUserInfo.imagelist.size() == 0 && uploadImagePathList.size() == 0) {
				System.out.println("  没有头像  ");
				final View view = mLayoutInflater.inflate(R.layout.edituser_photo, null);
				layout.addView(view);
				ImageView imageView1 = (ImageView) view.findViewById(R.id.imagephoto);
				imageView1.setBackgroundResource(R.drawable.tianjiatx);
				imageView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("addPhoto");
						actInstance.addPhoto(v);
					}
				});
				System.out.println("增加 添加头像的按钮");
				return;
			}
			
			// imageid stays 0 when no image matches the head URL, and then no head tile is drawn.
			int imageid=0;
			for(int i=0;i<curUserInfo.imagelist.size();i++){
				System.out.println("寻找头像的imageid:"+i);
				if(curUserInfo.imagelist.get(i).compress_image_url.equals(curUserInfo.compress_head_url)){
					imageid=curUserInfo.imagelist.get(i).imageid;			
					System.out.println("找到头像的imageid:"+imageid);
					break;
				}
			}
			if(imageid>0){
				final View view = mLayoutInflater.inflate(R.layout.edituser_photo, null);
				layout.addView(view);
				ImageView imageView1 = (ImageView) view.findViewById(R.id.imagephoto);
				final int curImageid=imageid;
				imageView1.setTag("" + (curUserInfo.compress_head_url));
				imageView1.setClickable(true);
				imageView1.setLongClickable(true);
				imageView1.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						actInstance.doTouchEvent(v,event,curImageid);
						// Returns false so the view still runs its own click and long-click
						// handling after doTouchEvent records the touch.
						return false;
					}					
				});
				ImageLoader.getInstance().displayImage(curUserInfo.compress_head_url,imageView1,options,animateFirstListener);
			}

			// The head image was already drawn first, so it is skipped here to avoid showing it
			// twice.
			for (int i = 0; i < (curUserInfo.imagelist.size()); i++) {
				System.out.println("跟新图片:"+i);
				if(curUserInfo.imagelist.get(i).compress_image_url.equals(curUserInfo.compress_head_url)){
					System.out.println(" 头像 搞过 ");
					continue;
				}
				final View view = mLayoutInflater.inflate(R.layout.edituser_photo, null);
				layout.addView(view);
				final int curImageid=curUserInfo.imagelist.get(i).imageid;
				ImageView imageView1 = (ImageView) view.findViewById(R.id.imagephoto);
				imageView1.setTag("" + (curUserInfo.imagelist.get(i).compress_image_url));
				imageView1.setClickable(true);
				imageView1.setLongClickable(true);
				imageView1.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						actInstance.doTouchEvent(v,event,curImageid);
						return false;
					}					
				});
				ImageLoader.getInstance().displayImage(curUserInfo.imagelist.get(i).compress_image_url,imageView1,options,animateFirstListener);
			}
			
			for (int i = 0; i < (uploadImagePathList.size()); i++) {
				System.out.println("显示待上传的头像:"+i);
				final View view = mLayoutInflater.inflate(R.layout.edituser_photo, null);
				layout.addView(view);
				ImageView imageView1 = (ImageView) view.findViewById(R.id.imagephoto);
				// Pending images are decoded straight from their local crop files. These tiles get
				// no touch listener, so they cannot be long-pressed.
				BitmapDrawable bitmap = new BitmapDrawable(uploadImagePathList.get(i));
				imageView1.setBackgroundDrawable(bitmap);
				// Marks a pending tile; showOriginalPhoto compares the tag with this literal.
				imageView1.setTag("noUpLoad");
			}

			final View view = mLayoutInflater.inflate(R.layout.edituser_photo, null);
			// Last tile in the strip; tapping it starts the add-photo flow through addPhoto.
			view.setTag("addPhotoTag");
			layout.addView(view);
			ImageView imageView1 = (ImageView) view.findViewById(R.id.imagephoto);
			System.out.println("增加 添加头像的按钮");
			imageView1.setBackgroundResource(R.drawable.tianjiatx);
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("addPhoto");
					actInstance.addPhoto(v);
				}
			});
		}
	}
	private void showGameList() {
		
	}

	/**
	 * Posts the uid to "UserImageList" and passes a non-empty answer to recvUserImageList; an
	 * empty answer only shows a toast.
	 */
	public void getUserImageList() {
		HttpClientBase saveRequest = new HttpClientBase() {
			@Override
			protected String getAction() {
				return "UserImageList";
			}
			@Override
			protected void onPostExecute(String result) {
				if (!result.equals("")) {
					System.out.println("onPostExecute 成功");
					recvUserImageList(result);
				}
				else {
					ToastUtil.showToast(actInstance, "获取相册列表失败, 请检查您的网络设置!");
				}
			}
			@Override
			protected String getParamJson() {
				Gson gson = new Gson();
				Map<String,String> map = new HashMap<String,String>();
				map.put("uid", "" + (userdata.uid));
				String jsonString = gson.toJson(map);
				return jsonString;
			}
		};
		saveRequest.execute();
	}
	
	/**
	 * On ret 0 it checks the uid, then deletes cached rows the server no longer lists. It rebuilds
	 * imagelist, originalImageUrlList and the new rows with the head image first, saves the rows
	 * and redraws the strip. For example, cached ids {4, 7, 9} and server ids {7, 9, 12} delete
	 * row 4 and save 7, 9 and 12. A null image list leaves ds at 0, so every cached row for the
	 * user is deleted and the strip shows only pending and add tiles.
	 */
	public void recvUserImageList(String result){
		UserImageListJson responseJson;
		Gson gson = new Gson();
		try {
			responseJson = gson.fromJson(result, UserImageListJson.class);
		} catch (Exception e) {
			ToastUtil.showToast(actInstance, "recvUserImageList 请检查您的网络");
			return;
		}
		if (responseJson.ret == 0) {
			int ds =0;
			if(responseJson.data.images!=null){
				ds = responseJson.data.images.size();
				int downUid=responseJson.data.uid;
				System.out.println("recvUserImageList downUid :"+downUid);
				// An answer for a different uid than the one being edited is dropped before any
				// list or table is changed.
				if(downUid!=userdata.uid){
					System.out.println("相册列表请求者 不是 当前uid 返回");
					return;
				}
			}
			originalImageUrlList.clear();
			UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
			curUserInfo.imagelist.clear();
			
			DbUtils db = DbUtils.INSTANCE();
			List<UserImageInfo> oldlist=null;
			try {
				oldlist = db.findAll(Selector.from(UserImageInfo.class).where("uid", "=", curUserInfo.uid));
			} catch (DbException e) {
				e.printStackTrace();
			}
			int oldlen=0;
			if(oldlist!=null)
				oldlen=oldlist.size();
			// A nested loop compares each cached id with every server id; a row is deleted only if
			// no server id equals it.
			for(int j=0;j<oldlen;j++){
				System.out.println("oldlImage:"+j);
				int imageid=oldlist.get(j).imageid;
				boolean hasExit=false;
				for(int i=0;i<ds;i++){
					System.out.println("imageidNet:"+i);
					int imageidNet=responseJson.data.images.get(i).imageid;
					if(imageid==imageidNet){
						hasExit=true;
						System.out.println("imageidNet hasExit");
						break;
					}					
				}
				if(hasExit==false){
					try {
						db.deleteById(UserImageInfo.class, imageid);
					} catch (DbException e) {
						e.printStackTrace();
					}
					System.out.println("removeimageid imageid:"+imageid);
				}
			}
            List<UserImageInfo> userImageInfos=new ArrayList<UserImageInfo>();
			for (int i = 0; i < ds; i++) {
				System.out.println("recvUserImageList 解析 :" + i);
				UserInfo.ImageInfo item = new UserInfo.ImageInfo();
				item.imageid = responseJson.data.images.get(i).imageid;
				item.original_image_url = responseJson.data.images.get(i).original_image_url;
				item.compress_image_url = responseJson.data.images.get(i).compress_image_url;
				
                UserImageInfo userImageInfo=new UserImageInfo();
				userImageInfo.imageid=item.imageid;
				userImageInfo.uid=curUserInfo.uid;
				userImageInfo.original_image_url=item.original_image_url;
				userImageInfo.compress_image_url=item.compress_image_url;
				if(item.compress_image_url.equals(curUserInfo.compress_head_url)){
					System.out.println("是頭像");
					originalImageUrlList.add(0,item.original_image_url);
					curUserInfo.imagelist.add(0,item);
					userImageInfos.add(0,userImageInfo);
				}else{
					curUserInfo.imagelist.add(item);
					originalImageUrlList.add(item.original_image_url);
					userImageInfos.add(userImageInfo);
				}
			}
			try {
				// The table is created if needed before saveAll, so the first sync on a fresh
				// install can write rows.
				db.createTableIfNotExist(UserImageInfo.class);
				db.saveAll(userImageInfos);
			} catch (DbException e) {
				e.printStackTrace();
			}	
			getPlayerPhoto();
		} else {
			ToastUtil.showToast(actInstance, responseJson.desc);
		}
	}
	
	public class ImageListItem{
		public int imageid=0;
		public String original_image_url="";
		public String compress_image_url="";
		public Integer is_head=0;
		public Boolean haveSendRequest=false;
		public int posTag=0;
		public Boolean isTemp=false;
	}
	
	
	/**
	 * Opens ViewPagerActivity with all original URLs and the index of the tapped image. If the
	 * list is empty, the head's original URL is used alone. It does nothing while a long-press
	 * dialog is being handled. The position comes from the tile's compressed-URL tag and falls
	 * back to 0.
	 */
	public void showOriginalPhoto(View view){
		if((String)view.getTag() != "noUpLoad" && mFuncLongPresseding==false){
			if(originalImageUrlList.size()==0){
				UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
				originalImageUrlList.add(curUserInfo.original_head_url);
			}
			System.out.println("  showOriginalPhoto  xx");
			Intent intent = new Intent();
			intent.putExtra("VIEW_PAGE_IMG_URL_LIST", originalImageUrlList);//原图
			intent.putExtra("VIEW_PAGE_IMG_POSITION", getIndexForUserImageList((String)view.getTag()));
			intent.setClass(this, ViewPagerActivity.class);
			startActivity(intent);
			System.out.println("  showOriginalPhoto  over");
		}
	}
	
	
	/**
	 * Sends uid, image id and compressed URL to "SetHeadImage". On ret 0 the head URLs of the
	 * login user are replaced with the server's, so getPlayerPhoto draws the chosen image as the
	 * first tile.
	 */
	public void SetHeadImage(final int imageid,final String url) {
		System.out.println("SetHeadImage imageid:"+imageid+"comurl:"+url);
		HttpClientBase saveRequest = new HttpClientBase() {
			@Override
			protected String getAction() {
				return "SetHeadImage";
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("SetHeadImage:" + result);
				if (!result.equals("")) {
					SetImageJson responseJson;
					Gson gson = new Gson();
					try {
						responseJson = gson.fromJson(result, SetImageJson.class);
					} catch (Exception e) {
						ToastUtil.showToast(actInstance, "设置头像失败, 请检查您的网络");
						return;
					}
					if (responseJson.ret == 0) {
						UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
						curUserInfo.original_head_url = responseJson.data.original_head_url;
						curUserInfo.compress_head_url = responseJson.data.compress_head_url;
						ToastUtil.showToast(actInstance, "修改头像成功");
						actInstance.getPlayerPhoto();
						
						sentBroadcastUserInfoChanged();
						
						Intent intent = new Intent();
						setResult(RESULT_Changed, intent);
					} else {
						ToastUtil.showToast(actInstance, responseJson.desc);
					}
				} else {
					ToastUtil.showToast(actInstance, "设置头像失败, 请检查您的网络设置!");
				}
			}

			@Override
			protected String getParamJson() {
				Gson gson = new Gson();
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", "" + (userdata.uid));
				map.put("imageid", "" + (imageid));
				map.put("compress_image_url", url);
				String jsonString = gson.toJson(map);
				return jsonString;
			}
		};
		saveRequest.execute();
	}
	
	/**
	 * Refuses locally when the album has one image or none. On success it takes the head URLs from
	 * the server, since the head may move to another image. It removes the same index from
	 * imagelist and originalImageUrlList, deletes the cached row and redraws.
	 */
	public void DeleteImage(final int imageid) {
		System.out.println("DeleteImage imageid:"+imageid);
		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
		if(curUserInfo.imagelist.size()<=1){
			ToastUtil.showToast(actInstance, "最后一张不能删除");
			return;
		}
		HttpClientBase saveRequest = new HttpClientBase() {
			@Override
			protected String getAction() {
				return "DeleteImage";
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("DeleteImage:" + result);
				if (!result.equals("")) {
					DeleteImageJson responseJson;
					Gson gson = new Gson();
					try {
						responseJson = gson.fromJson(result, DeleteImageJson.class);
					} catch (Exception e) {
						ToastUtil.showToast(actInstance, "删除头像失败, 请检查您的网络");
						return;
					}
					if (responseJson.ret == 0) {
						UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
						curUserInfo.compress_head_url = responseJson.data.compress_head_url;
						curUserInfo.original_head_url = responseJson.data.original_head_url;
						ToastUtil.showToast(actInstance, "删除图片成功");
						sentBroadcastUserInfoChanged();
						for(int i=0;i<curUserInfo.imagelist.size();i++){
							if(curUserInfo.imagelist.get(i).imageid==imageid){
								originalImageUrlList.remove(i);
								curUserInfo.imagelist.remove(i);
								break;
							}
						}						
						DbUtils db = DbUtils.INSTANCE();
					    try {
							db.deleteById(UserImageInfo.class,imageid);
						} catch (DbException e) {
							e.printStackTrace();
						}
						actInstance.getPlayerPhoto();
						Intent intent = new Intent();
						setResult(RESULT_Changed, intent);
					} else {
						ToastUtil.showToast(actInstance, responseJson.desc);
					}
				} else {
					ToastUtil.showToast(actInstance, "删除图片失败, 请检查您的网络设置!");
				}
			}

			@Override
			protected String getParamJson() {
				Gson gson = new Gson();
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", "" + (userdata.uid));
				map.put("imageid", "" + (imageid));
				String jsonString = gson.toJson(map);
				return jsonString;
			}
		};
		saveRequest.execute();
	}
	
	public void deletePhoto(int imageid){
	  
	}
	
	/**
	 * Adding a photo goes through message 1004 and the picker; the result returns in
	 * onActivityResult and is queued, not uploaded, until save.
	 */
	public void addPhoto(View view) {
		getCamImage();
	}

	/**
	 * Local crop paths waiting for upload. getImagePath appends to it, getPlayerPhoto shows its
	 * entries as pending tiles, upload_head_image sends the list itself, and the upload callback
	 * clears it.
	 */
	public List<String> uploadImagePathList = new ArrayList<String>();
	void getImagePath(String imagePath) {
		System.out.println("getImagePath"+imagePath);
		uploadImagePathList.add(imagePath);
		System.out.println("uploadImagePathList num:"+uploadImagePathList.size());
		getPlayerPhoto();
	}

	/**
	 * Turns a number of seconds into one coarse unit by integer division, with a month counted as
	 * 30 days and a year as 360. For example, 5400 gives 5400/60 = 90 and 5400/3600 = 1, so the
	 * hour branch yields "1" plus the hour word. Zero or negative input is clamped to 1 and falls
	 * in the minute branch.
	 */
	public String getLastTime(long onlinetime) {
		String temp = "";
		if (onlinetime <= 0) {
			onlinetime = 1;
		}
		System.out.println("onlinetime:" + onlinetime);
		if (onlinetime / 60 < 1) {
			temp = "1分钟";
			System.out.println("1分钟");
		} else if (onlinetime / 60 >= 1 && onlinetime / (60 * 60) < 1) {
			temp = "" + (onlinetime / 60) + "分钟";
			System.out.println("分钟");
		} else if (onlinetime / (60 * 60) >= 1 && onlinetime / (60 * 60 * 24) < 1) {
			temp = "" + (onlinetime / (60 * 60)) + "小钟";
			System.out.println("小时");
		} else if (onlinetime / (60 * 60 * 24) >= 1 && onlinetime / (60 * 60 * 24 * 30) < 1) {
			temp = "" + (onlinetime / (60 * 60 * 24)) + "天";
			System.out.println("天");
		} else if (onlinetime / (60 * 60 * 24 * 30) >= 1 && onlinetime / (60 * 60 * 24 * 30 * 12) < 1) {
			temp = "" + (onlinetime / (60 * 60 * 24 * 30)) + "月";
			System.out.println("月");
		} else if (onlinetime / (60 * 60 * 24 * 30 * 12) >= 1) {
			temp = "" + (onlinetime / (60 * 60 * 24 * 30 * 12)) + "年";
			System.out.println("年");
		}

		return temp;
	}

	/**
	 * Looks up the sign with row month-1 and column day/21: days 1 to 20 give column 0 and days 21
	 * to 31 give column 1. For "1990|05|21", x = 4 and y = 1, which picks 双子座, so star_typeid
	 * becomes 3. If the month or day part is missing, it returns "" and leaves star_typeid alone.
	 * userdata.birthday must be non-null.
	 */
	public String getStar() {
		String[][] arrStar = { { "魔蝎座", "水瓶座" }, { "水瓶座", "双鱼座" }, { "双鱼座", "白羊座" }, { "白羊座", "金牛座" },
				{ "金牛座", "双子座" }, { "双子座", "巨蟹座" }, { "巨蟹座", "狮子座" }, { "狮子座", "处女座" }, { "处女座", "天秤座" },
				{ "天秤座", "天蝎座" }, { "天蝎座", "射手座" }, { "射手座", "魔蝎座" } };
		String[] bri = userdata.birthday.split("\\|");
		String monthString = "", dayString = "";
		for (int i = 0; i < bri.length; i++) {
			if (i == 1) {
				monthString += bri[1];
			} else if (i == 2) {
				dayString += bri[2];
			}
		}
		String s = "";
		if (monthString.length() > 0 && dayString.length() > 0) {
			int x = Integer.parseInt(monthString) - 1;
			int y = Integer.parseInt(dayString) / 21;
			s = arrStar[x][y];
			System.out.println("star:" + s);
			int starid = 0;
			if (s == "白羊座") {
				starid = 1;
			} else if (s == "金牛座") {
				starid = 2;
			} else if (s == "双子座") {
				starid = 3;
			} else if (s == "巨蟹座") {
				starid = 4;
			} else if (s == "狮子座") {
				starid = 5;
			} else if (s == "处女座") {
				starid = 6;
			} else if (s == "天秤座") {
				starid = 7;
			} else if (s == "天蝎座") {
				starid = 8;
			} else if (s == "射手座") {
				starid = 9;
			} else if (s == "魔蝎座") {
				starid = 10;
			} else if (s == "水瓶座") {
				starid = 11;
			} else if (s == "双鱼座") {
				starid = 12;
			}
			System.out.println("starid:" + starid);
			userdata.star_typeid = starid;
		}
		return s;
	}

	/**
	 * Age is the current year in GMT+8 minus the birth year; month and day are ignored. A birthday
	 * later in the year still counts the full difference, and a missing year leaves age unchanged.
	 */
	public void getBrithday() {
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;
		int minute = time.minute;
		int hour = time.hour;
		int sec = time.second;
		System.out.println("当前时间为：" + year + "年 " + month + "月 " + day + "日 " + hour + "时 " + minute + "分 " + sec + "秒");
		String birthYearString = "";
		String[] bri = userdata.birthday.split("\\|");
		if (bri.length > 0) {
			birthYearString += bri[0];
		}
		if (birthYearString.length() > 0) {
			userdata.age = (year - Integer.parseInt(birthYearString));
			System.out.println("age:" + userdata.age);
		}
	}
	
	/**
	 * Province name for an id from the city database; the lookup runs twice, once for the log line
	 * and once for the return value.
	 */
	public String getProvince(int provinceid){
		System.out.println("getProvince:"+addressManage.getProvinceById(provinceid));
		return addressManage.getProvinceById(provinceid);		
	}
	
	/**
	 * City name for an id from the same database, also looked up twice.
	 */
	public String getCity(int cityid){
		System.out.println("getCity:"+addressManage.getCityById(cityid));
		return addressManage.getCityById(cityid);
	}

	/**
	 * Copies each listed field of the login user into a new UserInfo. The new imagelist gets the
	 * same ImageInfo objects added, and originalImageUrlList is rebuilt in the login user's
	 * current order, without moving the head image first.
	 */
	public UserInfo copyUserInfo() {
		System.out.println("copyUserInfo");
		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
		UserInfo userinfo = new UserInfo();

		userinfo.user = curUserInfo.user;
		userinfo.name = curUserInfo.name;
		userinfo.skey = curUserInfo.skey;
		userinfo.original_head_url = curUserInfo.original_head_url;
		userinfo.compress_head_url = curUserInfo.compress_head_url;
		userinfo.signature = curUserInfo.signature;
		userinfo.hobbies = curUserInfo.hobbies;
		userinfo.personality = curUserInfo.personality;
		userinfo.province = curUserInfo.province;
		userinfo.region = curUserInfo.region;
		userinfo.birthday = curUserInfo.birthday;
		userinfo.upDefSig = curUserInfo.upDefSig;
		userinfo.location = curUserInfo.location;

		userinfo.uid = curUserInfo.uid;
		userinfo.sex = curUserInfo.sex;
		userinfo.age = curUserInfo.age;

		userinfo.star_typeid = curUserInfo.star_typeid;
		userinfo.blood_typeid = curUserInfo.blood_typeid;
		userinfo.education_typeid = curUserInfo.education_typeid;

		userinfo.home_province = curUserInfo.home_province;
		userinfo.home_city = curUserInfo.home_city;
		userinfo.height = curUserInfo.height;
		userinfo.weight = curUserInfo.weight;

		userinfo.monthly_income_typeid = curUserInfo.monthly_income_typeid;
		userinfo.occupation_typeid = curUserInfo.occupation_typeid;
		userinfo.attractive_part_typeid = curUserInfo.attractive_part_typeid;
		userinfo.house_typeid = curUserInfo.house_typeid;
		userinfo.car_typeid = curUserInfo.car_typeid;
		userinfo.distance_love_typeid = curUserInfo.distance_love_typeid;
		userinfo.lovetype_typeid = curUserInfo.lovetype_typeid;

		userinfo.premarital_sex_typeid = curUserInfo.premarital_sex_typeid;
		userinfo.livewith_parents_typeid = curUserInfo.livewith_parents_typeid;
		userinfo.want_children_typeid = curUserInfo.want_children_typeid;
		userinfo.marital_status_typeid = curUserInfo.marital_status_typeid;

		userinfo.latitude = curUserInfo.latitude;
		userinfo.longitude = curUserInfo.longitude;

		userinfo.latelylogin = curUserInfo.latelylogin;
		userinfo.distance = curUserInfo.distance;
		userinfo.imagelist.addAll(curUserInfo.imagelist);
		originalImageUrlList.clear();
		for (int i = 0; i < curUserInfo.imagelist.size(); i++) {
			originalImageUrlList.add(curUserInfo.imagelist.get(i).original_image_url);
			System.out.println("小头像 :" + curUserInfo.imagelist.get(i).original_image_url);
		}
		System.out.println("copyUserInfo over");
		return userinfo;
	}

	/**
	 * Uploads every pending path as one job. In getResult the album is fetched again, then the
	 * pending list is cleared and the progress dialog dismissed. Because the fetch is
	 * asynchronous, the clear happens before its answer arrives, so the redraw from
	 * recvUserImageList no longer shows pending tiles.
	 */
	public void upload_head_image() {
		ImageUpLoadClient imageUpLoadClient = new ImageUpLoadClient() {

			@Override
			public String getParams() {
				return "{}";
			}

			@Override
			public List<String> getFilePaths() {
				return uploadImagePathList;
			}

			@Override
			public String getAction() {
				return "UploadImage";
			}

			@Override
			public void getResult(List<String> result) {
				System.err.println("getUserImageList");
				actInstance.getUserImageList();
				uploadImagePathList.clear();
				dialogFragment.dismiss();
				Intent intent = new Intent();
				setResult(RESULT_Changed, intent);
			}

		};
		imageUpLoadClient.imageUpLoad(userdata.uid, "ffffff");
	}

	/**
	 * Returns only the fields that differ from the login user, each as a string. For example,
	 * height 170 changed to 172 gives {"height":"172"}. Name and signature are read straight from
	 * their text fields and copied into userdata. Birthday, hobbies and personality are sent only
	 * when the working value is non-null and differs. An empty map means nothing to save.
	 */
	public Map<String, String> getModifyedData() {
		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
		Map<String, String> map = new HashMap<String, String>();
		System.out.println("name");
		if (curUserInfo.name.equals(editNameEditText.getText().toString()) == false) {
			userdata.name = editNameEditText.getText().toString();
			map.put("name", userdata.name);
		}
		System.out.println("name over");
		if (curUserInfo.sex != userdata.sex) {
			System.out.println("性别 修改了");
			map.put("sex", "" + userdata.sex);
		}
		if (curUserInfo.age != userdata.age) {
			map.put("age", "" + userdata.age);
		}
		System.out.println("signature");
		if (curUserInfo.signature.equals(editSigntureEditText.getText().toString()) == false) {
			userdata.signature = editSigntureEditText.getText().toString();
			map.put("signature", "" + userdata.signature);
		}
		System.out.println("signature over");
		if (curUserInfo.blood_typeid != userdata.blood_typeid) {
			map.put("blood_typeid", "" + userdata.blood_typeid);
		}

		if (curUserInfo.star_typeid != userdata.star_typeid) {
			map.put("star_typeid", "" + userdata.star_typeid);
		}
		System.out.println("birthday ");
		if (userdata.birthday != null && userdata.birthday.equals(curUserInfo.birthday) == false) {
			map.put("birthday", "" + userdata.birthday);
		}
		System.out.println("name over");
		if (curUserInfo.education_typeid != userdata.education_typeid) {
			map.put("education_typeid", "" + userdata.education_typeid);
		}
		if (curUserInfo.home_province != userdata.home_province) {
			map.put("home_province", "" + userdata.home_province);
		}
		if (curUserInfo.home_city != userdata.home_city) {
			map.put("home_city", "" + userdata.home_city);
		}
		if (curUserInfo.height != userdata.height) {
			map.put("height", "" + userdata.height);
		}
		if (curUserInfo.weight != userdata.weight) {
			map.put("weight", "" + userdata.weight);
		}
		if (curUserInfo.monthly_income_typeid != userdata.monthly_income_typeid) {
			map.put("monthly_income_typeid", "" + userdata.monthly_income_typeid);
		}
		if (curUserInfo.occupation_typeid != userdata.occupation_typeid) {
			map.put("occupation_typeid", "" + userdata.occupation_typeid);
		}
		if (curUserInfo.attractive_part_typeid != userdata.attractive_part_typeid) {
			map.put("attractive_part_typeid", "" + userdata.attractive_part_typeid);
		}
		if (curUserInfo.house_typeid != userdata.house_typeid) {
			map.put("house_typeid", "" + userdata.house_typeid);
		}
		if (curUserInfo.car_typeid != userdata.car_typeid) {
			map.put("car_typeid", "" + userdata.car_typeid);
		}
		if (curUserInfo.distance_love_typeid != userdata.distance_love_typeid) {
			map.put("distance_love_typeid", "" + userdata.distance_love_typeid);
		}
		if (curUserInfo.lovetype_typeid != userdata.lovetype_typeid) {
			map.put("lovetype_typeid", "" + userdata.lovetype_typeid);
		}
		if (curUserInfo.premarital_sex_typeid != userdata.premarital_sex_typeid) {
			map.put("premarital_sex_typeid", "" + userdata.premarital_sex_typeid);
		}
		if (curUserInfo.livewith_parents_typeid != userdata.livewith_parents_typeid) {
			map.put("livewith_parents_typeid", "" + userdata.livewith_parents_typeid);
		}
		if (curUserInfo.want_children_typeid != userdata.want_children_typeid) {
			map.put("want_children_typeid", "" + userdata.want_children_typeid);
		}
		if (curUserInfo.marital_status_typeid != userdata.marital_status_typeid) {
			map.put("marital_status_typeid", "" + userdata.marital_status_typeid);
		}
		if (userdata.hobbies != null && userdata.hobbies.equals(curUserInfo.hobbies) == false) {
			map.put("hobbies", "" + userdata.hobbies);
		}
		if (userdata.personality != null && userdata.personality.equals(curUserInfo.personality) == false) {
			map.put("personality", "" + userdata.personality);
		}
		return map;
	}
	
	/**
	 * Position and time of the last ACTION_DOWN on a tile; ACTION_MOVE measures drift from this
	 * point.
	 */
	public long lastDownTime;
	public float lastX;
	public float lastY;
	public float thisX;
	public float thisY;
	public long thisEventTime;
	/**
	 * Pending long-press timer. It is null when no press is being timed, and a new one is created
	 * on every ACTION_DOWN.
	 */
	public Timer timer;
	public float longPressTime;

	/**
	 * Set by the timer when 500 ms pass, cleared on release or cancel.
	 */
	public boolean mIsLongPressed = false;
	/**
	 * Set when message 1005 opens the photo dialog; while true, the handler ignores new long
	 * presses and showOriginalPhoto does nothing.
	 */
	public boolean mFuncLongPresseding = false;	
	/**
	 * Only views with id imagephoto are tracked; a touch on any other view hides the soft
	 * keyboard. It returns false so the touched view keeps its own handling.
	 */
	public boolean doTouchEvent(View arg0, MotionEvent ev,final int imageid) {
		System.out.println("doTouchEvent");
		if(arg0.getId()==R.id.imagephoto){
			switch (ev.getAction())
			{
			/*在屏幕上触摸*/
			case MotionEvent.ACTION_DOWN:
				System.out.println("ACTION_DOWN");
				lastX=ev.getX();
				lastY=ev.getY();
				lastDownTime=System.currentTimeMillis();
	            System.out.println("lastX:"+lastX+" lastY:"+lastY+" lastDownTime:"+lastDownTime);
	            timer=new Timer();
				// The timer runs off the UI thread, so it only posts message 1005 to the
				// main-thread handler, which opens the dialog. If no UP, CANCEL or far MOVE arrives
				// within 500 ms, the touch counts as a long press.
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						mIsLongPressed = true;
						System.out.println(" "+(mIsLongPressed==true?"长按":"非长按"));
						Message msg=handler.obtainMessage();
						msg.what=1005;
						Bundle bundle=new Bundle();
						bundle.putInt("imageid", imageid);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				},500);
			break;
			/*在屏幕上松开*/
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A release or cancel before 500 ms cancels the timer, so no long press is
				// reported.
				mIsLongPressed = false; 
				if (timer != null) { // 没超时，所以移除定时器  
					timer.cancel();  
					timer = null;  
				}
				System.out.println("ACTION_UP");
				break;
			/*在屏幕上滑动*/
			case MotionEvent.ACTION_MOVE:
				System.out.println("ACTION_MOVE");
				// Moving more than 10 pixels from the down point cancels the long press. A move of
				// dx 6 and dy 8 is exactly 10 and keeps the timer running.
				if(Math.sqrt((ev.getX()-lastX)*(ev.getX()-lastX)+(ev.getY()-lastY)*(ev.getY()-lastY))>10){
					if (timer != null) { // 移动过远，移除定时器  
						timer.cancel();  
						timer = null;  
					}
				}
	            break;
			}
		}else{
			this.hideSoftInputView();
		}
		return false;
	}
	
	/**
	 * Sends a normal broadcast with ProgressActivity's action string.
	 */
	public void SendProgressOverBroadcast(){
		String uniqueActionString = ProgressActivity.Progress_Over_action;
		Intent intent = new Intent(uniqueActionString);
		this.sendBroadcast(intent); 
	}
	

	/**
	 * Shared by every editable row. The tag is parsed before the switch, so any view using this
	 * listener needs a numeric string tag. The id picks the edit type, and the tag goes on to
	 * doAction.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println("onClick");
			int tag=Integer.parseInt((String)v.getTag());
			switch (v.getId()) {
			case R.id.edituser_save_btn:
				doAction(EditUserDialog.EditType.Edit_Save,tag);
				break;
			case R.id.buttonEditBrithday:
				doAction(EditUserDialog.EditType.Edit_Brithday, tag);
				break;
			case R.id.buttonEditEdu:
				doAction(EditUserDialog.EditType.Edit_Edu, tag);
				break;
			case R.id.buttonEditHeight:
				doAction(EditUserDialog.EditType.Edit_Height, tag);
				break;
			case R.id.buttonEditWeight:
				doAction(EditUserDialog.EditType.Edit_Weight, tag);
				break;
			case R.id.buttonEditBlood:
				doAction(EditUserDialog.EditType.Edit_Blood, tag);
				break;
			case R.id.buttonEditJob:
				doAction(EditUserDialog.EditType.Edit_Job, tag);
				break;
			case R.id.buttonEditAdrrss:
				doAction(EditUserDialog.EditType.Edit_Adrres, tag);
				break;
			case R.id.buttonEditIncome:
				doAction(EditUserDialog.EditType.Edit_Income, tag);
				break;
			case R.id.buttonEditCharm:
				doAction(EditUserDialog.EditType.Edit_Charm, tag);
				break;
			case R.id.buttonEditHouse:
				doAction(EditUserDialog.EditType.Edit_House, tag);
				break;
			case R.id.buttonEditCar:
				doAction(EditUserDialog.EditType.Edit_Car, tag);
				break;
			case R.id.buttonEditDistanceLove:
				doAction(EditUserDialog.EditType.Edit_DistaceLove, tag);
				break;
			case R.id.buttonEditLovetype:
				doAction(EditUserDialog.EditType.Edit_LoveType, tag);
				break;
			case R.id.buttonEditSexAction:
				doAction(EditUserDialog.EditType.Edit_SexAction, tag);
				break;
			case R.id.buttonEditParent:
				doAction(EditUserDialog.EditType.Edit_Parent, tag);
				break;
			case R.id.buttonEditIntestinal:
				doAction(EditUserDialog.EditType.Edit_Intestinal, tag);
				break;
			case R.id.buttonEditCharacteristic:
				doAction(EditUserDialog.EditType.Edit_Characteristic, tag);
				break;
			default:
				break;
			}
		}
	};
	
	public void  modifyPassword(View view){
		System.out.println("modifyPassword");
		Intent intent = new Intent();
		intent.setClass(this, PswModifyActivity.class);
		startActivity(intent);
	}
	
	public void  exitEdit(View view){
		finish();
	}
	
	/**
	 * Returns the index of the first image whose compressed URL equals url, or 0 when none
	 * matches. That index is also valid in originalImageUrlList while the two lists are aligned.
	 */
	public int getIndexForUserImageList(String url){

		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
		for (int i = 0; i < curUserInfo.imagelist.size(); i++) {
			if(curUserInfo.imagelist.get(i).compress_image_url.equals(url)){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Hides the sex row when the sex is 0 or 1, and otherwise shows a default label (2 gets the
	 * female one) with a button that opens editSex. A layout without the row also falls into the
	 * else branch.
	 */
	public void setSexData()
	{
		RelativeLayout layoutEditSex = (RelativeLayout) findViewById(R.id.layoutEditSex);
		if(layoutEditSex!=null && (userdata.sex==0 || userdata.sex==1))
			layoutEditSex.setVisibility(View.GONE);
		else{
			Button buttonEditSex=(Button)findViewById(R.id.buttonEditSex);
			if(userdata.sex==2)
				buttonEditSex.setText("默认女");
			else
				buttonEditSex.setText("默认男");
			buttonEditSex.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					editSex();
				}});
		}
	}
	
	/**
	 * The choice only changes userdata.sex (1 for male, 0 for female) and the button text; it
	 * reaches the server on the next save through getModifyedData.
	 */
	public void editSex(){
		final Dialog dialog = new Dialog(actInstance, R.style.datePicker_beautify_style);
		dialog.setContentView(R.layout.edituser_sex);
		ImageButton imgbtnMan=(ImageButton)dialog.findViewById(R.id.edituser_sex_nan);
		ImageButton imgbtnWomen=(ImageButton)dialog.findViewById(R.id.edituser_sex_nv);
		ImageView sexclose=(ImageView)dialog.findViewById(R.id.edituser_sex_close);
		final ImageView imgManSelected=(ImageView)dialog.findViewById(R.id.edituser_sex_manSelected);
		final ImageView imgWomenSelected=(ImageView)dialog.findViewById(R.id.edituser_sex_womenSelect);
		final Button buttonEditSex=(Button)findViewById(R.id.buttonEditSex);
		imgbtnMan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				imgManSelected.setVisibility(View.VISIBLE);
				imgWomenSelected.setVisibility(View.INVISIBLE);
				userdata.sex=1;
				buttonEditSex.setText("男");
			}});
		imgbtnWomen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				imgWomenSelected.setVisibility(View.VISIBLE);
				imgManSelected.setVisibility(View.INVISIBLE);
				userdata.sex=0;
				buttonEditSex.setText("女");
			}});
		sexclose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}});
    	dialog.show();
	}


	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
	 * static and synchronized, so it is shared by every instance and each URI fades only once per
	 * process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	
	/**
	 * Shared display settings for album tiles: a default header while loading or with an empty
	 * URI, an error image on failure, memory and disk caching, EXIF orientation, and 10-pixel
	 * rounded corners.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.user_default_header) // 设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.user_default_header)// 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.img_error_small) // 设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片
	.build(); // 创建配置过得DisplayImageOption对象
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
