/*
 * Shows the login screen: a two-page ViewPager with user-name login at index 0 and phone login at
 * index 1, tab labels over a sliding indicator, and links that ask fragmentChange for other
 * screens. onCreateView calls initView, initTabLineWidth and initData in that order. initView
 * fills list_fragment and finds the views, the width step needs tab, and initData builds the
 * adapter over the filled list. Scroll offsets move the indicator and cross-fade the two labels,
 * and setTelView lets callers jump to the phone page with a number already filled in.
 */
package com.soldevan.sdk.union.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener{
	
	// 当前页面所在位置
	private int currentIndex;
	// tab区域的宽度
	private int screenWidth;

	private TextView btn_t_tel;
	private TextView btn_t_user;
	
	private TextView btn_forgetpwd;
	private TextView btn_signup;
	
	private View tab;
	private ItemAdapter_Fragment adapter_Fragment;

	private ViewPager viewPager;
	private List<Fragment> list_fragment = new ArrayList<Fragment>(); //ViewPager的数据源
	
	private TelLoginFragment telFragment = new TelLoginFragment();
	private UserLoginFragment userFragment = new UserLoginFragment();
	
	private View view;
	
	/**
	 * ForgetPwdFragment reaches this page through ActivityContainer to call loginSuccessWindow
	 * after its automatic login.
	 */
	public UserLoginFragment getUserFragment(){
		return userFragment;
	}
	
	/** dip转为PX */
	public static int dip2px(Context context, float dipValue) {
		// The +0.5 rounds to the nearest pixel; for example, 270 dip at density 2.0 gives 540.5,
		// which becomes 540 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	private void initTabLineWidth() {
		// screenWidth holds the 270-dip width of the tab area, not the device screen, so the
		// indicator is half of that.
		screenWidth = dip2px(activity, 270);

		LinearLayout.LayoutParams cursor_Params = (LinearLayout.LayoutParams) tab.getLayoutParams();
		cursor_Params.width = screenWidth / 2;// 弹动条宽度为tab区域的一半
		tab.setLayoutParams(cursor_Params);
	}

	public void initData() {
		// viewpager初始化
		adapter_Fragment = new ItemAdapter_Fragment(getChildFragmentManager(), list_fragment);
		viewPager.setAdapter(adapter_Fragment);
		adapter_Fragment.notifyDataSetChanged();
		// viewpager的滑动监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LinearLayout.LayoutParams cursor_Params = (LinearLayout.LayoutParams) tab.getLayoutParams();
				// 判断是否为原点0跳转到点1
				if (currentIndex == 0 && position == 0) {// 0->1
					cursor_Params.leftMargin = (int) (positionOffset
							* (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
					btn_t_tel.setAlpha(positionOffset);
					btn_t_user.setAlpha(1-positionOffset);
				} else if (currentIndex == 1 && position == 0) { // 1->0
					// Moving back from page 1 with offset 0.25 gives -(0.75)*270 + 1*270 = 67.5,
					// which is cut to 67 px.
					cursor_Params.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
					btn_t_tel.setAlpha(positionOffset);
					btn_t_user.setAlpha(1-positionOffset);
				} else if (currentIndex == 1 && position == 1) { // 1->2
					cursor_Params.leftMargin = (int) (positionOffset
							* (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
				} else if (currentIndex == 2 && position == 1) { // 2->1
					cursor_Params.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
				}
				tab.setLayoutParams(cursor_Params);
			}

			@Override
			public void onPageSelected(int position) {
				// currentIndex changes only when a page is selected, so during a drag it still
				// names the starting page, and that chooses the branch in onPageScrolled.
				currentIndex = position;
				switch (position) {
				case 0:
					btn_t_user.setAlpha(1);
					btn_t_tel.setAlpha(0);
					break;
				case 1:
					btn_t_tel.setAlpha(1);
					btn_t_user.setAlpha(0);
					break;
				}
			}

		});
	}

	public void initView() {
		
		// The list is cleared before filling so that a second onCreateView does not add the pages
		// twice; the order here sets the page indices used by onClick and setTelView.
		list_fragment.clear();
		list_fragment.add(userFragment);
		list_fragment.add(telFragment);
		
		//id
		viewPager = (ViewPager) view.findViewById(UIManager.getID(activity, "soldevan_fragment_viewPager"));
		btn_t_user = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_login_btn_user_text"));
		btn_t_tel = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_login_btn_tel_text"));
		btn_forgetpwd = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_forgetpwd"));
		btn_signup = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_signup"));
		tab = view.findViewById(UIManager.getID(activity, "soldevan_login_tab_view"));

		// 添加监听
		btn_t_user.setOnClickListener(this);
		btn_t_tel.setOnClickListener(this);
		
		btn_forgetpwd.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if (id == btn_t_user.getId()) {
			viewPager.setCurrentItem(0);
		}
		
		if (id == btn_t_tel.getId()) {
			viewPager.setCurrentItem(1);
		}
		
		if (id == btn_forgetpwd.getId()) {
			// The two links pass fixed codes to fragmentChange; the sign-up link passes the same
			// 17 that ForgetPwdFragment uses for its sign-up link.
			fragmentChange.onFragmentChange(18, null);
		}
		
		if (id == btn_signup.getId()) {
			fragmentChange.onFragmentChange(17, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_login_activity"), container, false);
		
		initView();
		initTabLineWidth();
		initData();
		
		return view;
	}

	public void setTelView(final String tel) {
		// The Handler is bound to the calling thread's Looper, and the page switch and text fill
		// run 100 ms later; viewPager is set only after onCreateView has run.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				viewPager.setCurrentItem(1);
				telFragment.setTelText(tel);
			}
		}, 100);
	}
}
