/*
 * Shows a paged list of cash-flow entries of one kind (income, cost or full detail), chosen by the
 * "flag" intent extra. onCreate reads the flag, sets the title, footer and adapter over the shared
 * list, then asks for page 1 through loadData. loadData dispatches to one of three request
 * methods, and each callback clears isLoading; on a zero response code the callback hands the rows
 * to handleData. handleData appends the rows, advances page and marks the end when a page comes
 * back short. It then posts to the handler, which refreshes the adapter, shows or hides the footer
 * text and toggles the empty label. Later pages load only when the footer text is tapped.
 */
package com.brilatra.app.chatmaster.activity.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.FlowAdapter;
import com.brilatra.app.chatmaster.model.FlowModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetIncomeDetailResponse;
import com.brilatra.app.chatmaster.net.response.GetPayDetailResponse;
import com.brilatra.app.chatmaster.net.response.GetTotalDetailResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 现金流相关的 收入 支出 和明细
 */
public class FlowListActivity extends BaseActivity {

    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.tag)
    TextView textTag;
    private FlowAdapter adapter;
    private List<FlowModel> list = new ArrayList<>();
    /**
     * For a value other than 0, 1 or 2 the title is left as the layout has it, and loadData sets
     * isLoading without sending any request.
     */
    private int flag = 0; // 标记 收入,支出,还是明细
    private View footer;
    private TextView footerText;
    /**
     * 1-based page sent with the next request; handleData increments it after every non-null
     * result, and a result that arrives while it is 1 replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a result with fewer rows than this is taken as the last
     * page.
     */
    private int count = 20;
    /**
     * Once set it is never cleared in this activity, so loadData becomes a no-op for good.
     */
    private boolean isEnd = false;
    /**
     * Blocks overlapping requests, e.g. several footer taps while one request is in flight; each
     * success and failure callback resets it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_cost);
        // A missing extra falls back to 0, the income list.
        flag = getIntent().getIntExtra("flag", 0);
        initView();
        loadData();
    }

    private void initView() {
        if (flag == 0) {
            title.setText(R.string.income);
        } else if (flag == 1) {
            title.setText(R.string.cost);
        } else if (flag == 2) {
            title.setText(R.string.money_detail);
        }
        // The empty label starts hidden and is only shown by the handler once a result has
        // arrived.
        textTag.setVisibility(View.GONE);
        // The footer text doubles as a load-more button; it is the only trigger for pages after
        // the first.
        footer = LayoutInflater.from(this).inflate(R.layout.flow_footer, null);
        footerText = (TextView) footer.findViewById(R.id.foot_text);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter = new FlowAdapter(this, list);
        // The footer is attached before setAdapter, which older ListView versions require for
        // footers to appear.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    private void loadData() {
        // Taps after the last page or while a request is running are ignored here.
        if (!isEnd && !isLoading) {
            isLoading = true;
            if (flag == 0) {
                loadIncome();
            } else if (flag == 1) {
                loadCost();
            } else if (flag == 2) {
                loadDetail();
            }
        }
    }

    private void loadIncome() {
        // Asks for the current user's income rows for the current page and count; the callback
        // below decides what is kept.
        NetClientAPI.incomDetail(UserConstant.getCurrentUserInfo().getId(),
                page,
                count,
                new Callback<GetIncomeDetailResponse>() {
                    @Override
                    public void success(GetIncomeDetailResponse getIncomeDetailResponse, Response response) {
                        isLoading = false;
                        // On a non-zero code nothing is appended and page is unchanged, so the
                        // next footer tap retries the same page.
                        if (getIncomeDetailResponse.getCode() == 0) {
                            List<FlowModel> models = getIncomeDetailResponse.getResult().getIncome();
                            handleData(models);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request leaves page and list untouched; tapping the footer
                        // again repeats the same page.
                        isLoading = false;
                        error.printStackTrace();
                    }
                });
    }

    private void loadCost() {
        // Same flow as loadIncome, reading the pay list from the response.
        NetClientAPI.payDetail(UserConstant.getCurrentUserInfo().getId(),
                page,
                count,
                new Callback<GetPayDetailResponse>() {
                    @Override
                    public void success(GetPayDetailResponse getPayDetailResponse, Response response) {
                        isLoading = false;
                        if (getPayDetailResponse.getCode() == 0) {
                            List<FlowModel> models = getPayDetailResponse.getResult().getPay();
                            handleData(models);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        isLoading = false;
                        error.printStackTrace();
                    }
                }
        );
    }

    /**
     * Same flow as loadIncome, reading the combined total list from the response.
     */
    private void loadDetail() {
        NetClientAPI.totalDetail(UserConstant.getCurrentUserInfo().getId(),
                page,
                count,
                new Callback<GetTotalDetailResponse>() {
                    @Override
                    public void success(GetTotalDetailResponse getTotalDetailResponse, Response response) {
                        isLoading = false;
                        if (getTotalDetailResponse.getCode() == 0) {
                            List<FlowModel> models = getTotalDetailResponse.getResult().getTotal();
                            handleData(models);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        isLoading = false;
                        error.printStackTrace();
                    }
                }
        );
    }

    /**
     * Example with count 20: page 1 returns 20 rows, so the list is replaced, page becomes 2 and
     * isEnd stays false; page 2 returns 7 rows, so they are appended, page becomes 3, isEnd turns
     * true and the footer is hidden. A null list changes nothing and sends no refresh, so the
     * empty label stays hidden.
     */
    private void handleData(List<FlowModel> models) {
        if (models != null) {
            if (models.size() < count) {
                isEnd = true;
            }
            if (page == 1) {
                list.clear();
            }
            page ++;
            list.addAll(models);
            // The UI update goes through the handler, which is bound to the thread that
            // constructed the activity, so the adapter and views are touched on the main thread.
            handler.sendEmptyMessage(0);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 通知数据刷新
            adapter.notifyDataSetChanged();
            if (isEnd) { // 如果结束了,则隐藏底部文字
                footerText.setVisibility(View.GONE);
                // Besides GONE, a negative top padding of the text's own height is applied; the
                // other branch resets the padding to zero.
                footerText.setPadding(0, -footerText.getHeight(), 0, 0);
            } else { // 还有数据,显示底部文字
                footerText.setVisibility(View.VISIBLE);
                footerText.setPadding(0, 0, 0, 0);
            }
            // Checked against the whole accumulated list, so the label appears only when no rows
            // have arrived on any page.
            if (list.size() == 0) {
                textTag.setVisibility(View.VISIBLE);
            } else {
                textTag.setVisibility(View.GONE);
            }
        }
    };
}
