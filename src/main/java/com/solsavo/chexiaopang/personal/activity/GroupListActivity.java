/*
 * Lists locally stored chat groups in two tabs: type 1 groups sorted by pinyin index with a side
 * index bar, and type 2 groups in stored order. loadGroups picks which tab to fill from the radio
 * state. RefreshGroupsTask reloads the chat SDK caches, fetches groups changed since the DAO's
 * update stamp, saves them, and reloads the current tab. JoinGroupTask checks the server's
 * joined-group list before joining and reports a numeric outcome. Both tasks open a loading dialog
 * in onPreExecute and close it on the UI thread when they finish.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solsavo.chexiaopang.db.ChatGroupDao;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.GroupAreaAdapter;
import com.solsavo.chexiaopang.personal.adapter.GroupServiceAdapter;
import com.solsavo.chexiaopang.personal.widget.SideBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupListActivity extends BaseActivity{
	RadioGroup columnGroup;
	RadioButton areaRadio;
	RadioButton serviceRadio;
	RelativeLayout areaLayout;
	RelativeLayout serviceLayout;
	ListView areaList;
	ListView serviceList;
	GroupAreaAdapter areaAdapter;
	GroupServiceAdapter serviceAdapter;
	SideBar sideBar;
	UserInfoData userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		this.setContentView(R.layout.grouplist);
		initViews();
		loadGroups();
	}
	
	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(R.string.car_groups);
        top_right_title.setText(R.string.refresh);
        top_right_title.setVisibility(View.VISIBLE);
        top_right_title.setOnClickListener(this);
		
        columnGroup = (RadioGroup) findViewById(R.id.columns);
        areaRadio = (RadioButton) findViewById(R.id.rdb_area);
        serviceRadio = (RadioButton) findViewById(R.id.rdb_service);
        // Tab switches are handled by ColumnCheckListener, which is given this activity.
        columnGroup.setOnCheckedChangeListener(new ColumnCheckListener(GroupListActivity.this));
		areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
		serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
		areaList = (ListView)findViewById(R.id.listview_area);
		serviceList = (ListView)findViewById(R.id.listview_service);
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
        // The side bar is bound only to the area list, so it indexes only type 1 groups.
        sideBar.setListView(areaList);
        
        areaList.setOnItemClickListener(new AreaItemClickListener(GroupListActivity.this));
        serviceList.setOnItemClickListener(new ServiceItemClickListener(GroupListActivity.this));

	}
	
	
	/**
	 * Builds a confirmation dialog naming the group. The positive button's listener receives the
	 * group so it can act on it; the negative one receives only the activity.
	 */
	public void showJoinDialog(final ChatGroupData group) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
		        .setMessage("您确定要加入“"+group.groupname+"”？")
		        .setPositiveButton(R.string.btn_ok_txt, new GroupDeleteListener(GroupListActivity.this,group))
		        .setNegativeButton(R.string.btn_cancel_txt, new GroupCancelListener(GroupListActivity.this));
		builder.create().show();

	}
	
	void loadAreaGroups(){
		areaLayout.setVisibility(View.VISIBLE);
		serviceLayout.setVisibility(View.GONE);
		Comparator<ChatGroupData> pinyinComparator = new PinyinComparator();
		List<ChatGroupData> groups = ChatGroupDao.getInstance(this).getGroupsByType(1);
		// When the DAO returns null or an empty list, no new adapter is set, so the list keeps
		// whatever adapter it already had.
		if(groups != null && groups.size() > 0){
			// The list is sorted in place, ascending by pyindex, before it is handed to the
			// adapter.
			Collections.sort(groups, pinyinComparator);
			areaAdapter = new GroupAreaAdapter(this, R.layout.grouplist_area_item, groups);
			areaList.setAdapter(areaAdapter);
		}
	}
	
	
	void loadServiceGroups(){
		areaLayout.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.VISIBLE);
		ChatGroupDao groupDao = ChatGroupDao.getInstance(this);
		// Type 2 groups are not sorted, and the adapter receives the list exactly as returned,
		// even when it is empty.
		List<ChatGroupData> groups = groupDao.getGroupsByType(2);
		serviceAdapter = new GroupServiceAdapter(this, R.layout.grouplist_service_item, groups);
		serviceList.setAdapter(serviceAdapter);
	}
	
	/**
	 * Joins a group off the UI thread and returns an outcome code: 1 joined, 2 already a member, 3
	 * ten or more groups already joined, 4 an exception was thrown.
	 */
	class JoinGroupTask extends AsyncTask<ChatGroupData,Void, Integer>{
		ChatGroupData group;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            openLoadDialog("正在加入群...");
        }
        
		@Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }
		
		@Override
	    protected Integer doInBackground(ChatGroupData... params) {
			
			group = params[0];
			// The default of 1 means the join goes ahead unless a check below changes the result.
			int result = 1;
			try {
				List<EMGroup> joinedGroups = EMGroupManager.getInstance().getGroupsFromServer();
				if(joinedGroups != null && joinedGroups.size() > 0){
					// The limit is checked before duplicates. With 10 joined groups the task
					// returns 3, even if this group is one of them, and joinGroup is never called.
					if(joinedGroups.size()>=10){
						return 3;
					}else{
						for(EMGroup joinedGroup:joinedGroups){
							// Groups are matched by group id; a match sets 2 and skips the join
							// call.
							if(joinedGroup.getGroupId().equals(group.groupid)){
								result = 2;
								break;
							}
						}
					}
				}
				if(result == 1){
					EMGroupManager.getInstance().joinGroup(group.groupid);
				}
				
		    } catch (final Exception e) {
		    	e.printStackTrace();
		    	result = 4;
		    }
			return result;
	    }
		
		@Override
	    protected void onPostExecute(Integer msg) {
			onJoinResult(msg);
	    }
		
		/**
		 * Runs on the UI thread. It closes the dialog and maps codes 1–3 to their messages; any
		 * other code shows the failure text. Only a successful join reloads the list.
		 */
		protected void onJoinResult(Integer msg){
			closeLoadDialogMsg();
			String tip = "加群失败";
			if(msg == 1){
				tip = "加群成功";
			}else if(msg == 2){
				tip = "您已经在该群";
			}else if(msg == 3){
				tip = "您最多只能加10个群";
			}
			showToastInfo(tip);
			if(msg == 1){
				//刷新群列表
				loadGroups();
			}
		}
		
	}
	
	/**
	 * If the service radio is checked, the service groups are loaded; otherwise, including before
	 * any tab is picked, the area groups are loaded.
	 */
	void loadGroups(){
		if(serviceRadio.isChecked()){
			loadServiceGroups();
		}else{
			loadAreaGroups();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_right_title: //刷新
			// A new task is created on every tap, because an AsyncTask instance can be executed
			// only once.
			new RefreshGroupsTask().execute();
			break;
			
		}
	}
	
	
	class RefreshGroupsTask extends AsyncTask<String,Void, ApiResult>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            openLoadDialog("刷新车商群...");
        }
        
		@Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }
		
		@Override
	    protected ApiResult doInBackground(String... params) {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			// Asks the server only for groups changed since the update stamp stored by the DAO,
			// passing the current user's id and session.
			ApiResult result = client.getChatGroupList(userInfo.id, userInfo.sessionid, ChatGroupDao.getInstance(GroupListActivity.this).getUpdateStamp(), GroupListActivity.this);
			// Success requires a non-null head with code 0. Only then is data cast to a list of
			// groups and saved through the DAO.
			if(result != null && result.head != null && result.head.code == 0){
				List<ChatGroupData> groups = (List<ChatGroupData>) result.data;
				ChatGroupDao.getInstance(GroupListActivity.this).saveGroups(groups);
				
			}
            // The result is returned whatever its code, so the UI step can show the server's error
            // text.
            return result;
	    }
		
		@Override
	    protected void onPostExecute(ApiResult result) {
			onRefreshResult(result);
	    }
		
		protected void onRefreshResult(ApiResult result){
			closeLoadDialogMsg();
			// A null result only closes the dialog. A nonzero code shows head.text, and code 0
			// reloads the current tab from the freshly saved data.
			if(result != null){
				if(result.head.code == 0){
					//刷新群列表
					loadGroups();
				}else{
					showToastInfo(result.head.text);
				}
			}
		}
		
	}
	
	/**
	 * Orders groups by their pyindex strings using String.compareTo, which compares character
	 * values lexicographically; for example, "A" sorts before "B", and uppercase letters sort
	 * before lowercase ones.
	 */
	class PinyinComparator implements Comparator<ChatGroupData> {

		@Override
		public int compare(ChatGroupData o1, ChatGroupData o2) {
			return compareByPinyin(o1, o2);
		}
		
		public int compareByPinyin(ChatGroupData a, ChatGroupData b){
			return a.pyindex.compareTo(b.pyindex);
		}

	}
	
	/**
	 * Adds the group id to the SDK's no-notify list once, skipping duplicates; if the SDK returns
	 * null, a new list is started. The list is saved through `share` and handed back to the SDK so
	 * that both hold the same list.
	 */
	void addNoNotifyGroup(String groupId){
		List<String> list = EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup();
    	if(list!=null){
    		if(!list.contains(groupId))
    			list.add(groupId);
    	}else{
    		list = new ArrayList<String>();
    		list.add(groupId);
    	}
    	share.saveNoNotifyGroups(list);
    	EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(list);
	}

}
