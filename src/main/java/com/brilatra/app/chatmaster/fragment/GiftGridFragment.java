/*
 * Shows the current user's sendable gifts as pages of grids in a ViewPager and sends the chosen
 * gift to the receiver. onCreateView binds the views, reads receiveId and starts the gift-list
 * request. On success the list and balance are stored, and a handler message runs initView, which
 * splits the list into pages of eight and builds one four-column GridView and one indicator image
 * per page. Tapping a cell marks that single gift and records it in selectedPosition. The give
 * button then asks for confirmation and sends one of that gift, and the result is announced on
 * EventBus as a SendGiftRefreshEvent.
 */
package com.brilatra.app.chatmaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.adapter.AllMessageGiftAdapter;
import com.brilatra.app.chatmaster.event.SendGiftRefreshEvent;
import com.brilatra.app.chatmaster.model.GiftDetailsModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GiftsListResponse;
import com.brilatra.app.chatmaster.net.response.SendGiftSuccessResponse;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.util.UIDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description:
 * 礼物选择页，按页展示礼物网格
 */
public class GiftGridFragment extends BaseFragment {
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Bind(R.id.gift_balance)
    TextView giftBalance;

    @Bind(R.id.gift_give)
    TextView giftGive;

    @Bind(R.id.gift_view)
    LinearLayout giftView;

    @Bind(R.id.red_bottom)
    LinearLayout redBottom;
    private MyViewPagerAdapter adapter;
    /**
     * Holds one indicator per page, with the same index as its page; initView rebuilds it.
     */
    private ImageView[] imageViews;
    /**
     * The ceiling of the gift count over PAGE_SIZE, and 0 for an empty list.
     */
    int PageCount;//指示器的数量

    /**
     * Gifts per page: two rows of the four columns set in initView.
     */
    public static final int PAGE_SIZE = 8;
    private List<GiftDetailsModel> giftList = new ArrayList<>();
    /**
     * The giftList index of the chosen gift across all pages; it stays -1 until a cell is tapped,
     * and sendGiftBtn treats -1 as no choice.
     */
    private int selectedPosition = -1;
    /**
     * Read from the "receiveId" argument and -1 when that key is absent; sendGiftBtn sends nothing
     * unless it is 0 or more.
     */
    private long receiveId;

    /**
     * Holds one PagerItem per page; it is static, so every instance of this fragment shares it,
     * and the cell click handlers reach all page adapters through it.
     */
    public static List<PagerItem> mLists;
    /**
     * 5dp in pixels, used as each grid's horizontal spacing.
     */
    private int imageViewHeight;
    /**
     * 10dp in pixels, used for vertical spacing and side padding.
     */
    private int ten;
    /**
     * 15dp in pixels, used for the grid's top padding.
     */
    private int fifteen;
    /**
     * Event code posted after a gift is sent.
     */
    public static final int REFRESH_SEND_GIFT = 121;
    /**
     * Event code posted when fewer than five gifts load.
     */
    public static final int RE_MEASURE_HEIGHT = 122;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is added by the fragment framework.
        view = inflater.inflate(R.layout.activity_message_gift, container, false);
        ButterKnife.bind(this, view);
        giftView.setVisibility(View.VISIBLE);
        // Arguments must be set before the fragment is shown, or getArguments() returns null here.
        receiveId = getArguments().getLong("receiveId", -1);
        imageViewHeight = AndUtil.dip2px(getActivity(), 5);
        ten = AndUtil.dip2px(getActivity(), 10);
        fifteen = AndUtil.dip2px(getActivity(), 15);

