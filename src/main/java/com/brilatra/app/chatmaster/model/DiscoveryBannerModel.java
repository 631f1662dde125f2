/*
 * Wraps a single list of banner items; the setter stores the given list reference itself and the
 * getter returns it.
 */
package com.brilatra.app.chatmaster.model;

import java.util.List;

public class DiscoveryBannerModel {
    private List<BannerItemModel> list;

    public List<BannerItemModel> getList() {
        return list;
    }

    public void setList(List<BannerItemModel> list) {
        this.list = list;
    }
}
