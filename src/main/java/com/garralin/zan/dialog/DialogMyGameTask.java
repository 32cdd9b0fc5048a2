/*
 * Lists the user's game tasks from the local database and refreshes them from the server each time
 * the dialog is shown. onCreate wires the close button and builds the adapter over the rows
 * DbUtils reads, but only when DbUtils.INSTANCE() is non-null. show then sends a TaskList request.
 * A reply with ret 0 replaces the rows, sets the static is_show flag and queues the new rows to be
 * saved back.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.GameMyTaskAdapter;
import com.garralin.zan.bean.GameTaskInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpDDZBase;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogMyGameTask extends Dialog {
	protected Context context;
	ListView gametask_list;
	/**
	 * Because it is static, it keeps the last reply's value across all instances. It is true when
	 * if_coin_get is 0.
	 */
	public static boolean is_show = false;
	protected List<GameTaskInfo> gameTaskInfos;
	protected UserInfo userInfo;
	protected GameMyTaskAdapter gameTaskAapter;

	public DialogMyGameTask(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		gameTaskInfos = new ArrayList<GameTaskInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_task);
		setCanceledOnTouchOutside(false);
		if(DbUtils.INSTANCE() != null){
			init();
			initContent();
		}
	}

	protected void init() {
		Button close_btn = (Button) findViewById(R.id.iv_title_exit);
		close_btn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
	}

	protected void initContent() {
		try {
			gameTaskInfos = DbUtils.INSTANCE().findAll(GameTaskInfo.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// A DbException leaves the empty list the constructor made, and a null result is replaced
		// here, so the adapter always gets a list.
		if (gameTaskInfos == null) {
			gameTaskInfos = new ArrayList<GameTaskInfo>();
		}
		gameTaskAapter = new GameMyTaskAdapter(context, gameTaskInfos);
		gametask_list = (ListView) findViewById(R.id.gametask_list);
		gametask_list.setAdapter(gameTaskAapter);
	}

	@Override
	public void show() {
		// Dialog.show runs onCreate on the first call, so the views and adapter exist before the
		// request is sent, as long as DbUtils was available.
		super.show();
		upGameTask();
	}

	private void upGameTask() {
		userInfo = XHCApplication.getInstance().getLoginUser();
		HttpDDZBase taskListRequest = new HttpDDZBase() {
			@Override
			protected void onPostExecute(String result) {
				if (result != null && !result.isEmpty()) {
					System.out.println("result" + result);
					TaskInfo taskInfo;
					try {
						Gson gson = new Gson();
						taskInfo = gson.fromJson(result, TaskInfo.class);
						if (taskInfo != null && taskInfo.ret == 0
								&& taskInfo.data != null
								&& taskInfo.data.tasklist != null) {
							// The list is cleared and refilled in place, so it stays the same
							// object that initContent passed to the adapter before
							// notifyDataSetChanged.
							gameTaskInfos.clear();
							for (TaskInfo.TaskList.Task task : taskInfo.data.tasklist) {
								GameTaskInfo gameTaskInfo = new GameTaskInfo();
								gameTaskInfo.id = task.id;
								gameTaskInfo.top_text = task.name;
								// Only a process of exactly 1 counts as done, so 0.5 gives ING. At
								// 1, if_get_reward 1 gives GIVE and any other value gives COMPETE.
								if(task.process != 1){
									gameTaskInfo.state = GameTaskInfo.GAME_TASK_STATE_ING;// 未完成
								}else{
									if(task.if_get_reward == 1){
										gameTaskInfo.state = GameTaskInfo.GAME_TASK_STATE_GIVE;
									}else{
										gameTaskInfo.state = GameTaskInfo.GAME_TASK_STATE_COMPETE;
									}
								}
								gameTaskInfo.getmoney = task.award;
								// The award is appended to the label, so an award of 200 reads
								// "奖励金币200".
								gameTaskInfo.bottom_text = "奖励金币"
										+ task.award;
								gameTaskInfos.add(gameTaskInfo);
								
							}
							is_show = taskInfo.data.if_coin_get == 0;
							gameTaskAapter.notifyDataSetChanged();
							
							// The refreshed rows are stored off the main thread. A copy of the rows
							// the adapter shows is saved.
							final List<GameTaskInfo> rowsToSave = new ArrayList<GameTaskInfo>(gameTaskInfos);
							ExecuteTask executeTask = new ExecuteTask() {
								
								@Override
								public Object onDo() {
									try {
										DbUtils.INSTANCE().saveOrUpdateAll(rowsToSave);
									} catch (Exception e) {
										e.printStackTrace();
									}
									return null;
								}
							};
							AsyncPool.getInstance().addTask(executeTask);
						}

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected String getAction() {
				return "TaskList";
			}

			@Override
			public Map<String, String> getParam() {
				return null;
			}
		};
		taskListRequest.execute();
	}

	protected static class TaskInfo {
		public int ret;
		public String desc = "";
		/**
		 * Gson keeps these defaults when a key is absent, so data and tasklist stay non-null
		 * unless the reply sets them to null.
		 */
		public TaskList data = new TaskList();

		public static class TaskList {
			public int is_reg = 0;
			public List<Task> tasklist = new ArrayList<Task>();
			public int if_coin_get = 0;
			// 0 表示今日可领取 1表示今日已领取

			public static class Task {
				public int id;
				public String name = "";
				public float process;
				public int award;
				public int if_get_reward;
			}
		}

	}

}
