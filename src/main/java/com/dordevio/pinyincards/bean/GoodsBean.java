/*
 * Plain data holder for one plan: id, vip_type, name, badge text, and the current and original
 * price. GalleryAdapter reads the name, the badge and both prices for each row.
 */
package com.dordevio.pinyincards.bean;

/**
 * One membership plan as the goods list gives it.
 */
public class GoodsBean {

    private int id;
    private int vip_type;
    private String goods_name;
    private String goods_badge;
    /**
     * Floats, printed by GalleryAdapter after a ¥ sign in their default string form, for example
     * 98.0.
     */
    private float goods_price;
    /**
     * Shown struck through next to goods_price.
     */
    private float original_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_badge() {
        return goods_badge;
    }

    public void setGoods_badge(String goods_badge) {
        this.goods_badge = goods_badge;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public float getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }
}
