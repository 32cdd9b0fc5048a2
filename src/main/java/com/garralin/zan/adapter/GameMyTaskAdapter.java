/*
 * Lists game tasks, shows each task's state as a label and colour, and lets the user claim the
 * reward for tasks in the give state. Binding goes through the ViewH holder, which is stored in
 * the row's tag and rebound on every getView. Tapping a claimable row disables it and sends a
 * GetReward request with the task id. On a zero ret, the shared login user's money is updated, the
 * task is marked complete, the list is refreshed and ActivityDownCoin is started with the returned
 * point value. The context must be an Activity because rows are inflated through it.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityDownCoin;
import com.garralin.zan.bean.GameTaskInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpDDZBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMyTaskAdapter extends BaseAdapter
{
	protected Context context ;
	protected List<GameTaskInfo> conTaskInfos ;
	
	public GameMyTaskAdapter(Context context, List<GameTaskInfo> contents) 
	{
		this.context=context;
		this.conTaskInfos=contents;
	}

	@Override
	public int getCount()
	{
		return conTaskInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions past the end yield null instead of throwing.
		return position>=conTaskInfos.size()?null:conTaskInfos.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{
			ViewH viewH = new ViewH() ;
			convertView = viewH.getView();
			// setView runs after getView has looked up the child views, because it writes to those
			// fields.
			viewH.setView(position) ;
			convertView.setTag(viewH) ;
		}
		else
		{
			ViewH viewH = (ViewH) convertView.getTag();
			viewH.setView(position);
		}
		
		return convertView;
	}
	
	protected  class ViewH
	{
		protected  TextView item_gametask_state;				//任务完成状态
		protected  TextView item_gametask_desc;					//任务描述
		protected  TextView item_gametask_award_num  ;			//活力、经验数目
		protected LinearLayout item_layout;
		
		public View getView()
		{
			View view = ((Activity)context).getLayoutInflater().inflate(R.layout.task_listivew_item, null) ;
			item_gametask_state = (TextView) view.findViewById(R.id.tv_gametask_state);
			item_gametask_desc=(TextView) view.findViewById(R.id.tv_task_desc) ;
			item_gametask_award_num = (TextView) view.findViewById(R.id.tv_reward_gold_num);
			
			item_layout=(LinearLayout) view.findViewById(R.id.ll_item_layout);
			return view;
		}
		
		@SuppressWarnings("deprecation")
		public void setView( final int position)
		{
			// The task is final so that the click listener and the reward request act on this same
			// list element.
			final GameTaskInfo t=conTaskInfos.get(position) ;
			item_gametask_desc.setText(t.top_text);
			item_gametask_award_num.setText(t.bottom_text);
			
			Resources res = context.getResources(); 
			// Any state other than the give and complete constants is shown as in progress.
			switch (t.state) 
			{
			case GameTaskInfo.GAME_TASK_STATE_GIVE:
				item_gametask_state.setText("领奖品");
				item_gametask_state.setTextColor(res.getColor(R.color.color_item_gametask_state_give));
				break;
			case GameTaskInfo.GAME_TASK_STATE_COMPETE:
				item_gametask_state.setText("已完成");
				item_gametask_state.setTextColor(res.getColor(R.color.color_item_gametask_state_complete));
				break;
			default:
				item_gametask_state.setText("进行中");
				item_gametask_state.setTextColor(res.getColor(R.color.color_item_gametask_state_ing));
				break;
			}
			
			// Only the give state gets a listener; other states clear clickability, so a row
			// reused from a claimable task stops responding.
			if(t.state==GameTaskInfo.GAME_TASK_STATE_GIVE)
			{
				item_layout.setClickable(true);
				item_layout.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v)
					{
						// Clicking is disabled first, so repeated taps do not send another claim
						// while the request is pending.
						v.setClickable(false);
						getAward(v, t);
					}
				});
			}else
			{
				item_layout.setClickable(false);
			}
		}
		
		/**
		 * If the response is empty, ret is non-zero or parsing fails, nothing changes and the row
		 * stays non-clickable until it is next bound.
		 */
		public void getAward(final View v,final GameTaskInfo t)
		{
			HttpDDZBase httpDDZBase=new HttpDDZBase()
			{
				@Override
				protected void onPostExecute(String result) 
				{
					if(result==null||result.isEmpty())
					{
						return;
					}
					
					try 
					{
						JSONObject jsonObject= new JSONObject(result);
						// On success, data must hold money, read as an int, and point, read as a
						// string.
						if(jsonObject.getInt("ret")==0)
						{
							JSONObject data = jsonObject.getJSONObject("data");
							UserInfo userInfo=XHCApplication.getInstance().getLoginUser();
							if(userInfo!=null)
							{
								userInfo.money = data.getInt("money");
							}
							String downcoin = data.getString("point");
							// Changing the state in the shared list and then calling
							// notifyDataSetChanged makes the row rebind as complete and
							// non-clickable.
							t.state=GameTaskInfo.GAME_TASK_STATE_COMPETE;
							v.setClickable(true);
							GameMyTaskAdapter.this.notifyDataSetChanged();
							
							Intent intent=new Intent();
							intent.setClass(context, ActivityDownCoin.class);
							intent.putExtra("downcoin", downcoin);
							
							context.startActivity(intent);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				protected String getAction()
				{
					return "GetReward";
				}

				@Override
				protected String getVer()
				{
					return "ddz";
				}

				@Override
				public Map<String, String> getParam()
				{
					HashMap<String, String> map = new HashMap<String, String>() ;
					// The task id is the only parameter this request supplies.
					map.put("taskid", String.valueOf(t.id));
					return map;
				}
			};
			httpDDZBase.execute();
		}
	}
}
