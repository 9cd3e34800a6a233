/*
 * Fragment that shows a list of customer-service contact rows, each with an icon, a label, a
 * number and one action button. onCreateView inflates the layout once, then runs initView,
 * initData and initOnClick in that order. The order matters because initData needs the ListView
 * found by initView. The adapter reads rows built from the parallel name_item, number_item,
 * image_item and btn_item arrays, and the SDK type from SDKManager decides which rows and values
 * appear. Button taps act by row position: row 0 opens a chat URI, row 1 opens the dialer, and row
 * 2 copies a fixed text and tries to launch a messaging app.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服中心
 */
@SuppressLint("NewApi")
public class CustomerServiceFragment extends Fragment {
    // 布局
    private View view;
    private ListView listView;
    private CSItemAdapter adapter;
    private TextView tv_version;
    // 数据
    private Activity mActivity;
    /**
     * Row models for the adapter, each map holding the keys name, number, image and btn. The
     * adapter keeps this same list instance, so whatever is added or trimmed before setAdapter is
     * what shows.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private String version = "SDK 版本：";
    // 默认客服信息
    private String[] name_item = new String[] { "客服QQ" };
    /**
     * Drawable ids per row, filled in initData because resolving them needs mActivity.
     */
    private int[] image_item;
    private String[] btn_item = new String[] { "QQ交谈", "拨打电话", "复制号码" };
    /**
     * Default numbers by row, overwritten in initData depending on SDK type. The button and
     * long-click actions read this array by position rather than the list maps.
     */
    private String[] number_item = new String[] { "1000000001", "电话:11111", "公众号:11111" };

    // =================================== Adapter =====================================
    @SuppressLint("NewApi")
    public class CSItemAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<Map<String, Object>> list;

        public CSItemAdapter(Activity mActivity, List<Map<String, Object>> list) {
            this.mActivity = mActivity;
            this.list = list;
        }

