/*
 * Shows a user's product orders in a pull-to-refresh list, filtered to one order category, and
 * lets each row open order details, play a video, pay, renew a membership or buy a video. Pulling
 * down reloads page 1 and replaces the list; pulling up requests the next page and appends to it.
 * Network callbacks from MovingApi only post numbered messages to the fragment's Handler, which
 * then changes the list, toasts errors or starts activities. The adapter reads the shared orders,
 * selectedOrders and allSelected fields, while productList carries the purchasable products from a
 * click's authentication call to the Handler message that opens the buy screen.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi;
import com.zalritix.videoplus.client.screenmoving.api.MovingApi.ResultCallback2;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.entity.OrderParamsData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductData;
import com.zalritix.videoplus.client.screenmoving.entity.ProductOrder;
import com.zalritix.videoplus.client.screenmoving.entity.ToPlayData;
import com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh.PullToRefreshBase;
import com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh.PullToRefreshBase.Mode;
import com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.zalritix.videoplus.client.screenmoving.exviews.pulltorefresh.PullToRefreshListView;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.OrderParamsControl;
import com.zalritix.videoplus.client.screenmoving.window.OpenVipActivity;
import com.zalritix.videoplus.client.screenmoving.window.OrderBuyActivity;
import com.zalritix.videoplus.client.screenmoving.window.OrderDetailActivity;
import com.zalritix.videoplus.client.screenmoving.window.OrderPayTypeActivity;
import com.zalritix.videoplus.client.screenmoving.window.TeleplayDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that holds the order list, its paging state and the handler that applies network
 * results; the nested adapter binds one ProductOrder per row.
 */
public class OrderListFragment extends Fragment {
    static final String TAG = OrderListFragment.class.getSimpleName();

    /**
     * No-argument constructor used when the system recreates the fragment; orders then starts as
     * an empty list and orderType comes from the saved state in onCreate.
     */
    public OrderListFragment() {
        super();
    }

    /**
     * Keeps the caller's list object itself as the backing list, so later clears and adds in the
     * handler act on that same list; orderType picks which states the refresh results keep.
     */
    public OrderListFragment(List<ProductOrder> orders, String orderType) {
        super();
        this.orders = orders;
        this.orderType = orderType;
    }

    /**
     * Set in onAttach and used for inflating rows, resources, toasts and starting activities, so
     * those steps need the fragment to be attached first.
     */
    Context context;

    private PullToRefreshListView listView;
    public OrderAdapter adapter;
    private Resources resources;
    private LinearLayout noDataTip;

    /**
     * Backing list for the adapter; refresh results are cleared into or appended to it in the
     * handler, and updateOrders may swap in another list object.
     */
    public List<ProductOrder> orders = new ArrayList<ProductOrder>();
    /**
     * Orders whose row checkbox the user has ticked; filled and emptied only by the checkbox
     * listener in getView.
     */
    public List<ProductOrder> selectedOrders = new ArrayList<ProductOrder>();
    /**
     * When true, each row's checkbox is shown ticked as it is bound; otherwise each is shown
     * unticked.
     */
    public boolean allSelected = false;
    /**
     * Read by the handler when results arrive: 1 makes the list be cleared before adding, 2
     * appends to it.
     */
    int loadType; // 1下拉刷新，2上拉加载更多
    /**
     * Category filter with the values "ALL", "PEND" and "PAID" handled by the handler; it is saved
     * and restored across instance state.
     */
    private String orderType;

