/*
 * Wraps a DbUtils handle over an address database of province and city rows, and turns lookups
 * into names, ids or id/name pairs. The static helpers choose a storage directory and copy the
 * bundled "City" asset into a file at a given path. The instance methods query the handle that
 * DbUtils.create opened from a path and a name. Every lookup catches DbException, prints it and
 * falls back to "", 0 or an empty list, so callers cannot tell a failed query from a missing row.
 */
package com.garralin.zan.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.util.DbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBAddress {
	Context           context;
	 /**
	  * Stays null if DbUtils.create returns null; the constructor only logs that case, and every
	  * lookup dereferences db.
	  */
	 DbUtils db=null;
	 public DBAddress(final Context context,String dbpath,String dbname) {
		 System.out.println("DBAddress():" + dbpath+"  dbname:"+dbname);
		 this.context = context;
		 db = DbUtils.create(context,dbpath,dbname);
		 if(db==null)
		 {
			 System.out.println("db==null");
		 }
	}
	/**
	 * Calls the constructor between two log lines and adds nothing else.
	 */
	public static DBAddress create(final Context context, String dbpath, String dbname) {
		System.out.println("DBAddress create()");
		DBAddress dbAddress = new DBAddress(context, dbpath, dbname);
		System.out.println("DBAddress over");
		return dbAddress;
	}
	// 获取地址数据库文件夹路径，用于移动地址数据库表到该目录
	public static String getAddressDBPath(Context context) {
		System.out.println("getAddressDBPath");
		// External storage is used only when its state is exactly MEDIA_MOUNTED; otherwise the
		// internal files directory is used. Both paths end with "/", as the callers join the file
		// name straight on.
		String sdStatus = Environment.getExternalStorageState();
		String path = new String();
		System.out.println("app 路径:"
				+ context.getApplicationContext().getFilesDir()
						.getAbsolutePath());
		System.out.println("app 路径:"
				+ Environment.getExternalStorageDirectory()
				+ "/com.garralin.chatim.info/file/");
		System.out.println("assets 路径:" + context.getAssets().getLocales());
		// 防止SD卡不存在时，创建出错,
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			// 如果SD卡不存在或无法使用，则使用应用内部的 files 目录
			Log.v("TestFile", "SD card is not avaiable/writeable right now.");
			path = context.getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/";
		} else {
			path = Environment.getExternalStorageDirectory()
					+ "/com.garralin.chatim.info/file/";
		}
		// mkdirs also creates missing parent directories; its result is ignored, so the path is
		// returned either way.
		File fileTemp = new File(path);
		if (!fileTemp.exists()) {
			fileTemp.mkdirs();
		}
		System.out.println("getAddressDBPath:" + path);
		return path;
	}
	/**
	 * 
	 * @param filePathName
	 *            移动后的路径+文件名
	 */
	public static void copyAddressDBToSD(Activity activity,String filePathName)// 转移文件，从assets目录复制到指定目录()
			throws IOException {
		System.out.println("copyAddressDBToSD:" + filePathName);
		// Opening the output creates or truncates the target file before the asset is read.
		OutputStream myOutput = new FileOutputStream(filePathName);
		// 要复制的文件目录
		InputStream myInput = activity.getAssets().open("City");
		// 读取文件内容
		byte[] buffer = new byte[1024];
		// read returns -1 at end of stream, which ends the loop; for example, a 2500-byte asset is
		// written as 1024, 1024 and 452 bytes.
		int length = myInput.read(buffer);
		while (length > 0) {
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}
		myOutput.flush();
		myInput.close();
		myOutput.close();
		System.out.println("copyAddressDBToSD over");
	}
	public String getProvinceById(int province_id)
	{
		String string="";
		province  temp=null;
		try {
			// Looks up by primary key; a missing row or a DbException leaves temp null, and the
			// result stays "".
			temp=db.findById(province.class, province_id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(temp!=null)
			string=temp.name;
		System.err.println("getProvinceById:"+string);
		return string;
	}
	public String getCityById(int city_id)
	{
		String string="";
		city temp=null;
		try {
			temp=db.findById(city.class, city_id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(temp!=null)
			string=temp.name;
		System.err.println("getCityById:"+string);
		return string;
	}
	/**
	 * Copies each province row's id and name into a MYADRESS; the result is an empty list, not
	 * null, when the query fails or returns null.
	 */
	public List<MYADRESS> getAllProvince()
	{
		System.out.println("new  ArrayList");
		List<province> list =null;
		try {
			System.out.println("findAll");
			list = db.findAll(province.class);
			if(list==null)
			{
				System.out.println("list==null");
			}
			System.out.println("findAll over");
		} catch (DbException e) {
			System.out.println("DbException");
			e.printStackTrace();
		}
		List<MYADRESS> temps = new ArrayList<MYADRESS>();
		if(list!=null)
		{
			int imax = list.size();
			for (int i = 0; i < imax; i++) {
				MYADRESS temp = new MYADRESS(); 
				temp.id =list.get(i).id; 
				temp.adress_name= list.get(i).name;
				temps.add(temp);
				System.out.println("id:"+temp.id+"name:"+temp.adress_name);
			}
		}
		return temps;
	}
	public List<MYADRESS> getCity(int province_id)
	{

		List<city> list =null;
		try {

			// Keeps only cities whose province_id column equals the argument; no match gives an
			// empty list.
			list = db.findAll(Selector.from(city.class).where("province_id", "=", province_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<MYADRESS> temps = new ArrayList<MYADRESS>();
		if(list!=null)
		{
			int imax = list.size();
			for (int i = 0; i < imax; i++) {
				MYADRESS temp = new MYADRESS(); 
				temp.id =list.get(i).id; 
				temp.adress_name= list.get(i).name;
				temps.add(temp);
				System.out.println("id:"+temp.id+"name:"+temp.adress_name);
			}
		}
		return temps;
	}
	/**
	 * Returns the name of the city row with this id, or "" when there is no row or the query
	 * fails.
	 */
	public String getProvince(int city_id)
	{
		city temp = null;
		try {
			temp = db.findById(city.class, city_id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(temp==null)
			return "";
		System.err.println("getProvince"+temp.name);
		return temp.name;
	}
	public int getProvinceID(String name)
	{
		List<province> list =null;
		try {
			// Exact name match; when several rows match, the first row's id is used. 0 is returned
			// both for no match and for a failed query.
			list = db.findAll(Selector.from(province.class).where("name", "=", name));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if(list==null){
			return 0;
		}
		if(list.size()>0)
		{
			System.err.println("getProvinceID"+list.get(0).id);
			return list.get(0).id;
		}
			
		else
			return 0;
	}
	public int getCityID(String name)
	{
		List<city> list=null;
		try {
			// Same rule as getProvinceID, applied to the city table.
			list = db.findAll(Selector.from(city.class).where("name", "=", name));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list==null)
		{
			return 0;
		}
		
		
		if(list.size()>0){
			System.err.println("getCityID"+list.get(0).id);
			return list.get(0).id;
		}
			
		else
			return 0;
	}
	/**
	 * Id/name pair returned by getAllProvince and getCity; a static nested class, so it needs no
	 * DBAddress instance.
	 */
	public static  class MYADRESS{ 
	    public int id; 
	    public String adress_name;
	} 
}
