/*
 * Holds a list of payment records, each with an id, a uid, an rmb amount and a creation time. The
 * constructor starts the list as an empty ArrayList.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;
import java.util.List;

public class PayRecordsInfo {

	public static class PayRecordInfo{
		public int id;
		public int uid;
		public int rmb;
		public long create_time;
		public PayRecordInfo(){
			id=0;
			uid=0;
			rmb=0;
			create_time=0;
		}
	}
	public List<PayRecordInfo> payrecords;
	
	public PayRecordsInfo(){
		payrecords=new ArrayList<PayRecordInfo>();
	}
}
