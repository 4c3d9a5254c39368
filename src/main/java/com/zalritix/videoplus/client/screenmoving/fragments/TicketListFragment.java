/*
 * Shows a list of movie tickets passed in at construction. Each row is styled by a list type of 0,
 * 1 or 2, and a no-data tip appears when the list is empty. onAttach stores the context and
 * resources that the adapter reads later in getView. onCreateView inflates the layout once, wires
 * the ListView, click handler and adapter, and sets the tip. For type 0, tapping a row parses the
 * ticket's actionUrl into an activity class name and query parameters, starts that activity and
 * finishes the host activity.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.MovieTicketData;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影票列表fragment
 *
 */
public class TicketListFragment extends Fragment {
    /**
     * 日志标志
     */
    private static final String TAG = TicketListFragment.class.getSimpleName();

    /**
     * Kept across view recreation, so the inflated hierarchy, the listener and the adapter are
     * built only once per fragment instance.
     */
    private View rootView;
    Context context;
    private Resources resources;
    List<MovieTicketData> ticketList;
    private ListView listView;
    private TicketAdapter adapter;
    /**
     * 无数据提示可见控件
     */
    private LinearLayout noDataTip;
    /**
     * Selects both row styling and click behaviour: 0 is the orange clickable style, 1 and 2 are
     * gray with a used or expired stamp, and any other value leaves whatever styling the inflated
     * or recycled row already has.
     */
    int type;

    /**
     * Leaves type at its default of 0 with an empty list, so only the no-data tip shows.
     */
    public TicketListFragment() {
        this.ticketList = new ArrayList<MovieTicketData>();
    }

