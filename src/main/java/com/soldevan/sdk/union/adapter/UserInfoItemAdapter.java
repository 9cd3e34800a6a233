/*
 * Backs the drop-down list of saved accounts. The constructor fixes how many rows to show, and
 * getView fills each recycled row from a static list of row maps. Each row's delete button removes
 * that account through UserManager, then has UserLoginFragment close the popup, update the text
 * field and refresh its list. Because the row list is static, every adapter instance shares it,
 * and updateData swaps it for all of them.
 */
package com.soldevan.sdk.union.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.UserLoginFragment;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.List;
import java.util.Map;

public class UserInfoItemAdapter extends BaseAdapter {

	private class ViewHolder {
		public TextView name;
		public TextView time;
		public Button delete;
		public TextView info;
	}

	private Context mContext;
	private Activity mActivity;
	private int size;
	/**
	 * Each map needs "name", "time_2" and "info" entries for getView.
	 */
	static List<Map<String, Object>> user_list;

	public UserInfoItemAdapter(Activity context, List<Map<String, Object>> userInfo_list) {
		this.mContext = context;
		mActivity=context;
		UserInfoItemAdapter.user_list = userInfo_list;
		// Only whether this preferences file holds any entry matters, not its contents. Example:
		// 10 saved accounts give 10 rows when it has entries and 3 when it is empty; 45 accounts
		// give 30 or 3.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("isMoveYhInfo", Context.MODE_APPEND);
		Map<String, ?> map = sharedPreferences.getAll();
		// show up to 30 accounts once account info has been moved, otherwise up to 3
		if (map.size() > 0) {
			if (userInfo_list.size() >= 30) {
				size = 30;
			} else {
				size = userInfo_list.size();
			}
		}else {
			if (userInfo_list.size()>3) {
				size=3;
			}else {
				size = userInfo_list.size();
			}
		}
	}

	public static void updateData(List<Map<String, Object>> userInfo_list) {
		// size is not recomputed, so getCount keeps reporting the count fixed in the constructor.
		UserInfoItemAdapter.user_list = userInfo_list;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Views are inflated and cached in a ViewHolder only for new rows; recycled rows reuse the
		// holder stored as their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
                    UIManager.getLayout(mActivity,"soldevan_lv_login_unfold"), parent, false);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity,"soldevan_login_unfold_user_name"));
			holder.info = (TextView) convertView.findViewById(UIManager.getID(mActivity,"soldevan_login_game_info"));
			holder.time = (TextView) convertView.findViewById(UIManager.getID(mActivity,"soldevan_login_unfold_time"));
			holder.delete = (Button) convertView.findViewById(UIManager.getID(mActivity,"soldevan_login_unfold_clear"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(user_list.get(position).get("name").toString());
		holder.time.setText(user_list.get(position).get("time_2").toString());
		String info = user_list.get(position).get("info").toString();
		if (TextUtils.isEmpty(info)) {
			// Text size 0 hides the info line for rows that have no info.
			holder.info.setTextSize(0);
		} else {
			// Splits on a space, pipe, space sequence. "abc" yields one part and gets the
			// placeholder suffix, while "abc | hero" yields two and is shown whole.
			String[] split = info.split("\\ \\|\\ ");
			if (split.length == 1) {
				holder.info.setText("( 原账号 : " + split[0] + " | 暂无角色名" + " )");
			} else {
				holder.info.setText("( 原账号 : " + info + " )");
			}
			holder.info.setTextSize(10);
		}

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes first, then closes the popup, updates the edit text and refreshes the
				// list; the name is read from the static list at click time.
				UserManager.getInstance().deleteUserInfo(mActivity, user_list.get(position).get("name").toString());
				UserLoginFragment.closePopupWindow();
				UserLoginFragment.updateEditText(user_list.get(position).get("name").toString());
				UserLoginFragment.updateListView();
			}
		});

		return convertView;
	}
}