        // The request is asynchronous, so the pager stays empty until the list arrives.
        initData();
        return view;
    }

    /**
     * Message 0 runs initView on this handler's looper as its own step after the list callback has
     * returned.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initView();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        if (getActivity() != null) {
            LogUtil.e("giftList.size()==" + giftList.size());
            // Ceiling division: 17 gifts gives 17 / 8 = 2, remainder 1, so 3 pages; 16 gifts gives
            // exactly 2.
            if (giftList.size() % PAGE_SIZE > 0) {
                PageCount = giftList.size() / PAGE_SIZE + 1;
            } else {
                PageCount = giftList.size() / PAGE_SIZE;
            }
            LogUtil.e("PageCount==" + PageCount);

            imageViews = new ImageView[PageCount];

            // Old indicators are removed first so that a reload does not stack a second set.
            redBottom.removeAllViews();
            for (int i = 0; i < PageCount; i++) {
                // Building stops if the fragment has left its activity, since new views need a
                // Context.
                if (getActivity() == null){
                    return;
                }
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This margin is 15 raw pixels, not dp.
                params.setMargins(0, 0, 15, 0);
                imageView.setLayoutParams(params);
                imageViews[i] = imageView;

                // The first indicator starts in the down state because the pager opens on page 0.
                if (i == 0) {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.kd_general_rectangle_down);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.kd_general_rectangle_up);
                }
                redBottom.addView(imageViews[i]);
                // A lone indicator is hidden but still takes up its layout space.
                if (PageCount == 1) {
                    imageViews[i].setVisibility(View.INVISIBLE);
                }
            }

            mLists = new ArrayList<>();

            for (int i = 0; i < PageCount; i++) {
                PagerItem pagerItem = new PagerItem();
                if (getActivity() == null){
                    return;
                }
                pagerItem.setGridView(new GridView(getActivity()));
                // Sets the number of gifts on this page; only the last page can hold fewer than
                // eight.
                int count = PAGE_SIZE;
                //每一个GridView中adapter分别传入position
                if (i == PageCount - 1) {
                    // With 17 gifts the last page gets 17 % 8 = 1; with 16 the remainder is 0, so
                    // the line below restores a full 8.
                    count = giftList.size() % PAGE_SIZE;
                    if (count == 0) {
                        count = PAGE_SIZE;
                    }
                }
                pagerItem.setAdapter(new AllMessageGiftAdapter(getActivity(), giftList, i, count));
                pagerItem.getGridView().setAdapter(pagerItem.getAdapter());
                pagerItem.getGridView().setClickable(true);
                pagerItem.getGridView().setFocusable(true);
                // Four columns times two rows matches PAGE_SIZE.
                pagerItem.getGridView().setNumColumns(4);
                pagerItem.getGridView().setGravity(Gravity.CENTER);
                pagerItem.getGridView().setHorizontalSpacing(imageViewHeight);
                pagerItem.getGridView().setVerticalSpacing(ten);
                pagerItem.getGridView().setPadding(ten, fifteen, ten, 0);
                // The giftList index of this page's first cell, for example 16 on page 2, captured
                // for the click listener.
                final int start = i * PAGE_SIZE;

                //每一个GridView中都设置点击事件
                pagerItem.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Turns a position within the page into a list index: cell 2 on page 1
                        // gives 2 + 8 = 10.
                        int newposition = position + start;
                        // Every flag is cleared first so that only one gift is selected at a time.
                        for (int i = 0; i < giftList.size(); i++) {
                            giftList.get(i).setIsSelected(false);
                        }
                        giftList.get(newposition).setIsSelected(true);
                        selectedPosition = newposition;
                        // All pages are redrawn because the previously selected gift may sit on a
                        // different page.
                        for (int i = 0; i < GiftGridFragment.mLists.size(); i++) {
                            GiftGridFragment.mLists.get(i).getAdapter().notifyDataSetChanged();
                        }
                    }
                });
                mLists.add(pagerItem);
            }
            viewPager.setOnPageChangeListener(new MyOnPageChanger());
            adapter = new MyViewPagerAdapter(getActivity(), mLists);
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getGiftList();
    }

    /**
     * 获取礼物列表
     */
    private void getGiftList() {
        NetClientAPI.getGiftList(UserConstant.getCurrentUserInfo().getId(), new Callback<GiftsListResponse>() {

            @Override
            public void success(GiftsListResponse result, Response response) {
                // A reply after the screen closed finds no balance view to write to.
                if (result != null && getActivity() != null) {
                    if (result.getCode() == 0) {
                        // The shown code passes the result list to addAll without a null check, so
                        // the response must include a list.
                        List<GiftDetailsModel> giftList1 = result.getResult().getList();
                        // Refills the existing list in place, so the object handed to the page
                        // adapters and click listeners stays the same.
                        giftList.clear();
                        giftList.addAll(giftList1);
                        giftBalance.setText(getString(R.string.sugar_bean_balance, result.getResult().getBalance()));
                        // Pages are built through the handler rather than directly in this
                        // callback.
                        handler.sendEmptyMessage(0);
                        // With four columns, up to four gifts fit in one row, so any count under 5
                        // posts RE_MEASURE_HEIGHT.
                        if (giftList.size() < 5) {
                            EventBus.getDefault().post(new SendGiftRefreshEvent(true, RE_MEASURE_HEIGHT));
                        }
                    } else {
                        if (getActivity() != null) {
                            ToastUtil.showToastShort(getActivity(), result.getReason());
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    ToastUtil.showToastShort(getActivity(), R.string.net_error);
                }
            }
        });
    }

    @OnClick(R.id.gift_give)
    public void sendGiftBtn() {
        if (getActivity() == null){
            return;
        }
        LogUtil.e("selectedPosition==" + selectedPosition);
        if (selectedPosition < 0) {
            ToastUtil.showToastShort(getActivity(), R.string.unselect_gift);
        } else {
            if (receiveId >= 0) {
                UIDialogUtil.showGiftDialog(getActivity(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the yes button sends; any other clicked id does nothing here.
                        switch (v.getId()) {
                            case R.id.yes:
                                // Sends a count of 1; the gift's id is narrowed to int here and
                                // then widened back to the long parameter.
                                sendGift(UserConstant.getCurrentUserInfo().getId(), receiveId,
                                        giftList.get(selectedPosition).getId().intValue(), 1
                                        ,giftList.get(selectedPosition));
                                break;
                        }
                    }
                }, giftList.get(selectedPosition).getName(), giftList.get(selectedPosition).getIcon(),
                        giftList.get(selectedPosition).getPrice());

            }

        }

    }

    /**
     * 送礼物
     *
     * @param userId
     * @param receiveId
     * @param giftId
     * @param giftCount
     */
    public void sendGift(long userId, long receiveId, long giftId, Integer giftCount,final GiftDetailsModel giftDetailModel) {
        NetClientAPI.sendGift(userId, receiveId, giftId, giftCount, new Callback<SendGiftSuccessResponse>() {

            @Override
            public void success(SendGiftSuccessResponse result, Response response) {
                if (result != null && getActivity() != null) {
                    if (result.getCode() == 0) {
                        giftBalance.setText(getString(R.string.sugar_bean_balance,
                                result.getResult().getBalance()));
                        // The same event object is reused for every send, so it is given the
                        // latest gift just before it is posted.
                        event.setGiftDetailModel(giftDetailModel);
                        EventBus.getDefault().post(event);
                    } else {
                        if (getActivity() != null) {
                            ToastUtil.showToastShort(getActivity(), result.getReason());
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() != null) {
                    ToastUtil.showToastShort(getActivity(), R.string.net_error);
                }
            }
        });
    }

    /**
     * Created once per fragment with the REFRESH_SEND_GIFT code, and reused by sendGift.
     */
    SendGiftRefreshEvent event = new SendGiftRefreshEvent(true, REFRESH_SEND_GIFT);

    /**
     * 填充ViewPager页面的适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<PagerItem> mLists;

        public MyViewPagerAdapter(Context context, List<PagerItem> lists) {
            //初始化
            this.mLists = lists;
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        /**
         * 是否为同一个页面视图
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the GridView itself as the page key, so a plain identity
            // check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the stored GridView; destroyItem only detaches it from the container, so the
            // same view can be added again later.
            GridView gv = mLists.get(position).getGridView();
            container.addView(gv);
            return gv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class MyOnPageChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Marks the chosen page's indicator down and all others up; with 3 pages, selecting page 1
         * sets indicator 1 down and indicators 0 and 2 up.
         */
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < PageCount; i++) {
                // Page indexes run from 0 to PageCount - 1, so pp always equals arg0.
                int pp = arg0 % PageCount;
                imageViews[pp]
                        .setBackgroundResource(R.mipmap.kd_general_rectangle_down);
                if (pp != i) {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.kd_general_rectangle_up);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields that the binder filled.
        ButterKnife.unbind(this);
    }

    /**
     * Pairs one page's GridView with its adapter so that a cell click can refresh every page's
     * adapter.
     */
    public class PagerItem {
        GridView gridView;
        AllMessageGiftAdapter adapter;

        public GridView getGridView() {
            return gridView;
        }

        public void setGridView(GridView gridView) {
            this.gridView = gridView;
        }

        public AllMessageGiftAdapter getAdapter() {
            return adapter;
        }

        public void setAdapter(AllMessageGiftAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
