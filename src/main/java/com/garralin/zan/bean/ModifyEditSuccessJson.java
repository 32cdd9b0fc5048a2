/*
 * Holds the parsed result of a profile edit: ret and desc carry the status, and data carries the
 * saved profile values, most of them as numeric type ids rather than text.
 */
package com.garralin.zan.bean;

public class ModifyEditSuccessJson {
	public int ret;
	public String desc;
	public SaveModifyData data;
	/**
	 * A non-static inner class, so each instance keeps a reference to an enclosing
	 * ModifyEditSuccessJson and cannot be created with new without one.
	 */
	public class SaveModifyData{
		public int uid;
		public int age;
		public String birthday;
		public String name;
		public int sex;
		public String signature;
		public int blood_typeid;
		public int car_typeid;
		public int education_typeid;
		public int height;
		public int house_typeid;
		public int monthly_income_typeid;
		public int occupation_typeid;
		public int star_typeid;
		public int weight;
		public int distance_love_typeid;
		public int want_children_typeid;
		public int livewith_parents_typeid;
		public int lovetype_typeid;
		public int premarital_sex_typeid;
		public int marital_status_typeid;
		public int attractive_part_typeid;
		public String personality;
		public String hobbies;
		public int home_province;
		public int home_city;
	}

}