    /**
     * 构造函数
     * @param ticketList 列表数据
     * @param type 列表页
     */
    public TicketListFragment(List<MovieTicketData> ticketList, int type) {
        // The list is stored by reference, not copied, so the adapter reads whatever it holds each
        // time it counts or draws rows.
        this.ticketList = ticketList;
        this.type = type;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // onAttach runs before onCreateView, so resources is already set when getView reads it for
        // strings and colors.
        this.resources = this.context.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the layout is inflated and initialized; on later calls the cached view
        // is reused as is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ticket_list, container, false);
            initView(rootView);
            initData();
        } else {
            // A reused view can still be attached to its previous container, and Android throws if
            // a view that has a parent is added again, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * 初始化界面
     * @param rootView 根view
     */
    private void initView(View rootView) {
        Log.d(TAG, "initView() start");

        Log.d(TAG, "findViewById() start");
        listView = (ListView) rootView.findViewById(R.id.fragment_ticket_list_list);
        noDataTip = (LinearLayout)rootView.findViewById(R.id.fragment_ticket_list_nodata_tip);
        Log.d(TAG, "findViewById() end");

        Log.d(TAG, "setListener() start");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             *
             * @param parent
             * The AdapterView where the click happened
             * @param view
             * The view within the AdapterView that was clicked (this
             * will be a view provided by the adapter)
             * @param position
             * The position of the view in the adapter
             * @param id
             * The row id of the item that was clicked
             */
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the type 0 list navigates; taps on rows of the other types are ignored.
                if (type == 0) {
                    // actionUrl is expected to be "ClassName?key=value&key2=value2". With no "?",
                    // the whole URL is the class name and no params are read.
                    String actionUrl = ticketList.get(position).actionUrl;
                    int index = actionUrl.indexOf("?");
                    String activityName = index < 0 ? actionUrl : actionUrl.substring(0, index);
                    Map<String, String> params = new HashMap<String, String>();
                    actionUrl = index < 0 ? "" : actionUrl.substring(index + 1);
                    if (!CommonUtil.isBlank(actionUrl)) {
                        // Example: "Film?catgId=3&catgName" gives the activity name "Film" and the
                        // pairs "catgId=3" and "catgName", which become catgId→"3" and
                        // catgName→"".
                        String[] keyValues = actionUrl.split("&");
                        for (String keyValue : keyValues) {
                            // String.split drops trailing empty strings, so "a=" yields one
                            // element and maps a to "". For "a=b=c" only "b" is kept as the value.
                            String[] split = keyValue.split("=");
                            if (split.length > 1) {
                                params.put(split[0], split[1]);
                            } else {
                                if (!CommonUtil.isBlank(split[0])) {
                                    params.put(split[0], "");
                                }
                            }
                        }
                    }
                    Intent intent = new Intent();
                    intent.setClassName(TicketListFragment.this.context, activityName);
                    // The four extras are added only when at least one parameter was parsed, and
                    // keys absent from the URL are put as null.
                    if (params.size() > 0) {
                        intent.putExtra("catgId", params.get("catgId"));
                        intent.putExtra("catgName", params.get("catgName"));
                        intent.putExtra("subCatgs", params.get("subCatgs"));
                        intent.putExtra("secondCatgIndex", params.get("secondCatgIndex"));
                    }
                    startActivity(intent);
                    // Finishing the host means returning from the started activity does not come
                    // back to this list.
                    TicketListFragment.this.getActivity().finish();
                }
            }
        });
        Log.d(TAG, "setListener() end");

        adapter = new TicketAdapter();
        listView.setAdapter(adapter);

        Log.d(TAG, "initView() end");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Log.d(TAG, "initData() start");

        // Runs only on first inflation, so the tip reflects the list size at that moment.
        if (ticketList.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        Log.d(TAG, "initData() end");
    }

    /**
     * Reads ticketList directly on every call, and each row's id is its position.
     */
    final class TicketAdapter extends BaseAdapter {
        public final int getCount() {
            return ticketList.size();
        }

        public final Object getItem(int position) {
            return ticketList.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            TicketViewHolder holder = null;
            MovieTicketData ticket = ticketList.get(position);
            // A new row has its child views looked up once and the holder stored in the tag; a
            // recycled row gets its holder back from the tag.
            if (convertView == null) {
                holder = new TicketViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ticket_item,null);
                holder.content = (LinearLayout)convertView.findViewById(R.id.fragment_ticket_item_content);
                holder.name = (TextView)convertView.findViewById(R.id.fragment_ticket_item_name);
                holder.indate = (TextView)convertView.findViewById(R.id.fragment_ticket_item_indate);
                holder.source = (TextView)convertView.findViewById(R.id.fragment_ticket_item_source);
                holder.price = (TextView)convertView.findViewById(R.id.fragment_ticket_item_price);
                holder.state = (ImageView)convertView.findViewById(R.id.fragment_ticket_item_state);
                convertView.setTag(holder);
            } else {
                holder = (TicketViewHolder)convertView.getTag();
            }

            holder.name.setText(ticket.ticketName);
            holder.indate.setText(resources.getString(R.string.order_indate).toString() + CommonUtil.formatChineseDateOnly(ticket.expireDate));
            holder.source.setText(AppConstants.rewardTypeNames.get(ticket.source));
            holder.price.setText(CommonUtil.centsToYuanInt(ticket.price));
            // Because rows are recycled, each handled type sets the background, the date color and
            // the stamp visibility, so nothing from a previous row carries over.
            switch (type) {
            case 0: {
                holder.content.setBackgroundResource(R.drawable.img_ticket_bg_orange);
                holder.indate.setTextColor(resources.getColor(R.color.texttag_color2));
                holder.state.setVisibility(View.GONE);
                break;
            }
            case 1: {
                holder.content.setBackgroundResource(R.drawable.img_ticket_bg_gray);
                holder.indate.setTextColor(resources.getColor(R.color.gray_dark));
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setImageResource(R.drawable.img_ticket_used);
                break;
            }
            case 2: {
                holder.content.setBackgroundResource(R.drawable.img_ticket_bg_gray);
                holder.indate.setTextColor(resources.getColor(R.color.gray_dark));
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setImageResource(R.drawable.img_ticket_outofdate);
                break;
            }
            default:
                break;
            }

            return convertView;
        }
    }


    final class TicketViewHolder {
        LinearLayout content;
        TextView name;
        TextView indate;
        TextView source;
        TextView price;
        ImageView state;
    }
}
