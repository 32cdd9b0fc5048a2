/*
 * Shows a themed dialog for editing one profile item of the hosting EditUserInfoActivity and
 * writes the chosen value back to it. The Builder constructs the dialog and calls addContent,
 * which copies the activity's working values in and inflates a layout for the EditType: a list of
 * options, a date picker, province and city columns, a tick grid, a photo action sheet or a save
 * prompt. Clicks are routed through the static actInstance to doSelectAction or to the dedicated
 * confirm and cancel methods. These update the activity's userdata, report a display string
 * through doModifyEidt together with buttonTag, and then dismiss. Every path casts context to
 * EditUserInfoActivity, so the dialog must be created from that activity.
 */
package com.garralin.zan.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.CityAdapter;
import com.garralin.zan.adapter.ProviceAdapter;
import com.garralin.zan.bean.DBAddress;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A single dialog class serves every editable field, and the EditType passed to addContent decides
 * which layout is built and which handler a click reaches.
 */
public class EditUserDialog extends Dialog
{

	public Context context;

	/**
	 * Each constructor overwrites this static with the newest dialog. All click listeners call
	 * through it, so they act on whichever dialog was constructed last, not necessarily the one
	 * that owns the clicked view.
	 */
	public static EditUserDialog actInstance = null;

	public LayoutInflater mInflater;

	/**
	 * Holds the selected hobby ids. addContent replaces this list with the activity's own list
	 * object, so toggles in doSelectInteatinal change the activity's list directly, and cancelling
	 * does not undo them.
	 */
	List<Integer> InteatinalIdList = new ArrayList<Integer>();
	/**
	 * Holds the selected personality ids. Like the hobby list, it is replaced in addContent by the
	 * activity's list object and shares its contents.
	 */
	List<Integer> CharacteristicIdList = new ArrayList<Integer>();
	/**
	 * The birthday parts are copied from the activity in addContent and written back only by
	 * doComfirmBrithday.
	 */
	public String yearTemp = "";
	public String monthTemp = "";
	public String dayTemp = "";

	public EditUserDialog(Context context)
	{
		super(context);
		this.context = context;
		actInstance = this;
	}

