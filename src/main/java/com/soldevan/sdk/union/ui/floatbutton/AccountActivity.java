/*
 * Shows the signed-in user's account screen as a list of up to three rows: change password, bind
 * phone and real-name verification. Each row shows a status, and tapping a row opens
 * ResetPassActivity with a "type" extra. onCreate calls initView, which hides the content and
 * starts loadAccountInfo. The server callback fills the static status fields, runs initData to
 * build the rows and dismisses the progress dialog. Other screens change the static state through
 * setBindPhoneData, setNewPass and setRealNameData, and each of these refreshes the current
 * adapter through notifyData.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountActivity extends Activity{
	
	/**
	 * Set to this in onCreate and used as the Context for resource lookups, toasts and intents.
	 */
	private Activity mActivity;
	private MyListView listView;
	private TextView tv_user;
	private ImageView iv_logo;
	private Button btn_back, btn_sa;
	private ScrollView scrollView;
	/**
	 * The status fields are static so the static setters, called from other screens, can change
	 * what this screen shows.
	 */
	private static String user_name;
	/**
	 * Static so notifyData can reach it from a static context; onDestroy clears it only when it
	 * belongs to the instance being destroyed.
	 */
	private static AccountItemAdapter adapter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * The order matches image_item in initData, and the last entry is the row that initData may
	 * remove.
	 */
	private String[] name_item = {"修改密码","绑定手机","实名认证"};
	private int[] image_item;
	private static String id_card, name, tel;
	private static boolean isBind = false, isReal = false, isOpen = false;
	private List<Map<String, Object>> user_list;
	private static String normalPass;
	private ProgressDialog dialog;
	
	
	/**
	 * Does nothing when no adapter has been built yet or it has been cleared.
	 */
	public static void notifyData(){
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	public static boolean getIsSwitchingAccounts(){
		return false;
	}
	
	/**
	 * A value ending with the unbind marker text resets the row to unbound with the placeholder
	 * text; any other value is stored as the bound number.
	 */
	public static void setBindPhoneData(String _tel){
		if(_tel.endsWith("解绑手机")){
			isBind = false;
			tel = "未绑定";
			notifyData();
			return;
		}
		isBind = true;
		tel = _tel;
		notifyData();
	}
	
	public static void setNewPass(String pass){
		normalPass = pass;
		notifyData();
	}
	
	public static void setRealNameData(String realName, String idCard){
		isReal = true;
		name = realName;
		id_card = idCard;
		notifyData();
	}
	
	/**
	 * getItem returns the position itself, not the row map, so callers read rows from the list
	 * directly.
	 */
	public class AccountItemAdapter  extends BaseAdapter{

		private Activity mActivity;
		private List<Map<String, Object>> list;
		
		public AccountItemAdapter(Activity activity, List<Map<String, Object>> list){
			this.mActivity = activity;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private class ViewHolder{
			public TextView name, bindPhone;
			public ImageView icon ,image;
			public RelativeLayout layout;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(UIManager.getLayout(mActivity, "soldevan_lv_account_item"), parent, false);
				mHolder = new ViewHolder();
				mHolder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_name"));
				mHolder.bindPhone = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_bindPhone"));
				mHolder.icon = (ImageView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_icon"));
				mHolder.image = (ImageView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_image"));
				mHolder.layout = (RelativeLayout) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_layout"));
				
				convertView.setTag(mHolder);
			}else
				mHolder = (ViewHolder) convertView.getTag();
			// The background depends on the row's position: the first row gets the top style, the
			// last the bottom style, and the rest the middle style; with one row, position 0
			// matches first, so it gets the top style.
			if( position == 0 )
				mHolder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_account_button_top"));
			else if (position == (list.size()-1))
				mHolder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_account_button_bottm"));
			else 
				mHolder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_list_item_click"));
			
			// The row's label selects its status text: the bound flag, the stored password, or the
			// verified flag.
			if(list.get(position).get("name").toString().equals("绑定手机")){
				mHolder.bindPhone.setVisibility(View.VISIBLE);
				String str = isBind?"已绑定":"未绑定";
				mHolder.bindPhone.setText(str);
			}else if (list.get(position).get("name").toString().equals("修改密码")){
				mHolder.bindPhone.setVisibility(View.VISIBLE);
				mHolder.bindPhone.setText(!TextUtils.isEmpty(normalPass)?"当前密码："+normalPass:"");
			}else if (list.get(position).get("name").toString().equals("实名认证")){
				mHolder.bindPhone.setVisibility(View.VISIBLE);
				String str = isReal?"已认证":"未认证";
				mHolder.bindPhone.setText(str);
			}else 
				mHolder.bindPhone.setVisibility(View.GONE);
				
			
			
			mHolder.name.setText(list.get(position).get("name").toString());
			// "image" holds a drawable resource id stored as an Integer, parsed back from its
			// string form.
			mHolder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
			// The same back icon, rotated 180 degrees, is used as each row's forward arrow.
			mHolder.image.setImageDrawable(ScreenUtils.getRotationImage(mActivity, UIManager.getDrawable(mActivity, "soldevan_back_icon"),
					null, 180));
			
			
			return convertView;
		}
		
	}
	
	public void loadAccountInfo(){
		// Asks the server for the current user's real-name, phone and feature-switch data; only a
		// REAL_NAME result code builds the list.
		UserAction.getInstance().checkRealName(UserManager.getInstance().getUserInfo().getUserName(), new ICallback(){
			@Override
			public void onFinished(int code, JSONObject data) {
				if(code == Constants.User.REAL_NAME){
					try {
						user_name = data.optString("user_name");
						name = data.optString("name");
						id_card = data.optString("id");
						tel = data.optString("tel");
						isOpen = data.optBoolean("isOpen");
						
						// The literal text "null" counts as absent, as do empty values, so JSON
						// nulls don't mark the user as verified or bound.
						if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id_card) 
								&& !name.equals("null") && !id_card.equals("null"))
							AccountActivity.isReal = true;
						if(!TextUtils.isEmpty(tel) && !tel.equals("null"))
							isBind = true;
					} catch (Exception e) {}
					initData();
				}else{
					String s = "";
					try {
						s = data.optString("msg", "");
					} catch (Exception e) {}
					Toast.makeText(mActivity, "加载失败 " + s, Toast.LENGTH_SHORT).show();
				}
				// Runs on both paths, so the progress dialog closes on success and on failure.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds the rows from name_item and the drawables, fills in the user name and the stored
	 * password, then shows the content that initView hid.
	 */
	public void initData(){
		image_item = new int[]{UIManager.getDrawable(mActivity, "soldevan_btn_reset_pass"),
				UIManager.getDrawable(mActivity, "soldevan_btn_bind_phone"),
				UIManager.getDrawable(mActivity, "soldevan_btn_real_name")};
		// Falls back to the local user name when the server returned none.
		if(TextUtils.isEmpty(user_name)) 
			user_name = UserManager.getInstance().getUserInfo().getUserName();
		
		tv_user.setText("账号："+user_name);
		// Reads the saved password for this user from the local database; no record, or a failing
		// read, leaves it empty.
		user_list = new PersonService(mActivity).checkUserInfo("user", "name", UserManager.getInstance().getUserInfo().getUserName());
		if(user_list.size()>0)
			try {
				normalPass = user_list.get(0).get("normalPass").toString();
			} catch (Exception e) {
				normalPass = "";
			}
		else 
			normalPass = "";
		
		for(int i=0;i<name_item.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name_item[i]);
			map.put("image", image_item[i]);
			list.add(map);
		}
		
		// Worked example: with SDK type 2 the list drops from 3 rows to 2, so the isOpen check
		// below no longer matches. With another type and isOpen false, the size is still 3 and the
		// real-name row is removed there.
		if(SDKManager.getMySdkType() == 2){
			list.remove(name_item.length-1);
		}

		// the real-name item may already have been removed above
		if(!isOpen && list.size() == name_item.length)	list.remove(name_item.length-1);
		
		adapter = new AccountItemAdapter(this,list);
		listView.setFocusable(false);
		listView.setAdapter(adapter);
		// Reveals the content only once the list exists; initView hides it until then.
		scrollView.setVisibility(View.VISIBLE);
	}
	
	public void initView(){
		listView = (MyListView) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_listView"));
		tv_user = (TextView) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_user_name"));
		iv_logo = (ImageView) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_user_image"));
		btn_back = (Button) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_back"));
		scrollView = (ScrollView) findViewById(UIManager.getID(mActivity, "ixunqu_scrollView1"));
		scrollView.setVisibility(View.GONE);
		loadAccountInfo();
	}
	
	public void initOnClick(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row opens the same activity; the "type" extra picks which form it shows.
				Intent intent = new Intent(mActivity, ResetPassActivity.class) ;
				Bundle mbundle = new Bundle();

				if(name_item[position].equals("修改密码")){
					mbundle.putString("type", "修改密码");
					if(!TextUtils.isEmpty(normalPass)){
						mbundle.putString("pass", normalPass);
					}
				}else if(name_item[position].equals("绑定手机")){
					// A bound phone opens a dialog with the masked number instead of starting the
					// activity.
					if(isBind){
						showDialog("当前账号已绑定手机","手机号: "+Validator.ellipsesTel(tel));
						return;
					}else
						mbundle.putString("type", "绑定手机");
				}else if(name_item[position].equals("实名认证")){
					// When already verified, passes the stored name and ID so the form can show
					// them.
					if(isReal){
						mbundle.putString("name", name);
						mbundle.putString("id_card", id_card);
					}
					mbundle.putString("type", "实名认证");
				}

				intent.putExtras(mbundle);
				startActivity(intent);
			}
			
		});
		
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "soldevan_activity_account"));
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        mActivity = this;
        initView();
        initOnClick();
        // Indeterminate and not cancelable, so the user waits until loadAccountInfo's callback
        // dismisses it.
        dialog = ProgressDialog.show(this, null,
                "努力加载中，请稍候……", true, false);
    }
    
    @Override
    protected void onDestroy() {
    	// Resets the bound and verified flags so the next screen starts from the server's answer.
    	isBind = false;
    	isReal = false;
    	// The check stops a newer instance's adapter from being cleared when an older instance is
    	// destroyed.
    	if (adapter != null && adapter.mActivity == this) adapter = null;
    	super.onDestroy();
    }
    
    /**
     * The positive button opens ResetPassActivity in unbind mode with the user name and current
     * number; the negative button only closes the dialog.
     */
    public void showDialog(String title, String message){
		new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
		.setTitle(title).setMessage(message).setPositiveButton("解绑手机号", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mActivity, ResetPassActivity.class) ;
				Bundle mbundle = new Bundle();
//				解绑手机
				mbundle.putString("type", "解绑手机");
				mbundle.putString("user_name", user_name);
				mbundle.putString("tel", tel);

				intent.putExtras(mbundle);
				startActivity(intent);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