    /**
     * Needs initView to have run, because adapter is created there; the same list object may be
     * passed back to just redraw the rows.
     */
    public void updateOrders(List<ProductOrder> orders) {
        this.orders = orders;
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the checkbox on every row by setting the adapter flag and redrawing.
     */
    public void setCheckable(boolean checkable) {
        adapter.checkable = checkable;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
        // Cached once here so the handler and adapter can read strings and colors without going
        // back through the context.
        resources = context.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor value wins; the saved value only fills in orderType when the fragment
        // was rebuilt through the no-argument constructor.
        if (savedInstanceState != null && orderType == null) {
            orderType = savedInstanceState.getString("orderType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the filter is saved, not the orders, so a rebuilt fragment shows an empty list
        // until a refresh loads it again.
        outState.putString("orderType", orderType);
    }

    private View rootView;

    // 复用已创建的根视图，只在首次调用时初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the views; later calls hand back the same tree, so
        // list contents and scroll state survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initView(rootView);
        } else {
            // A view that still has a parent cannot be added to a new container, so the reused
            // root is detached from its old parent before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View root) {
        Log.d(TAG, "initView() start");
        Log.d(TAG, "findViewById() start");
        listView = (PullToRefreshListView) root.findViewById(R.id.fragment_order_list_list);
        // BOTH enables pulling from the top, which reloads, and from the bottom, which loads more;
        // the listener below tells them apart with isPullFromEnd.
        listView.setMode(Mode.BOTH);
        noDataTip = (LinearLayout) root.findViewById(R.id.fragment_order_list_nodata_tip);
        Log.d(TAG, "findViewById() end");
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        Log.d(TAG, "setListener() start");
        // Both branches send the same request and route results the same way; they differ only in
        // loadType and how page is set before the call.
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the bottom asks for the next page, so page goes 1, 2, 3 over two
                // pull-ups after a reload.
                if (refreshView.isPullFromEnd()) {
                    loadType = 2;
                    page++;
                    MovingApi.queryOrderList2(context, new ResultCallback2() {
                        @Override
                        public void onSuccess2(String result) {
                            Log.d(TAG, "queryOrderList success:" + result);
                            try {
                                JSONObject jo = new JSONObject(result);
                                // Only the result code "ORD-000" counts as success and forwards
                                // the orderList array as message 125; any other code, or JSON that
                                // fails to parse, becomes message 126 with no text.
                                if (jo.optString("result").equals("ORD-000")) {
                                    JSONArray jsonArray = jo.optJSONArray("orderList");
                                    Message msg = new Message();
                                    msg.what = 125;
                                    msg.obj = jsonArray;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(126);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(126);
                            }
                        }

                        @Override
                        public void onFailure2(String result) {
                            Log.d(TAG, "queryOrderList error:" + result);
                            // The failure text goes along as msg.obj, so the handler can tell a
                            // network problem apart from other errors.
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = 126;
                            handler.sendMessage(msg);
                        }
                    }, page);
                } else {
                    loadType = 1;
                    // A pull-down starts paging over from page 1; message 125 then clears the list
                    // before adding the new rows.
                    page = 1;
                    MovingApi.queryOrderList2(context, new ResultCallback2() {
                        @Override
                        public void onSuccess2(String result) {
                            Log.d(TAG, "queryOrderList success:" + result);
                            try {
                                JSONObject jo = new JSONObject(result);
                                if (jo.optString("result").equals("ORD-000")) {
                                    JSONArray jsonArray = jo.optJSONArray("orderList");
                                    Message msg = new Message();
                                    msg.what = 125;
                                    msg.obj = jsonArray;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(126);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(126);
                            }
                        }

                        @Override
                        public void onFailure2(String result) {
                            Log.d(TAG, "queryOrderList error:" + result);
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = 126;
                            handler.sendMessage(msg);
                        }
                    }, page);
                }
            }
        });
        Log.d(TAG, "setListener() end");
        Log.d(TAG, "initView() end");
        Log.d(TAG, "initData() start");
        // The empty-data tip is set only here, from whatever orders held when the view was built.
        if (orders.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        Log.d(TAG, "initData() end");
    }

    /**
     * Next page number sent to queryOrderList2; set to 1 on reload and increased by one per
     * pull-up.
     */
    int page = 1;
    /**
     * Filled by the buy button's authentication callback and read by message 134 to start the buy
     * screen, so it must not be cleared between those two steps.
     */
    List<ProductData> productList = new ArrayList<ProductData>();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; each MovingApi callback goes through it to change the list, views and
     * toasts on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 125: // 获取订单列表成功
                    // A pull-down result replaces the list, while a pull-up result is added after
                    // the rows already loaded.
                    if (loadType == 1) {
                        orders.clear();
                    }
                    // The refresh indicator is stopped both on success and on failure, so the list
                    // never stays stuck in its loading state.
                    listView.onRefreshComplete();
                    JSONArray ja = (JSONArray) msg.obj;
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.optJSONObject(i);
                        ProductOrder productOrder = new ProductOrder(jsonObject);
                        // Each JSON entry becomes a ProductOrder and is kept only if it fits the
                        // filter; for "PEND" with states PEND, PAID and FAILED, two are kept, and
                        // an orderType other than the three listed keeps none.
                        if (orderType.equals("ALL")) {
                            orders.add(productOrder);
                        } else if (orderType.equals("PEND")) {
                            if (productOrder.state.equals(orderType) || productOrder.state.equals("FAILED")) {
                                orders.add(productOrder);
                            }
                        } else if (orderType.equals("PAID")) {
                            if (productOrder.state.equals(orderType)) {
                                orders.add(productOrder);
                            }
                        }
                    }
                    // Passes the list that is already in use, so this just tells the adapter to
                    // redraw.
                    updateOrders(orders);
                    break;
                case 126:
                    // msg.obj is null for the parse and bad-result-code cases, which show the
                    // generic error text.
                    listView.onRefreshComplete();
                    String str = (String) msg.obj;
                    if (CommonUtil.isBlank(str)) {
                        str = resources.getString(R.string.order_get_orderlist_err).toString();
                    } else {
                        // A failure text equal to AppConstants.networkStatus shows the no-network
                        // message; any other text shows the generic order-list error.
                        if (str.equals(AppConstants.networkStatus)) {
                            str = resources.getString(R.string.no_network).toString();
                        } else {
                            str = resources.getString(R.string.order_get_orderlist_err).toString();
                        }
                    }
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    break;
                case 133: // 该片无需购买
                    Toast.makeText(context, "该片无需购买！", Toast.LENGTH_SHORT).show();
                    break;
                case 134: // 跳转到片子购买页
                    Intent intentToBuy = new Intent(context, OrderBuyActivity.class);
                    // Sent after the authentication callback has filled productList; the list is
                    // passed as a Serializable extra.
                    intentToBuy.putExtra("orderProductDatas", (Serializable) productList);
                    context.startActivity(intentToBuy);
                    break;
                case 135: // 鉴权失败
                    Toast.makeText(context, "鉴权失败！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Holds a row's child views once, so recycled rows skip findViewById.
     */
    final class ViewHolder {
        TextView typeView;
        TextView stateView;
        CheckBox checkBox;
        ImageView posterView;
        TextView nameView;
        TextView remainDateView;
        TextView indateView;
        TextView priceView;
        Button watchButton;
        Button buyButton;
    }

    /**
     * Binds each ProductOrder to a row; all rows read the fragment's orders list, so its size and
     * order must match what getView is asked for.
     */
    public final class OrderAdapter extends BaseAdapter {
        /**
         * Read on every bind; set only through setCheckable, which also redraws the rows.
         */
        boolean checkable;

        OrderAdapter() {
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id names a different order after the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ProductOrder order = orders.get(position);
            final ViewHolder viewHolder;
            ViewHolder tempVH = null;
            // A new row inflates the layout and stores its holder as the tag; a recycled row
            // reuses the holder from its tag, so all state set below must be reset for the new
            // order.
            if (convertView == null) {
                tempVH = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_order_item, null);
                tempVH.typeView = (TextView) convertView.findViewById(R.id.fragment_order_item_type);
                tempVH.stateView = (TextView) convertView.findViewById(R.id.fragment_order_item_state);
                tempVH.checkBox = (CheckBox) convertView.findViewById(R.id.fragment_order_item_checked);
                tempVH.posterView = (ImageView) convertView.findViewById(R.id.fragment_order_item_poster);
                tempVH.nameView = (TextView) convertView.findViewById(R.id.fragment_order_item_name);
                tempVH.remainDateView = (TextView) convertView.findViewById(R.id.fragment_order_item_remainindate);
                tempVH.indateView = (TextView) convertView.findViewById(R.id.fragment_order_item_indate);
                tempVH.priceView = (TextView) convertView.findViewById(R.id.fragment_order_item_price);
                tempVH.watchButton = (Button) convertView.findViewById(R.id.fragment_order_item_watch);
                tempVH.buyButton = (Button) convertView.findViewById(R.id.fragment_order_item_buy);
                convertView.setTag(tempVH);
            } else {
                tempVH = (ViewHolder) convertView.getTag();
            }
            viewHolder = tempVH;

            // The checkbox is shown only in checkable mode; its ticked state is set further down.
            if (checkable) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            
            // GAME orders hide both buttons; the later button logic handles only MEMBER and VIDEO.
            if (order.businessType
                    .equals("GAME")) {
                viewHolder.watchButton.setVisibility(View.GONE);
                viewHolder.buyButton.setVisibility(View.GONE);
            }

            // Turns the state code into display text through the AppConstants map; a code missing
            // from the map gives null text.
            String stateName = AppConstants.orderStatusNames.get(order.state);
            viewHolder.stateView.setText(stateName);

            // Placeholders depend on the business type: MEMBER shows the VIP picture and any other
            // type the movie picture, both while loading and when loading fails.
            ImageLoader.getInstance().displayImage(order.tvProductImg, viewHolder.posterView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewHolder.posterView.setDrawingCacheEnabled(true);
                    if (order.businessType.equals("MEMBER")) {
                        viewHolder.posterView.setImageResource(R.drawable.img_order_vip);
                    } else {
                        viewHolder.posterView.setImageResource(R.drawable.img_order_movie);
                    }
                    viewHolder.posterView.setDrawingCacheEnabled(false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    viewHolder.posterView.setDrawingCacheEnabled(true);
                    if (order.businessType.equals("MEMBER")) {
                        viewHolder.posterView.setImageResource(R.drawable.img_order_vip);
                    } else {
                        viewHolder.posterView.setImageResource(R.drawable.img_order_movie);
                    }
                    viewHolder.posterView.setDrawingCacheEnabled(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.posterView.setDrawingCacheEnabled(true);
                    // A completed load with no bitmap falls back to the same placeholder as a
                    // failed load.
                    if (loadedImage == null) {
                        if (order.businessType.equals("MEMBER")) {
                            viewHolder.posterView.setImageResource(R.drawable.img_order_vip);
                        } else {
                            viewHolder.posterView.setImageResource(R.drawable.img_order_movie);
                        }
                    } else {
                        viewHolder.posterView.setImageBitmap(loadedImage);
                    }
                    viewHolder.posterView.setDrawingCacheEnabled(false);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Membership rows show a fixed label as the type and the product name as the title;
            // other rows show the product name as the type and the content name as the title.
            if (order.businessType.equals("MEMBER")) {
                viewHolder.typeView.setText("会员购买");
                viewHolder.nameView.setText(order.productName);
            } else {
                viewHolder.typeView.setText(order.productName);
                viewHolder.nameView.setText(order.contentName);
            }
            // The price text comes from CommonUtil.formatPrice applied to order.price.
            viewHolder.priceView.setText(CommonUtil.formatPrice(order.price));
            // Both date lines are always filled; the validity line is then hidden for unpaid
            // states.
            viewHolder.remainDateView.setText(resources.getString(R.string.order_remain_indate).toString() + order.expireNum);
            viewHolder.indateView.setText(resources.getString(R.string.order_indate).toString() + CommonUtil.formatChineseDate(order.endTime));

            // Unpaid or failed orders have no validity period to show, so that line is hidden; any
            // other state shows it.
            if (order.state.equals("PEND") || order.state.equals("FAILED")) {
                viewHolder.indateView.setVisibility(View.GONE);
            } else {
                viewHolder.indateView.setVisibility(View.VISIBLE);
            }

            // The old listener is removed first, since setChecked on a recycled row would
            // otherwise fire the listener of the order it showed before and add or remove the
            // wrong order in selectedOrders.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // The ticked state comes only from allSelected, so ticking done by the user is not
            // restored when a row is rebound.
            if (allSelected) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // Button setup by type and state: MEMBER shows just the buy button, labeled buy again
            // for FAILED, pay for PEND and renew for PAID.
            if (order.businessType.equals("MEMBER")) {
                if (order.state.equals("FAILED")) {
                    viewHolder.watchButton.setVisibility(View.GONE);
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setText(resources.getText(R.string.order_buy2).toString());
                    viewHolder.buyButton.setTextColor(resources.getColor(R.color.blue));
                    viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                } else if (order.state.equals("PEND")) {
                    viewHolder.watchButton.setVisibility(View.GONE);
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setText(resources.getText(R.string.order_pay).toString());
                    viewHolder.buyButton.setTextColor(resources.getColor(R.color.white));
                    viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
                } else if (order.state.equals("PAID")) {
                    viewHolder.watchButton.setVisibility(View.GONE);
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setText(resources.getText(R.string.order_rebuy_now).toString());
                    viewHolder.buyButton.setTextColor(resources.getColor(R.color.blue));
                    viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                }
            } else if (order.businessType.equals("VIDEO")) {
                // VIDEO rows: FAILED shows buy; PEND shows a gray trial-watch button next to pay;
                // PAID shows watch, or buy once isExpire is "YES".
                if (order.state.equals("FAILED")) {
                    viewHolder.watchButton.setVisibility(View.GONE);
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setText(resources.getText(R.string.order_buy2).toString());
                    viewHolder.buyButton.setTextColor(resources.getColor(R.color.blue));
                    viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                } else if (order.state.equals("PEND")) {
                    viewHolder.watchButton.setVisibility(View.VISIBLE);
                    viewHolder.watchButton.setText(resources.getText(R.string.order_try_to_watch).toString());
                    viewHolder.watchButton.setTextColor(resources.getColor(R.color.font_color_gray));
                    viewHolder.watchButton.setBackgroundResource(R.drawable.selector_btn_bg_gray_border);
                    
                    viewHolder.buyButton.setVisibility(View.VISIBLE);
                    viewHolder.buyButton.setText(resources.getText(R.string.order_pay).toString());
                    viewHolder.buyButton.setTextColor(resources.getColor(R.color.white));
                    viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_deepgray);
                } else if (order.state.equals("PAID")) {
                    if (order.isExpire.equals("YES")) {
                        viewHolder.watchButton.setVisibility(View.GONE);
                        viewHolder.buyButton.setVisibility(View.VISIBLE);
                        viewHolder.buyButton.setText(resources.getText(R.string.order_buy2).toString());
                        viewHolder.buyButton.setTextColor(resources.getColor(R.color.blue));
                        viewHolder.buyButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                    } else {
                        viewHolder.watchButton.setVisibility(View.VISIBLE);
                        viewHolder.watchButton.setText(resources.getText(R.string.order_watch).toString());
                        viewHolder.watchButton.setTextColor(resources.getColor(R.color.blue));
                        viewHolder.watchButton.setBackgroundResource(R.drawable.selector_btn_bg_blue_border_transparent);
                        
                        viewHolder.buyButton.setVisibility(View.GONE);
                    }
                }
            }

            // Tapping anywhere else on the row opens the order detail screen with this order's
            // fields; extraInfo goes out under the key merchantCode.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentOD = new Intent(context, OrderDetailActivity.class);
                    intentOD.putExtra("expireNum", order.expireNum);
                    intentOD.putExtra("sequenceId", order.sequenceId);
                    intentOD.putExtra("businessType", order.businessType);
                    intentOD.putExtra("orderTime", order.orderTime);
                    intentOD.putExtra("merchantCode", order.extraInfo);
                    context.startActivity(intentOD);
                }
            });

            // Attached only after setChecked above, so only user taps change selectedOrders;
            // unticking removes the first entry equal to this order.
            viewHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedOrders.add(order);
                    } else {
                        selectedOrders.remove(order);
                    }
                }
            });

            // Plays the order's content as video on demand, with contentId as the program set id.
            viewHolder.watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放点播电视剧
                    Intent intent = new Intent(context, TeleplayDetailsActivity.class);
                    Bundle extras = new Bundle();
                    ToPlayData toPlay = new ToPlayData();
                    toPlay.videoType = "vod";
                    toPlay.programSetId = order.contentId;
                    extras.putSerializable("ToPlayData", toPlay);
                    intent.putExtras(extras);
                    context.startActivity(intent);
                }
            });

            // The action depends on the button's current label: the pay label opens the pay-type
            // screen, and any other label renews a membership or checks whether the video must be
            // bought.
            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching on the label string ties behavior to the text set during binding,
                    // so the pay label must stay unique among the button's labels.
                    if (viewHolder.buyButton.getText().toString().equals(resources.getString(R.string.order_pay).toString())) {
                        Intent intent = new Intent(context, OrderPayTypeActivity.class);
                        OrderParamsData orderParamsData = new OrderParamsData();
                        orderParamsData.ticketNo = "OrderListFragment";
                        // Copies this order's fields into the OrderParamsData passed to the pay
                        // screen, which also gets the sequence id and merchant code as separate
                        // extras.
                        if (order != null) {
                            orderParamsData.productName = order.productId;
                            orderParamsData.userToken = order.contentId;
                            orderParamsData.productId = order.payPrice;
                            orderParamsData.serviceId = order.expireNum;
                            orderParamsData.payPrice = CommonUtil.formatChineseDate(order.endTime);
                            orderParamsData.orderId = order.businessType;
                        }
                        orderParamsData.toPlayData = null;
                        intent.putExtra("orderParamsData", orderParamsData);
                        intent.putExtra("sequenceId", order.sequenceId);
                        intent.putExtra("merchantCode", order.extraInfo);
                        context.startActivity(intent);
                    } else {
                        // Membership orders go to the VIP screen with no extras.
                        if (order.businessType.equals("MEMBER")) {
                            Intent pintent = new Intent(context, OpenVipActivity.class);
                            context.startActivity(pintent);
                        } else {
                            // 鉴权片子，该片已支付则提示“该片无需购买”，该片未支付则跳转到片子购买页
                            productList.clear();
                            // Builds the authentication request from the order's content id alone.
                            final OrderParamsData orderParamsData = OrderParamsControl.buildOrderParams(order.contentId);
                            MovingApi.authenticateMovie(context, new ResultCallback2() {
                                @Override
                                public void onSuccess2(String result) {
                                    Log.d(TAG, "movieAuthentic success:" + result);
                                    try {
                                        JSONObject jo = new JSONObject(result);
                                        // "ORD-000" means the video needs no purchase (message
                                        // 133); "ORD-400" carries the products that can be bought;
                                        // any other code, a parse error or a failed call sends
                                        // message 135.
                                        if (jo.optString("result").equals("ORD-000")) {
                                            handler.sendEmptyMessage(133);
                                        } else if (jo.optString("result").equals("ORD-400")) {
                                            JSONArray jsonArray = jo.optJSONArray("productlist");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                ProductData p = new ProductData(jsonArray.optJSONObject(i));
                                                // Each product is stamped with the order's content
                                                // id in productDesc before being added to
                                                // productList.
                                                p.productDesc = order.contentId;
                                                productList.add(p);
                                            }
                                            // Sent only after productList is filled, so the
                                            // handler starts the buy screen with the complete
                                            // list.
                                            handler.sendEmptyMessage(134);
                                        } else {
                                            handler.sendEmptyMessage(135);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(135);
                                    }
                                }

                                @Override
                                public void onFailure2(String result) {
                                    Log.d(TAG, "movieAuthentic error:" + result);
                                    handler.sendEmptyMessage(135);
                                }
                            }, orderParamsData);
                        }
                    }
                }
            });

            // The same row view is handed back for reuse, with every listener rebound to this
            // position's order.
            return convertView;
        }
    }
}
