package com.calvovex.paper.bean;

/**
 * One row of the wallpaper shop: icon, description, price in coins, the asset tag it unlocks and
 * whether it is checked.
 */
public class PaperBean {
    /**
     * icon is a drawable resource id, passed straight to ImageView.setImageResource by ExAdapter.
     */
    private int icon;
    private String desc;
    private int coins;
    private String tag;
    /**
     * check only drives the row's CheckBox. A change shows once the adapter redraws the row.
     */
    private boolean check;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