	public EditUserDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
		actInstance = this;
	}

	/**
	 * The dialog kinds. Edit_provice and Edit_City are used only as click types inside the address
	 * dialog, and Edit_Save and Edit_EditPhoto select the save and photo layouts rather than a
	 * profile field.
	 */
	public static enum EditType
	{
		Edit_Id, Edit_Name, Edit_Brithday, Edit_Edu, Edit_Height, Edit_Weight, Edit_Blood, Edit_Job, Edit_Adrres, Edit_Income, Edit_Charm, Edit_House, Edit_Car, Edit_DistaceLove, Edit_LoveType, Edit_SexAction, Edit_Parent, Edit_Child, Edit_Marrey, Edit_Intestinal, Edit_Characteristic, Edit_Save, Edit_star, Edit_EditPhoto, Edit_provice, Edit_City;
	}

	/**
	 * Builds the option rows for list-style types, where a row's index becomes the tag handed to
	 * doSelectAction. Types whose length stays 0 (Id, Name, birthday, address, hobbies,
	 * personality) get an empty list. The inflater field must already be set by addContent.
	 */
	public List<View> getListContent(EditType type)
	{
		List<View> data = new ArrayList<View>();
		int lenght = 0;
		if (type == EditType.Edit_Id)
		{
			lenght = 0;
		} else if (type == EditType.Edit_Name)
		{
			lenght = 0;
		} else if (type == EditType.Edit_Brithday)
		{
			lenght = 0;
		} else if (type == EditType.Edit_Edu)
		{
			lenght = 7;
		} else if (type == EditType.Edit_Height)
		{
			lenght = 50;
		} else if (type == EditType.Edit_Weight)
		{
			lenght = 60;
		} else if (type == EditType.Edit_Blood)
		{
			lenght = 6;
		} else if (type == EditType.Edit_Job)
		{
			// The job list is built separately with 1-based indices 1..11, labels from
			// UserInfo.getOccupation and an industry icon per index. It returns early, so it never
			// reaches the generic loop below.
			lenght = 11;

			for (int i = 1; i <= lenght; i++)
			{
				View listitem = mInflater.inflate(R.layout.edituser_list_job, null);
				final int tag = i;
				listitem.setTag(i);
				listitem.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						System.out.println("cancal  dialog");
						// This uses the editType field set in addContent, not the type parameter.
						// The two match when this method is called from addContent.
						actInstance.doSelectAction(editType, tag);

					}
				});

				TextView textView = (TextView) listitem.findViewById(R.id.textContent);
				String contentString = UserInfo.getOccupation(i);
				textView.setText(contentString);
				ImageView imageView = (ImageView) listitem.findViewById(R.id.ImageContent);
				if (i == 1)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_it);
				} else if (i == 2)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_gong);
				} else if (i == 3)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_shang);
				} else if (i == 4)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_jin);
				} else if (i == 5)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_wen);
				} else if (i == 6)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_yis);
				} else if (i == 7)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_yi);
				} else if (i == 8)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_fa);
				} else if (i == 9)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_jiao);
				} else if (i == 10)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_zheng);
				} else if (i == 11)
				{
					imageView.setBackgroundResource(R.drawable.ic_industry_xue);
				}
				data.add(listitem);
			}

			return data;
		} else if (type == EditType.Edit_Adrres)
		{
			lenght = 0;
		} else if (type == EditType.Edit_Income)
		{
			lenght = 7;
		} else if (type == EditType.Edit_Charm)
		{
			lenght = 19;
		} else if (type == EditType.Edit_House)
		{
			lenght = 6;
		} else if (type == EditType.Edit_Car)
		{
			lenght = 4;
		} else if (type == EditType.Edit_DistaceLove)
		{
			lenght = 5;
		} else if (type == EditType.Edit_LoveType)
		{
			lenght = 11;
		} else if (type == EditType.Edit_SexAction)
		{
			lenght = 5;
		} else if (type == EditType.Edit_Parent)
		{
			lenght = 5;
		} else if (type == EditType.Edit_Child)
		{
			lenght = 5;
		} else if (type == EditType.Edit_Marrey)
		{
			lenght = 6;
		} else if (type == EditType.Edit_Intestinal)
		{
			lenght = 0;
		} else if (type == EditType.Edit_Characteristic)
		{
			lenght = 0;
		}

		// The generic rows are 0-based. For example, with Edit_Height the length is 50, so indices
		// 0..49 are labelled by getDataString as 151CM..200CM. An index past a type's last named
		// case gets that type's default label.
		for (int i = 0; i < lenght; i++)
		{
			View listitem = mInflater.inflate(R.layout.edituser_list_item, null);
			final int tag = i;
			listitem.setTag(i);
			listitem.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					System.out.println("cancal  dialog");
					actInstance.doSelectAction(editType, tag);

				}
			});

			TextView textView = (TextView) listitem.findViewById(R.id.textContent);
			String contentString = getDataString(type, i);
			textView.setText(contentString);
			data.add(listitem);
		}

		return data;
	}

	/**
	 * When the dialog stops, it clears the activity's long-press flags so the activity's
	 * long-press handling starts fresh after the dialog closes.
	 */
	protected void onStop()
	{
		System.out.println("EditUserDialogonStop");
		((EditUserInfoActivity) context).mFuncLongPresseding = false;
		((EditUserInfoActivity) context).mIsLongPressed = false;
	}

	/**
	 * buttonTag is passed unchanged to the activity's doModifyEidt so the activity can tell which
	 * entry to update. The photo actions use it as the image id.
	 */
	EditType editType;
	int buttonTag;

	/**
	 * This must run once, before the dialog is shown. It fetches the inflater, copies the
	 * activity's working state (shared id lists, birthday parts, home province and city), then
	 * adds exactly one layout chosen by type through addContentView. getRootView later relies on
	 * that layout being the first child of the content frame.
	 */
	public void addContent(final EditType type, int btnTag)
	{
		System.out.println("addContent");
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		editType = type;
		buttonTag = btnTag;
		// These assignments share references, not copies, so the selections made in this dialog
		// and the activity's lists are the same objects.
		CharacteristicIdList = ((EditUserInfoActivity) context).CharacteristicIdList;
		InteatinalIdList = ((EditUserInfoActivity) context).InteatinalIdList;
		yearTemp = ((EditUserInfoActivity) context).yearTemp;
		monthTemp = ((EditUserInfoActivity) context).monthTemp;
		dayTemp = ((EditUserInfoActivity) context).dayTemp;
		// home_province and home_city act as the dialog's working address selection, where 0 means
		// none chosen. They reach userdata only when the set button or doComfirmAdrress runs.
		home_province = ((EditUserInfoActivity) context).userdata.home_province;
		home_city = ((EditUserInfoActivity) context).userdata.home_city;

		if (editType == EditType.Edit_Save)
		{
			View layout = mInflater.inflate(R.layout.edituser_save_dialog, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Button btnCancel = (Button) layout.findViewById(R.id.edituser_save_cancelbutton);
			btnCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					System.out.println("cancal  edituser_save_dialog");
					// Tag 1 means cancel and tag 2 means confirm. doSelectAction calls saveModify
					// only for values other than 1, and then dismisses in both cases.
					actInstance.doSelectAction(editType, 1);
				}
			});
			Button btnComfirm = (Button) layout.findViewById(R.id.edituser_save_comfirmbutton);
			btnComfirm.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					System.out.println("btnComfirm  edituser_save_dialog");
					actInstance.doSelectAction(editType, 2);
				}
			});
		} else if (editType == EditType.Edit_EditPhoto)
		{
			View layout = mInflater.inflate(R.layout.edituser_editphoto, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The photo sheet layout tags its three buttons with the strings "1", "2" and "3", so
			// findViewWithTag needs a String. Tag 1 cancels, 2 makes the photo identified by
			// buttonTag the head image, and 3 deletes it.
			for (int i = 1; i <= 3; i++)
			{
				final int tag = i;
				View view = layout.findViewWithTag(i + "");
				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (tag == 1)
						{
							actInstance.doCancel(v);
						} else if (tag == 2)
						{
							actInstance.doSetHeadPhoto(v);
						} else if (tag == 3)
						{
							actInstance.doDeletePhoto(v);
						}
					}
				});

			}
		} else if (editType == EditType.Edit_Id)
		{

		} else if (editType == EditType.Edit_Name)
		{

		} else if (editType == EditType.Edit_Brithday)
		{

			View layout = mInflater.inflate(R.layout.edituser_brithday, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// datePicker is kept in a field because onDateChange reads the picked date from it
			// when the set button is tapped.
			datePicker = (DatePicker) layout.findViewById(R.id.datePicker1);
			ImageView btnBrithSet = (ImageView) layout.findViewById(R.id.button2);
			ImageView btnbrithCancel = (ImageView) layout.findViewById(R.id.button1);

			btnBrithSet.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					onDateChange();

				}
			});
			btnbrithCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					actInstance.dismiss();
				}
			});

		} else if (editType == EditType.Edit_Adrres)
		{
			System.out.println("Edit_Adrres");

			// Province rows are built below into LinearLayoutProvice. Each row's tag is the
			// province's database id rather than its position, and that id is what doSelectAction
			// stores in home_province.
			List<DBAddress.MYADRESS> provinces = ((EditUserInfoActivity) context).addressManage.getAllProvince();

			View layout = mInflater.inflate(R.layout.edituser_address, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView btnAddressSet = (ImageView) layout.findViewById(R.id.button2);
			ImageView btnAddressCancel = (ImageView) layout.findViewById(R.id.button1);

			btnAddressSet.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					((EditUserInfoActivity) context).userdata.home_city = actInstance.home_city;
					((EditUserInfoActivity) context).userdata.home_province = actInstance.home_province;
					// The label is the province name joined directly to the city name with no
					// separator. A city of 0 is passed to getCity as is.
					String addressString = ((EditUserInfoActivity) context).getProvince(home_province)
							+ "" + ((EditUserInfoActivity) context).getCity(home_city);
					((EditUserInfoActivity) context).doModifyEidt(EditType.Edit_Adrres, addressString, 0,
							buttonTag);
					actInstance.dismiss();

				}
			});
			btnAddressCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					actInstance.dismiss();

				}
			});

			// Each province tap goes to doSelectAction with Edit_provice. That branch rebuilds the
			// city column and returns without dismissing, so the user can keep choosing.
			for (int i = 0; i < provinces.size(); i++)
			{
				// proviceListItems and cityListItems are only appended to here and in
				// doSelectAction, and they are never cleared.
				proviceListItems.add(provinces.get(i).adress_name);
				View adressitem = mInflater.inflate(R.layout.edituser_address_item, null);
				final int tag = provinces.get(i).id;
				adressitem.setTag(tag);
				adressitem.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						System.out.println("cancal  dialog");
						actInstance.doSelectAction(EditType.Edit_provice, tag);

					}
				});
				TextView textView = (TextView) adressitem.findViewById(R.id.address);
				String contentString = provinces.get(i).adress_name;
				textView.setText(contentString);
				LinearLayout linear = (LinearLayout) layout.findViewById(R.id.LinearLayoutProvice);
				linear.addView(adressitem);

			}

			List<DBAddress.MYADRESS> citys = new ArrayList<DBAddress.MYADRESS>();
			// When no province has been chosen yet, the city column is filled with the cities of
			// province id 5. Tapping one of those cities still only shows the toast in
			// doSelectAction, because home_province stays 0.
			if (home_province == 0)
			{
				citys = ((EditUserInfoActivity) context).addressManage.getCity(5);
			} else
			{
				citys = ((EditUserInfoActivity) context).addressManage.getCity(home_province);
			}

			for (int i = 0; i < citys.size(); i++)
			{
				cityListItems.add(citys.get(i).adress_name);
				View adressitem = mInflater.inflate(R.layout.edituser_address_item, null);
				final int tag = citys.get(i).id;
				adressitem.setTag(tag);
				adressitem.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						System.out.println("cancal  dialog");
						actInstance.doSelectAction(EditType.Edit_City, tag);

					}
				});
				TextView textView = (TextView) adressitem.findViewById(R.id.address);
				String contentString = citys.get(i).adress_name;
				textView.setText(contentString);
				LinearLayout linear = (LinearLayout) layout.findViewById(R.id.LinearLayoutCity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linear.addView(adressitem, params);

			}

		} else if (editType == EditType.Edit_Intestinal)
		{
			View layout = mInflater.inflate(R.layout.edituser_intestinal, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The grid uses 20 views: tags "1".."18" are option images, 19 is the cancel button
			// and 20 is the confirm button. Buttons 19 and 20 are found by id because they have no
			// numeric tag.
			for (int i = 1; i <= 20; i++)
			{
				final int tag = i;
				View view;
				if (i == 19)
				{
					view = layout.findViewById(R.id.buttonCancel);
				} else if (i == 20)
				{
					view = layout.findViewById(R.id.buttonComfirm);
				} else
				{
					view = layout.findViewWithTag(i + "");
				}

				// This pre-ticks each option whose id is already in the shared list. The tag < 19
				// guard keeps the two buttons from being cast to ImageView.
				for (int j = 0; j < InteatinalIdList.size(); j++)
				{
					if (tag == InteatinalIdList.get(j) && tag < 19)
					{
						((ImageView) view).setImageResource(R.drawable.tick_1);
					}
				}
				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (tag == 19)
						{
							actInstance.doCancel(v);
						} else if (tag == 20)
						{
							actInstance.doComfirmInteatinal(v);
						} else
						{
							actInstance.doSelectInteatinal(v);
						}
					}
				});

			}
		} else if (editType == EditType.Edit_Characteristic)
		{
			View layout = mInflater.inflate(R.layout.edituser_characteristic, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// This is the same 20-view scheme as the hobby grid, backed by CharacteristicIdList
			// and confirmed through doComfirmCharacteristic.
			for (int i = 1; i <= 20; i++)
			{
				View view;
				if (i == 19)
				{
					view = layout.findViewById(R.id.buttonCancel);
				} else if (i == 20)
				{
					view = layout.findViewById(R.id.buttonComfirm);
				} else
				{
					view = layout.findViewWithTag(i + "");
				}
				final int tag = i;
				for (int j = 0; j < CharacteristicIdList.size(); j++)
				{
					if (tag == CharacteristicIdList.get(j) && tag < 19)
					{
						((ImageView) view).setImageResource(R.drawable.tick_1);
					}
				}
				view.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (tag == 19)
						{
							actInstance.doCancel(v);
						} else if (tag == 20)
						{
							actInstance.doComfirmCharacteristic(v);
						} else
						{
							actInstance.doSelectCharacteristic(v);
						}
					}
				});

			}

		} else
		{

			// Every remaining type, such as education, height, job or income, uses the scrolling
			// option list, which is filled in order with the rows from getListContent.
			View layout = mInflater.inflate(R.layout.edituser_list, null);
			this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			View btnCancel = layout.findViewById(R.id.edituser_cancelbutton);
			btnCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					System.out.println("cancal  dialog");
					actInstance.dismiss();
				}
			});
			LinearLayout linear = (LinearLayout) layout.findViewById(R.id.LinearLayoutSrc);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					120);
			params.weight = 1.0f;

			List<View> dataList = getListContent(type);
			for (int i = 0; i < dataList.size(); i++)

			{
				linear.addView(dataList.get(i));
			}

		}
	}

	/**
	 * Maps an option index to its display label for each list type. Each switch falls to a default
	 * label for unknown indices, and types without a case return the initial empty string. Height
	 * and weight are computed rather than looked up: index 19 gives "170CM" (19 + 151) and "60公斤"
	 * (19 + 41).
	 */
	public static String getDataString(EditType type, int i)
	{
		String contentString = "";
		switch (type)
		{
			case Edit_Edu:
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "初中及以下";
						break;
					case 2:
						contentString = "高中及中专";
						break;
					case 3:
						contentString = "大专";
						break;
					case 4:
						contentString = "本科";
						break;
					case 5:
						contentString = "硕士及以上";
						break;
					default:
						contentString = "未知";
						break;
				}
				break;
			case Edit_Height:
				contentString = i + 151 + "CM";
				break;
			case Edit_Weight:
				contentString = i + 41 + "公斤";
				break;
			case Edit_Blood:
				switch (i)
				{
					case 0:
						contentString = "未选择血型";
						break;
					case 1:
						contentString = "A型血";
						break;
					case 2:
						contentString = "B型血";
						break;
					case 3:
						contentString = "AB型血";
						break;
					case 4:
						contentString = "O型血";
						break;
					default:
						contentString = "未知型血";
						break;
				}
				break;
			case Edit_Job:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "在校学生";
						break;
					case 2:
						contentString = "军人";
						break;
					case 3:
						contentString = "私营业主";
						break;
					case 4:
						contentString = "企业职工";
						break;
					case 5:
						contentString = "农业劳动者";
						break;
					case 6:
						contentString = "政府机关及事业单位工作者";
						break;
					case 7:
						contentString = "其他";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_Income:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "<2000元";
						break;
					case 2:
						contentString = "2000-5000元";
						break;
					case 3:
						contentString = "5000-10000元";
						break;
					case 4:
						contentString = "10000元-20000元";
						break;
					case 5:
						contentString = "20000以上元";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_Charm:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "笑容";
						break;
					case 2:
						contentString = "眉毛";
						break;
					case 3:
						contentString = "眼睛";
						break;
					case 4:
						contentString = "头发";
						break;
					case 5:
						contentString = "鼻梁";
						break;
					case 6:
						contentString = "嘴唇";
						break;
					case 7:
						contentString = "嘴巴";
						break;
					case 8:
						contentString = "牙齿";
						break;
					case 9:
						contentString = "颈部";
						break;
					case 10:
						contentString = "耳朵";
						break;
					case 11:
						contentString = "手";
						break;
					case 12:
						contentString = "胳膊";
						break;
					case 13:
						contentString = "胸部";
						break;
					case 14:
						contentString = "腰部";
						break;
					case 15:
						contentString = "脚";
						break;
					case 16:
						contentString = "腿";
						break;
					case 17:
						contentString = "臀部";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_House:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "已购房";
						break;
					case 2:
						contentString = "与父母同住";
						break;
					case 3:
						contentString = "租房";
						break;
					case 4:
						contentString = "其他";
						break;

					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_Car:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "有车";
						break;
					case 2:
						contentString = "没车";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_DistaceLove:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "能";
						break;
					case 2:
						contentString = "看情况";
						break;
					case 3:
						contentString = "不能";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_LoveType:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "成熟魅力";
						break;
					case 2:
						contentString = "落落大方";
						break;
					case 3:
						contentString = "眉清目秀";
						break;
					case 4:
						contentString = "性感妩媚";
						break;
					case 5:
						contentString = "善解人意";
						break;
					case 6:
						contentString = "雍容华贵";
						break;
					case 7:
						contentString = "活泼开朗";
						break;
					case 8:
						contentString = "娇小可爱";
						break;
					case 9:
						contentString = "温柔体贴";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_SexAction:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "愿意";
						break;
					case 2:
						contentString = "看情况";
						break;
					case 3:
						contentString = "不愿意";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_Parent:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "能";
						break;
					case 2:
						contentString = "看情况";
						break;
					case 3:
						contentString = "不能";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_Child:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "想";
						break;
					case 2:
						contentString = "不想";
						break;
					case 3:
						contentString = "还没想好";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_Marrey:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "已婚";
						break;
					case 2:
						contentString = "未婚";
						break;
					case 3:
						contentString = "离异";
						break;
					case 4:
						contentString = "丧偶";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
			case Edit_star:
			{
				switch (i)
				{
					case 0:
						contentString = "未选择";
						break;
					case 1:
						contentString = "白羊座";
						break;
					case 2:
						contentString = "金牛座";
						break;
					case 3:
						contentString = "双子座";
						break;
					case 4:
						contentString = "巨蟹座";
						break;
					case 5:
						contentString = "狮子座";
						break;
					case 6:
						contentString = "处女座";
						break;
					case 7:
						contentString = "天秤座";
						break;
					case 8:
						contentString = "天蝎座";
						break;
					case 9:
						contentString = "射手座";
						break;
					case 10:
						contentString = "摩羯座";
						break;
					case 11:
						contentString = "水瓶座";
						break;
					case 12:
						contentString = "双鱼座";
						break;
					default:
						contentString = "未知";
						break;
				}
			}
				break;
		}

		return contentString;
	}

	/**
	 * This is the central click handler. Save, list and option picks update the activity and then
	 * reach the dismiss at the end. Province and city picks return early so the address dialog
	 * stays open. Birthday, address, hobby and personality types do nothing here and only dismiss,
	 * because their own confirm handlers do the writing.
	 */
	public void doSelectAction(EditType type, int tag)
	{
		System.out.println("选择类型:" + type + "选择tag:" + tag);
		if (type == EditType.Edit_Save)
		{
			if (tag == 1)
			{
				System.out.println("保存取消");
			} else
			{
				System.out.println("确定保存");
				((EditUserInfoActivity) context).saveModify();
			}
		} else if (type == EditType.Edit_provice)
		{
			// Re-tapping the current province does nothing, so the chosen city is kept. A new
			// province resets the city to 0 so that a city from the previous province cannot
			// remain selected.
			if (home_province != tag)
			{
				home_province = tag;
				home_city = 0;

				// This method does not hold the layout from addContent, so it finds the city
				// column through getRootView.
				LinearLayout layout = (LinearLayout) this.actInstance.getRootView().findViewById(R.id.LinearLayoutCity);
				layout.removeAllViews();
				List<DBAddress.MYADRESS> citys = ((EditUserInfoActivity) context).addressManage.getCity(home_province);

				for (int i = 0; i < citys.size(); i++)
				{
					cityListItems.add(citys.get(i).adress_name);
					View adressitem = mInflater.inflate(R.layout.edituser_address_item, null);
					final int citytag = citys.get(i).id;
					adressitem.setTag(citytag);
					adressitem.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							System.out.println("cancal  dialog");
							actInstance.doSelectAction(EditType.Edit_City, citytag);

						}
					});
					TextView textView = (TextView) adressitem.findViewById(R.id.address);
					String contentString = citys.get(i).adress_name;
					textView.setText(contentString);
					// View.findViewById matches the view itself when the id is its own, so this
					// returns the same LinearLayoutCity container that was cleared above.
					LinearLayout linear = (LinearLayout) layout.findViewById(R.id.LinearLayoutCity);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					linear.addView(adressitem, params);

				}
			}
			// province and city picks keep the dialog open
			return;
		} else if (type == EditType.Edit_City)
		{
			// A city is accepted only after a province is chosen. Otherwise a toast asks for the
			// province and home_city stays unchanged.
			if (home_province == 0)
			{
				ToastUtil.showToast(context, "请先选择省份");
			} else
			{
				home_city = tag;
			}
			return;
		} else if (type == EditType.Edit_Brithday || type == EditType.Edit_Adrres || type == EditType.Edit_Intestinal
				|| type == EditType.Edit_Characteristic)
		{

		} else
		{
			System.out.println("编辑某项内容" + getDataString(type, tag));
			// The list index becomes the stored value. Height and weight add the same offsets
			// getDataString uses, so tag 19 stores height 170, which matches the "170CM" row the
			// user tapped.
			switch (type)
			{
				case Edit_Edu:
					((EditUserInfoActivity) context).userdata.education_typeid = tag;
					break;
				case Edit_Height:
					((EditUserInfoActivity) context).userdata.height = tag + 151;
					break;
				case Edit_Weight:
					((EditUserInfoActivity) context).userdata.weight = tag + 41;
					break;
				case Edit_Blood:
					((EditUserInfoActivity) context).userdata.blood_typeid = tag;
					break;
				case Edit_Job:
					((EditUserInfoActivity) context).userdata.occupation_typeid = tag;
					break;
				case Edit_Income:
					((EditUserInfoActivity) context).userdata.monthly_income_typeid = tag;
					break;
				case Edit_Charm:
					((EditUserInfoActivity) context).userdata.attractive_part_typeid = tag;
					break;
				case Edit_House:
					((EditUserInfoActivity) context).userdata.house_typeid = tag;
					break;
				case Edit_Car:
					((EditUserInfoActivity) context).userdata.car_typeid = tag;
					break;
				case Edit_DistaceLove:
					((EditUserInfoActivity) context).userdata.distance_love_typeid = tag;
					break;
				case Edit_LoveType:
					((EditUserInfoActivity) context).userdata.lovetype_typeid = tag;
					break;
				case Edit_SexAction:
					((EditUserInfoActivity) context).userdata.premarital_sex_typeid = tag;
					break;
				case Edit_Parent:
					((EditUserInfoActivity) context).userdata.livewith_parents_typeid = tag;
					break;
				case Edit_Child:
					((EditUserInfoActivity) context).userdata.want_children_typeid = tag;
					break;
				case Edit_Marrey:
					((EditUserInfoActivity) context).userdata.marital_status_typeid = tag;
					break;
			}

			// Job rows were labelled from UserInfo.getOccupation with 1-based ids, so the reported
			// text comes from the same source. That keeps it matching the tapped row instead of
			// getDataString's job labels.
			if (type == EditType.Edit_Job)
			{
				((EditUserInfoActivity) context).doModifyEidt(type, UserInfo.getOccupation(tag), tag, buttonTag);
			} else
			{
				((EditUserInfoActivity) context).doModifyEidt(type, getDataString(type, tag), tag, buttonTag);
			}

		}

		this.dismiss();

	}

	/**
	 * Toggles one hobby image. A tag already in the list is removed and its image reset to tick.
	 * Otherwise the first 0 entry, if any, is removed and the tag is appended with tick_1. For
	 * example, a list of [0] becomes [3] after tapping option 3.
	 */
	public void doSelectInteatinal(View v)
	{
		System.out.println("doSelectInteatinal");
		// The grid's tags are Strings in the layout, so they are parsed here. This is also why
		// addContent looks these views up with i + "".
		int tag = Integer.parseInt((String) v.getTag());
		ImageView imgImageView = (ImageView) v;
		System.out.println("doSelectInteatinal tag:" + tag);
		boolean haveSelect = false;
		for (int i = 0; i < InteatinalIdList.size(); i++)
		{
			// The Integer element is unboxed for the comparison, and remove(i) removes by
			// position, which is correct because i is an int index.
			if (tag == InteatinalIdList.get(i))
			{
				haveSelect = true;
				InteatinalIdList.remove(i);
				imgImageView.setImageResource(R.drawable.tick);
				break;
			}
		}
		if (haveSelect == false)
		{
			for (int i = 0; i < InteatinalIdList.size(); i++)
			{
				if (InteatinalIdList.get(i) == 0)
				{
					InteatinalIdList.remove(i);
					break;
				}
			}

			InteatinalIdList.add(tag);
			imgImageView.setImageResource(R.drawable.tick_1);

			imgImageView.setImageResource(R.drawable.tick_1);

		}
	}

	/**
	 * Applies the same toggle rules as doSelectInteatinal, acting on CharacteristicIdList.
	 */
	public void doSelectCharacteristic(View v)
	{
		System.out.println("doSelectCharacteristic");
		int tag = Integer.parseInt((String) v.getTag());
		System.out.println("doSelectCharacteristic tag:" + tag);
		ImageView imgImageView = (ImageView) v;
		boolean haveSelect = false;
		for (int i = 0; i < CharacteristicIdList.size(); i++)
		{
			if (tag == CharacteristicIdList.get(i))
			{
				haveSelect = true;
				CharacteristicIdList.remove(i);
				imgImageView.setImageResource(R.drawable.tick);
				break;
			}
		}
		if (haveSelect == false)
		{
			for (int i = 0; i < CharacteristicIdList.size(); i++)
			{
				if (CharacteristicIdList.get(i) == 0)
				{
					CharacteristicIdList.remove(i);
					break;
				}
			}

			CharacteristicIdList.add(tag);
			imgImageView.setImageResource(R.drawable.tick_1);

			imgImageView.setImageResource(R.drawable.tick_1);

		}
	}

	public void doCancel(View v)
	{
		System.out.println("doCancel");
		actInstance.dismiss();
	}

	/**
	 * Joins the selected ids with "|" for storage and their hobby labels with trailing spaces for
	 * display. For example, [3, 7] stores hobbies "3|7". An empty list stores "" and reports an
	 * empty label.
	 */
	public void doComfirmInteatinal(View v)
	{
		System.out.println("doComfirmInteatinal");

		String hobi = "";
		String Inteatinal = "";
		for (int i = 0; i < InteatinalIdList.size(); i++)
		{

			int tag = InteatinalIdList.get(i);
			hobi = hobi + ((EditUserInfoActivity) context).userdata.getHobbie(tag) + " ";
			if (i == 0)
			{
				Inteatinal = Inteatinal + tag;
			} else
			{
				Inteatinal = Inteatinal + "|" + tag;
			}
		}
		((EditUserInfoActivity) context).userdata.hobbies = Inteatinal;

		((EditUserInfoActivity) context).doModifyEidt(EditType.Edit_Intestinal, hobi, 0, buttonTag);
		actInstance.dismiss();
	}

	/**
	 * Builds the personality string the same way: ids joined by "|" into userdata.personality,
	 * with labels separated by spaces for display.
	 */
	public void doComfirmCharacteristic(View v)
	{
		System.out.println("doComfirmCharacteristic");

		String person = "";
		String Characteristic = "";
		for (int i = 0; i < CharacteristicIdList.size(); i++)
		{
			int tag = CharacteristicIdList.get(i);
			person = person + ((EditUserInfoActivity) context).userdata.getPersonality(tag) + " ";
			if (i == 0)
			{
				Characteristic = Characteristic + tag;
			} else
			{
				Characteristic = Characteristic + "|" + tag;
			}
		}
		((EditUserInfoActivity) context).userdata.personality = Characteristic;

		((EditUserInfoActivity) context).doModifyEidt(EditType.Edit_Characteristic, person, 0, buttonTag);
		actInstance.dismiss();

	}

	public void doCancelBrithday(View v)
	{
		actInstance.dismiss();
	}

	public void doCancelAdrress(View v)
	{
		actInstance.dismiss();
	}

	/**
	 * Writes the birthday parts copied from the activity in addContent: the stored form uses "|"
	 * and the displayed form uses spaces, as in "1990|5|9" and "1990 5 9" for those parts.
	 */
	public void doComfirmBrithday(View v)
	{
		((EditUserInfoActivity) context).yearTemp = yearTemp;
		((EditUserInfoActivity) context).monthTemp = monthTemp;
		((EditUserInfoActivity) context).dayTemp = dayTemp;
		((EditUserInfoActivity) context).userdata.birthday = yearTemp + "|" + monthTemp + "|" + dayTemp;
		String birthday = yearTemp + " " + monthTemp + " " + dayTemp;
		((EditUserInfoActivity) context).doModifyEidt(EditType.Edit_Brithday, birthday, 0, buttonTag);
		this.actInstance.dismiss();
	}

	/**
	 * Performs the same write as the address set button: the working province and city go into
	 * userdata, and the concatenated names are reported.
	 */
	public void doComfirmAdrress(View v)
	{
		((EditUserInfoActivity) context).userdata.home_province = home_province;
		((EditUserInfoActivity) context).userdata.home_city = home_city;
		String adrr = ((EditUserInfoActivity) context).getProvince(home_province)
				+ "" + ((EditUserInfoActivity) context).getCity(home_city);
		((EditUserInfoActivity) context).doModifyEidt(EditType.Edit_Adrres, adrr, 0, buttonTag);
		actInstance.dismiss();
	}

	/**
	 * Looks up the logged-in user's image whose imageid equals buttonTag and takes its compressed
	 * URL. If several match, the last one wins. If none match, an empty URL is passed to
	 * SetHeadImage.
	 */
	public void doSetHeadPhoto(View v)
	{
		String url = "";
		UserInfo curUserInfo = XHCApplication.getInstance().getLoginUser();
		for (int i = 0; i < curUserInfo.imagelist.size(); i++)
		{
			if (buttonTag == curUserInfo.imagelist.get(i).imageid)
			{
				url = curUserInfo.imagelist.get(i).compress_image_url;
			}
		}

		((EditUserInfoActivity) context).SetHeadImage(buttonTag, url);
		actInstance.dismiss();
	}

	public void doDeletePhoto(View v)
	{
		((EditUserInfoActivity) context).DeleteImage(buttonTag);
		actInstance.dismiss();
	}

	public DatePicker datePicker = null;
	/**
	 * A value of 0 means no province or city is selected. doSelectAction relies on this to block
	 * city picks and to reset the city.
	 */
	public int home_province = 0;
	public int home_city = 0;
	public ProviceAdapter proviceAdapter;
	public CityAdapter cityAdapter;
	public List<String> proviceListItems = new ArrayList<String>();
	public List<String> cityListItems = new ArrayList<String>();


	/**
	 * This is the intended way to obtain the dialog, because create runs addContent, which every
	 * handler depends on for its inflater, type and copied state.
	 */
	public static class Builder
	{
		public Context context;
		public LayoutInflater mInflater;

		public Builder(Context context)
		{
			this.context = context;
		}

		public EditUserDialog create(EditType type, int btnTag)
		{
			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is built with the EidtDialog style and filled immediately, so the caller
			// only needs to show it.
			EditUserDialog dialog = new EditUserDialog(context, R.style.EidtDialog);
			dialog.addContent(type, btnTag);

			return dialog;
		}

	}

	/**
	 * Saves the date picked in the DatePicker. Both DatePicker and Calendar use 0-based months,
	 * and the format prints 1-based two-digit months: a pick of 1990, month index 4, day 9 stores
	 * "1990|05|09".
	 */
	public void onDateChange()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		SimpleDateFormat jsonDateSDF = new SimpleDateFormat("yyyy|MM|dd");
		String dateStr = jsonDateSDF.format(calendar.getTime());
		((EditUserInfoActivity) context).userdata.birthday = dateStr;
		// The display text comes from userdata.getBirthday applied to the stored "yyyy|MM|dd"
		// string, and it is reported to the activity before dismissing.
		String birthday = ((EditUserInfoActivity) context).userdata.getBirthday(dateStr);
		Log.d("dateStr:", dateStr);
		Log.d("birthday:", birthday);
		((EditUserInfoActivity) context).doModifyEidt(EditType.Edit_Brithday, birthday, 0, buttonTag);
		this.actInstance.dismiss();

	}

	public AdapterView.OnItemClickListener proviceLister = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

		}
	};

	public AdapterView.OnItemClickListener CityLister = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		}
	};

	
	/**
	 * Returns the first child of the dialog's content frame, which is the layout that addContent
	 * added with addContentView.
	 */
	public View getRootView()  
    {  
        return ((ViewGroup) this.actInstance.findViewById(android.R.id.content)).getChildAt(0);  
    }
	
	/**
	 * Fixes a ListView's height to fit all its rows, so it does not need to scroll inside another
	 * scrolling container. For example, three rows of 40px with a 2px divider give 3 × 40 + 2 × 2
	 * = 124px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)  
    {  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null)  
        {  
            // pre-condition  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++)  
        {  
            View listItem = listAdapter.getView(i, null, listView);  
            // Measuring with a 0 spec means UNSPECIFIED, so each row reports its natural height
            // rather than a height constrained by the list.
            listItem.measure(0, 0); // UNSPECIFIED measure specs  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }  

}
