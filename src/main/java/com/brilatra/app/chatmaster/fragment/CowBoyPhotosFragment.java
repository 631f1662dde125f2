package com.brilatra.app.chatmaster.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.app.core.fragment.BaseFragment;
import com.android.app.core.util.AndUtil;
import com.android.app.core.widget.GridSpacingItemDecoration;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.adapter.UserInfoImageAdapter;
import com.brilatra.app.chatmaster.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a shop's photo album in CowBoyShopActivity: a grid of 4 columns, at most two rows.
 * The arguments are "userInfoModel" (the shop) and "one": 0 the whole album (8 photos or fewer),
 * 1 the first 8 photos, 2 the photos after them. A tap opens the page's photos in
 * ViewPhotosActivity.
 */
public class CowBoyPhotosFragment extends BaseFragment {
    /** Photos on one page: 4 columns by 2 rows. */
    private static final int PAGE_SIZE = 8;
    private static final int SPAN_COUNT = 4;

    RecyclerView recyclerView;

    private UserInfoImageAdapter adapter;
    private ArrayList<String> photos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cowboy_photos, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        // 5dp around every cell: the cells are (screen width - 25dp) / 4 wide, as the adapter and
        // CowBoyShopActivity's pager height reckon.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT,
                AndUtil.dip2px(MyApplication.appContext, 5), true));

        Bundle bundle = getArguments();
        if (bundle != null) {
            UserInfoModel userInfoModel = (UserInfoModel) bundle.getSerializable("userInfoModel");
            if (userInfoModel != null && userInfoModel.getPhoto() != null) {
                List<String> all = userInfoModel.getPhoto();
                switch (bundle.getInt("one", 0)) {
                    case 1:
                        photos.addAll(all.subList(0, Math.min(PAGE_SIZE, all.size())));
                        break;
                    case 2:
                        if (all.size() > PAGE_SIZE) {
                            photos.addAll(all.subList(PAGE_SIZE, all.size()));
                        }
                        break;
                    default:
                        photos.addAll(all);
                        break;
                }
            }
        }

        adapter = new UserInfoImageAdapter(getActivity(), photos);
        recyclerView.setAdapter(adapter);
    }
}
