/*
 * Shows the stored message threads in a pull-to-refresh list and keeps it current from two
 * sources: a database reload on resume or pull, and live TCP messages while the fragment is
 * resumed. Both paths change lsMessage only inside Runnables posted to handler, so the list and
 * its adapter are edited on one thread. The receive listener is registered in onResume and removed
 * in onPause, so live updates arrive only between those two calls. Tapping a row opens
 * ChatActivity for that row's messageID.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.adapter.ListViewMsgAdapter;
import com.garralin.zan.bean.Message;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.receiver.TcpOnReceiveListener;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SubMessageFragment extends BaseFragment implements TcpOnReceiveListener
{

    private View rootView;
    private Activity activity;
    private PullToRefreshListView lvMsgList;
    /**
     * Backing list shared with the adapter; filled by updateMsgItemList, edited by
     * onMessageReceive and read by the click listener.
     */
    private List<Message> lsMessage = new ArrayList<Message>();

    /**
     * Null until the first database load completes; created there around lsMessage, and every
     * notify call checks it for null first.
     */
    private ListViewMsgAdapter adapter;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment; all list edits go through it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_sub_message, container, false);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads from the database on each resume, which picks up messages stored while the
        // listener was removed.
        updateMsgItemList(false);
        if (TcpService.getInstance() != null)
            TcpService.getInstance().addRecieveMsgListener(this,8);
        XHCApplication.getInstance().cancelNotification(1);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            lvMsgList = (PullToRefreshListView) activity.findViewById(R.id.msg_list_lv);
            // adapter may still be null here; updateMsgItemList sets it on the list when it is
            // first created.
            lvMsgList.setAdapter(adapter);
            lvMsgList.setOnItemClickListener(onItemClickListener);

            lvMsgList.setOnRefreshListener(new OnRefreshListener<ListView>()
            {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    // Passing true makes the posted update call onRefreshComplete, which closes
                    // the pull indicator.
                    updateMsgItemList(true);
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so no TCP callback reaches a paused fragment.
        if (TcpService.getInstance() != null)
            TcpService.getInstance().removeRecieveMsgListener(this);
    }

    // Tcp Callback
    @Override
    public boolean onMessageReceive(TcpReceiverBase tcpReceiver)
    {
        // Returns true only when a message was converted and its type is not one of the two cases
        // in the switch; if OnCovertToMsg yields null, nothing is stored, posted or broadcast and
        // false is returned.
        boolean notificationNewMsg = false;
        int msgType = tcpReceiver.GetMessageType();
        MsgDetail msgDetail = tcpReceiver.OnCovertToMsg();
        if (msgDetail != null)
        {
            // Stored before the UI update is posted, so a later database reload also contains this
            // message.
            msgDetail.insertToDB();
            final Message message = msgDetail.toMessage();
            // Runs on handler's thread. Example: with threads A, B, C listed, a message whose
            // messageID matches B replaces it at index 1 in place; a message for a new thread D is
            // inserted at index 0, giving D, A, B, C.
            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    for(int i=0; i<lsMessage.size(); i++)
                    {
                        Message msg = lsMessage.get(i);
                        if(msg.messageID == message.messageID)
                        {
                            lsMessage.set(i,message);
                            if(adapter != null)
                                adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    lsMessage.add(0, message);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });


            // Sent once per converted message with a Num of 1, whatever its type.
            Intent numTipsintent = new Intent("BROADCAST_UPDATE_MSG_TAG");
            numTipsintent.putExtra("Num",1);
            activity.sendOrderedBroadcast(numTipsintent,null);
            // The two listed types still update the list and send the broadcast, but leave
            // notificationNewMsg false.
            switch (msgType)
            {
                case MsgDetail.MESSAGE_TYPE_RECIEVE_INVITEDANSWER:
                case MsgDetail.MESSAGE_TYPE_RECEIVE_PK_CONFIRN_TO_GAME:
                    break;
                default:
                    notificationNewMsg = true;
                    break;
            }

        }
        return notificationNewMsg;
    }

    /**
     * isManual is true only for a pull-to-refresh, so only that path closes the refresh indicator.
     */
    public void updateMsgItemList(final boolean isManual) {
        ExecuteTask executeTask = new ExecuteTask() {

            @Override
            public Object onDo() {
                // The query runs on an AsyncPool worker; its result reaches lsMessage only inside
                // the posted Runnable.
                try {
                    if (DbUtils.INSTANCE() != null) {
                        final List<Message> tempMessages = DbUtils
                                .INSTANCE()
                                .findAll(
                                        Selector.from(Message.class).orderBy(
                                                "messageTime", true));
                        if (tempMessages != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Skips the update when the list view is not yet set, leaving
                                    // lsMessage unchanged.
                                    if(lvMsgList != null){
                                        // Clear followed by addAll replaces the whole contents
                                        // with the query result, in the query's order.
                                        lsMessage.clear();
                                        lsMessage.addAll(tempMessages);
                                        if (adapter == null) {
                                            adapter = new ListViewMsgAdapter(
                                                    activity, lsMessage);
                                            lvMsgList.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        if (isManual) {
                                            lvMsgList.onRefreshComplete();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        };
        AsyncPool.getInstance().addTask(executeTask);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The click position runs one ahead of the lsMessage index, so position 1 maps to the
            // first message.
            Message message = lsMessage.get(position - 1);
            Intent intent = new Intent(activity, ChatActivity.class);
            // The thread's messageID travels as the UID extra.
            intent.putExtra("UID", message.messageID);
            startActivity(intent);
        }
    };

}
