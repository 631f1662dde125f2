/*
 * Builds fixed sample data in memory for the discovery screen: a list of nine users, a list of
 * eleven photo URLs and a single banner group with two items. Each method creates and returns a
 * new mutable list on every call. The methods share no state and can be called in any order.
 */
package com.brilatra.app.chatmaster.test;

import com.brilatra.app.chatmaster.model.BannerItemModel;
import com.brilatra.app.chatmaster.model.DiscoveryBannerModel;
import com.brilatra.app.chatmaster.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTest {
    /**
     * Returns nine UserInfoModel entries in insertion order. Only the avatar URL, slogan and
     * nickname are set on each entry. The nickname suffix is the position plus one, so index 0
     * holds BalBal1 and index 8 holds BalBal9.
     */
    public static List<UserInfoModel> getListItem() {
        List<UserInfoModel> list = new ArrayList<>();
        // Every entry follows the same create, set and add sequence. All nine entries share one
        // slogan, so they differ only by avatar and nickname.
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setAvatar("http://cdn.duitang.com/uploads/item/201206/25/20120625200704_NreVX.thumb.600_0.jpeg");
        userInfoModel.setSlogan("i am a super boy");
        userInfoModel.setNick_name("BalBal1");
        list.add(userInfoModel);
        UserInfoModel userInfoModel2 = new UserInfoModel();
        userInfoModel2.setAvatar("http://p2.gexing.com/G1/M00/07/E7/rBACE1QMtbeTotShAAAcpr2Zveg734_200x200_3.jpg");
        userInfoModel2.setSlogan("i am a super boy");
        userInfoModel2.setNick_name("BalBal2");
        list.add(userInfoModel2);
        UserInfoModel userInfoModel3 = new UserInfoModel();
        userInfoModel3.setAvatar("http://v1.qzone.cc/avatar/201404/13/11/12/534a00b62633e072.jpg!200x200.jpg");
        userInfoModel3.setSlogan("i am a super boy");
        userInfoModel3.setNick_name("BalBal3");
        list.add(userInfoModel3);
        UserInfoModel userInfoModel4 = new UserInfoModel();
        userInfoModel4.setAvatar("http://www.qqc5.com/uploads/allimg/140726/1-140H6103113.jpg");
        userInfoModel4.setSlogan("i am a super boy");
        userInfoModel4.setNick_name("BalBal4");
        list.add(userInfoModel4);
        UserInfoModel userInfoModel5 = new UserInfoModel();
        userInfoModel5.setAvatar("http://att2.citysbs.com/hangzhou/sns01/11_2011/14/middle_20461634334ec10b53d15d53.34164698.jpg");
        userInfoModel5.setSlogan("i am a super boy");
        userInfoModel5.setNick_name("BalBal5");
        list.add(userInfoModel5);
        UserInfoModel userInfoModel6 = new UserInfoModel();
        userInfoModel6.setAvatar("http://www.qqzhi.com/uploadpic/2014-11-17/081856426.jpg");
        userInfoModel6.setSlogan("i am a super boy");
        userInfoModel6.setNick_name("BalBal6");
        list.add(userInfoModel6);
        UserInfoModel userInfoModel7 = new UserInfoModel();
        userInfoModel7.setAvatar("http://www.touxiang.cn/uploads/20130101/01-081447_979.jpg");
        userInfoModel7.setSlogan("i am a super boy");
        userInfoModel7.setNick_name("BalBal7");
        list.add(userInfoModel7);
        UserInfoModel userInfoModel8 = new UserInfoModel();
        userInfoModel8.setAvatar("http://p.qq181.com/cms/13091/2013092611363247721.jpg");
        userInfoModel8.setSlogan("i am a super boy");
        userInfoModel8.setNick_name("BalBal8");
        list.add(userInfoModel8);
        // This is the last entry. Adding another user means adding one more create, set and add
        // block before the return.
        UserInfoModel userInfoModel9 = new UserInfoModel();
        userInfoModel9.setAvatar("http://img1.imgtn.bdimg.com/it/u=1205064048,4198544993&fm=21&gp=0.jpg");
        userInfoModel9.setSlogan("i am a super boy");
        userInfoModel9.setNick_name("BalBal9");
        list.add(userInfoModel9);
        return list;
    }


    /**
     * Returns eleven URL strings in insertion order. Entries at indices 7 to 10 repeat those at
     * indices 2 to 5, so a caller that keys on the URL sees four duplicates.
     */
    public static List<String> getPhotos() {
        List<String> photos = new ArrayList<>();
        photos.add("http://cdn.duitang.com/uploads/item/201206/25/20120625200704_NreVX.thumb.600_0.jpeg");
        photos.add("http://v1.qzone.cc/avatar/201404/13/11/12/534a00b62633e072.jpg!200x200.jpg");
        photos.add("http://www.qqc5.com/uploads/allimg/140726/1-140H6103113.jpg");
        photos.add("http://att2.citysbs.com/hangzhou/sns01/11_2011/14/middle_20461634334ec10b53d15d53.34164698.jpg");
        photos.add("http://www.qqzhi.com/uploadpic/2014-11-17/081856426.jpg");
        photos.add("http://www.touxiang.cn/uploads/20130101/01-081447_979.jpg");
        photos.add("http://p.qq181.com/cms/13091/2013092611363247721.jpg");
        photos.add("http://www.qqc5.com/uploads/allimg/140726/1-140H6103113.jpg");
        photos.add("http://att2.citysbs.com/hangzhou/sns01/11_2011/14/middle_20461634334ec10b53d15d53.34164698.jpg");
        photos.add("http://www.qqzhi.com/uploadpic/2014-11-17/081856426.jpg");
        photos.add("http://www.touxiang.cn/uploads/20130101/01-081447_979.jpg");
        return photos;
    }
    /**
     * Returns a list that holds exactly one DiscoveryBannerModel. That model's list holds two
     * BannerItemModel entries, and each entry pairs an image URL with a content URL.
     */
    public static List<DiscoveryBannerModel> getBanner(){
        List<DiscoveryBannerModel> discoveryBannerModels = new ArrayList<>();
        DiscoveryBannerModel discoveryBannerModel = new DiscoveryBannerModel();
        // The item list is filled first and is attached to the banner model only after both items
        // have been added.
        List<BannerItemModel> bannerItemModels = new ArrayList<>() ;
        BannerItemModel bannerItem = new BannerItemModel();
        bannerItem.setImage_url("http://pic1.win4000.com/wallpaper/8/5135677d1ea2d.jpg");
        bannerItem.setContent_url("http://www.baidu.com");
        bannerItemModels.add(bannerItem);

        BannerItemModel bannerItem1 = new BannerItemModel();
        bannerItem1.setImage_url("http://pic1.win4000.com/wallpaper/8/51356781e88a2.jpg");
        bannerItem1.setContent_url("http://www.163.com");
        bannerItemModels.add(bannerItem1);

        discoveryBannerModel.setList(bannerItemModels);
        // The single banner model is wrapped in a list, so callers iterate over banner groups
        // rather than receiving one model.
        discoveryBannerModels.add(discoveryBannerModel);
        return discoveryBannerModels;
    }
}