        private class ViewHolder {
            public TextView name, number, time;
            public ImageView icon;
            public Button btn;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            CSItemAdapter.ViewHolder viewHolder;
            // Inflates and looks up child views only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(UIManager.getLayout(mActivity, "soldevan_lv_customer_service_item"), parent, false);

                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_name"));
                viewHolder.number = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_number"));
                viewHolder.time = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_time"));
                viewHolder.icon = (ImageView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_icon"));
                viewHolder.btn = (Button) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_btn"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CSItemAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(list.get(position).get("name").toString());
            viewHolder.number.setText(list.get(position).get("number").toString());
            viewHolder.btn.setText(list.get(position).get("btn").toString());
            // The image entry is stored as an Integer and is read back through its string form to
            // get the resource id.
            viewHolder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
            // Each branch sets the note's visibility, so a recycled view never shows the note left
            // over from another position.
            if (position == 0) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText("(优先推荐:请谨记QQ,提防受骗)");
                viewHolder.time.setTextColor(Color.RED);
            } else if (position == 1) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText("(10:00 - 21:00 周一～周五)");
                // SDK type 3 keeps the time line visible but blank.
                if (SDKManager.getMySdkType() == 3) {
                    viewHolder.time.setText("");
                }
                viewHolder.time.setTextColor(Color.GRAY);
            } else {
                viewHolder.time.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, replacing the one from the row's previous
            // position; position is final so the listener can capture it.
            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (position) {
                    case 0: // 打开QQ会话
                        try {
                            String urlStr = "";
                            // SDK type 2 chooses between a web chat URL and a crm chat URI by
                            // qq_type, which initData sets only for that type; every other type
                            // uses the plain wpa URI.
                            if (SDKManager.getMySdkType() == 2) {
                                if (qq_type.equals("1")) {
                                    urlStr = "http://wpa.qq.com/msgrd?v=3&uin=" + number_item[position] + "&site=qq&menu=yes";
                                } else {
                                    urlStr = "mqqwpa://im/chat?chat_type=crm&uin=" + number_item[position] + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                                }
                            } else {
                                urlStr = "mqqwpa://im/chat?chat_type=wpa&uin=" + number_item[position];
                            }
                            // Uses the fragment's startActivity; if no app handles the URI, the
                            // exception is caught and a toast asks the user to install or update
                            // the chat app.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: // 电话拨打
                        // Opens the dialer with the number prefilled rather than placing the call;
                        // for SDK type 3 this row's number is the group text set in initData.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number_item[position]));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                        break;
                    case 2: // 复制微信公众号
                        // Copies a fixed account name regardless of what number_item holds for
                        // this row, then launches the messaging app only if its package is
                        // installed.
                        ClipboardManager cmb1 = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb1.setText("example_official");
                        if (isWeixinAvilible(mActivity)) {
                            Toast.makeText(mActivity, "复制成功 , 自动打开微信", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            // Targets the app's launcher activity explicitly by package and class
                            // name.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "复制成功 , 打开微信失败 , 请确认是否已安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
            return convertView;
        }

        /**
         * Walks every installed package looking for an exact package-name match; returns false
         * when the list is null or nothing matches.
         */
        public boolean isWeixinAvilible(Context context) {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * qq_type is set only in initData for SDK type 2 and is read by the row-0 button.
     */
    private String qq_type;
    private String qq_num = "";
    private String qq_group = "";
    private String wx_name;
    private String wx_num;
    private String qq_open_link;

    public void initData() {
        image_item = new int[] { UIManager.getDrawable(mActivity, "soldevan_float_btn_cs_qq"), UIManager.getDrawable(mActivity, "soldevan_float_btn_cs_phone"), UIManager.getDrawable(mActivity, "soldevan_pay_type_weixin_icon") };
        if (SDKManager.getMySdkType() == 2) {
            qq_type = "1";
            // Fallback number for SDK type 2, used when getQQCustomerService returns null;
            // otherwise element 0 supplies the chat type and element 1 the number.
            number_item[0] = "11111";
            String[] qqCSinfo = SDKManager.getInstance().getQQCustomerService();
            if (qqCSinfo != null) {
                qq_type = qqCSinfo[0];
                number_item[0] = qqCSinfo[1];
            }
        }
        if (SDKManager.getMySdkType() == 3) {
            // SDK type 3 turns the list into three rows. Row 1 gets the chat icon, a group label
            // and a join button, and row 2 shows the name and number together.
            number_item[0] = qq_num;
            image_item[1] = UIManager.getDrawable(mActivity, "soldevan_float_btn_cs_qq");
            name_item = new String[] { name_item[0], "游戏QQ群", "微信公众号" };
            btn_item[1] = "加入QQ群";
            number_item[1] = qq_group;
            number_item[2] = wx_name + " ( " + wx_num + " )";
        }
        // Builds one map per name_item entry, so the row count follows name_item: one row by
        // default, three for SDK type 3. The other arrays must be at least as long.
        for (int i = 0; i < name_item.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name_item[i]);
            map.put("number", number_item[i]);
            map.put("image", image_item[i]);
            map.put("btn", btn_item[i]);
            list.add(map);
        }
        // SDK 类型 2 时只保留第一项(客服QQ)
        if (SDKManager.getMySdkType() == 2) {
            // Clears rows 1 onward in place through the subList view, leaving only the first row;
            // with a single row it removes nothing.
            list.subList(1, list.size()).clear();
        }
        adapter = new CSItemAdapter(mActivity, list);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
    }

    public void initOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Copies number_item at the pressed position and names the row in the toast. Returning
            // false leaves the event unconsumed, so the normal click can fire as well.
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(number_item[position]);
                Toast.makeText(mActivity, "已复制 " + name_item[position], Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    public void initView() {
        listView = (ListView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_listview"));
        tv_version = (TextView) view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_tv_version"));
        // Shows the fixed label followed by the SDK version from SDKManager.
        tv_version.setText(version + SDKManager.getInstance().getMySDKVersion());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the host activity here so that initView, initData and initOnClick, run later
        // from onCreateView, can use it.
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initializes only on the first call; later calls return the same view, so
        // rows are never added to list twice.
        if (view == null) {
            view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_customer_service"), null);
            initView();
            initData();
            initOnClick();
        }
        return view;
    }
}
