/*
 * Supplies ViewPager pages built on demand: instantiateItem creates an ImageView, adds it to the
 * container and returns it as the page key, destroyItem removes that same view, and
 * isViewFromObject matches a page to its key by identity. The adapter keeps a reference to the
 * caller's list and does not copy its contents.
 */
package com.brilatra.app.chatmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.activity.WebViewActivity;
import com.brilatra.app.chatmaster.model.BannerItemModel;

import java.util.List;

/**
 * The banner pages of the Discovery list: each shows its image_url and opens its content_url in
 * WebViewActivity when tapped. With more than one banner the pages repeat without end, so page n
 * shows banner n % size and the pager can keep turning forward.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerItemModel> list;

    public BannerPagerAdapter(Context context, List<BannerItemModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        // A single banner gives a count of 1, so it does not repeat. A null or empty list gives 0,
        // so instantiateItem never runs and the modulo below never divides by zero.
        return list.size() > 1 ? Integer.MAX_VALUE : list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 banners position 7 shows item 7 % 3 = 1.
        final BannerItemModel item = list.get(position % list.size());
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder shows until Glide has loaded image_url, and it stays if the load fails.
        Glide.with(context).load(item.getImage_url())
                .placeholder(R.mipmap.picture_load)
                .centerCrop().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty content_url leaves the tap without effect.
                if (!TextUtils.isEmpty(item.getContent_url())) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("urldata", item.getContent_url());
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough here, because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }
}
