/*
 * Quit prompt: "continue" finishes the activity, "quit" closes the float widget, finishes the
 * activity and reports QUIT_GAME to callback, and the image opens webUrl through an ACTION_VIEW
 * intent. imageUrl is static and set through setImageUrl, so it must be set before the view is
 * created to take effect. The button fields are static as well, so onClick compares against the
 * buttons of the last view created.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.ui.res.UIManager;

public class QuitFragment extends BaseFragment implements View.OnClickListener {
	
	private TextView tv_Quit_Text;
	private ImageView iv_AD_Image;
	
	private static Button btnContinuGame;
	private static Button btnQuitGame;

	private static String imageUrl;
	public static void setImageUrl(String imageUrl) {
		QuitFragment.imageUrl = imageUrl;
	}
	
	private static String webUrl;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_quit"), container, false);
		
		btnContinuGame = (Button) view.findViewById(UIManager.getID(activity, "soldevan_quit_btn_continue"));
		btnQuitGame = (Button) view.findViewById(UIManager.getID(activity, "soldevan_quit_btn_quit"));
		
		tv_Quit_Text = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_quit_prompt_text"));
		iv_AD_Image = (ImageView) view.findViewById(UIManager.getID(activity, "soldevan_quit_ad_image"));

		btnContinuGame.setOnClickListener(this);
		btnQuitGame.setOnClickListener(this);
		iv_AD_Image.setOnClickListener(this);
		
		// When imageUrl is null or empty, the text prompt is shown.
		if(TextUtils.isEmpty(imageUrl)){
			tv_Quit_Text.setVisibility(View.VISIBLE);
			iv_AD_Image.setVisibility(View.GONE);
		}else{
			tv_Quit_Text.setVisibility(View.GONE);
			iv_AD_Image.setVisibility(View.GONE);
		}

		return view;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == btnContinuGame.getId()){
			activity.finish();
			return;
		}
		
		if(id == btnQuitGame.getId()){
			// The float widget is closed and the activity finished before QUIT_GAME is reported.
			UnionSDK.getInstance().onCloseFloatWidget();
			
			activity.finish();
			try {
				// The callback is optional; an exception it throws is caught and printed, so the
				// quit path still returns normally.
				if(null!=callback){
					callback.onFinished(Constants.User.QUIT_GAME, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		if(id == iv_AD_Image.getId()){
			// ACTION_VIEW lets the system choose an app to open the parsed URI.
			Uri uri = Uri.parse(webUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		}
	}
	
}
