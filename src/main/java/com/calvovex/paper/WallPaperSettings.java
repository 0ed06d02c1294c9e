/*
 * Lets the user spend coins on a second wallpaper background and on extra fish, and choose which
 * background is shown. Coins come from the "Totalscore" preference, bought item names are appended
 * to one string under "data", and the background index 0 or 1 is kept under "bg". LiveWallpaper
 * reads the same keys, and the tags here match its asset names. Leaving the screen broadcasts an
 * intent named by the package, which makes a running wallpaper reload.
 */
package com.calvovex.paper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calvovex.paper.adapter.ExAdapter;
import com.calvovex.paper.bean.PaperBean;
import com.calvovex.paper.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class WallPaperSettings extends Activity {
    ExpandableListView listView;
    List<PaperBean> bgs;
    int totalScore;
    String bought;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_settings);
        totalScore = SharedPreUtil.getValue("Totalscore", 0, this);
        TextView score = findViewById(R.id.coins);
        // append adds the number to the text the layout already holds for this view; later updates
        // replace the whole text.
        score.append(totalScore + "coins");
        bought = SharedPreUtil.getValue("data", "", getApplicationContext());
        int bg = SharedPreUtil.getValue("bg", 0, getApplicationContext());
        listView = findViewById(R.id.expandableListView);
        List<String> groups = new ArrayList<String>();
        groups.add("Live WallPaper backgrounds");
        groups.add("fishes");
        final List<List<PaperBean>> childs = new ArrayList<List<PaperBean>>();
        PaperBean bean;
        bgs = new ArrayList<>();
        bean = new PaperBean();
        bean.setIcon(R.drawable.bg_def);
        bean.setDesc("default background");
        bean.setCoins(0);
        bean.setTag("bg.jpg");
        bgs.add(bean);
        bean = new PaperBean();
        bean.setIcon(R.drawable.bg01);
        bean.setTag("pagebg002.jpg");
        bean.setDesc("1000 coins");
        bean.setCoins(1000);
        bgs.add(bean);
        // The stored "bg" index selects the checked entry, so only 0 and 1 are valid here,
        // matching the two backgrounds LiveWallpaper loads.
        bgs.get(bg).setCheck(true);
        childs.add(bgs);
        List<PaperBean> fishes = new ArrayList<PaperBean>();
        PaperBean fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish0);
        fishbean.setDesc("1000 coins");
        fishbean.setCoins(1000);
        fishbean.setTag("fish4.png");
        fishes.add(fishbean);
        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish1);
        fishbean.setDesc("1000 coins");
        fishbean.setTag("fish6.png");
        fishbean.setCoins(1000);
        fishes.add(fishbean);
        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish2);
        fishbean.setDesc("1000 coins");
        fishbean.setCoins(1000);
        fishbean.setTag("fish10.png");
        fishes.add(fishbean);
        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish3);
        fishbean.setDesc("1000 coins");
        fishbean.setTag("fish11.png");
        fishbean.setCoins(1000);
        fishes.add(fishbean);
        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish4);
        fishbean.setDesc("1000 coins");
        fishbean.setTag("gray.png");
        fishbean.setCoins(1000);
        fishes.add(fishbean);

        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish5);
        fishbean.setTag("green.png");
        fishbean.setDesc("1000 coins");
        fishbean.setCoins(1000);
        fishes.add(fishbean);

        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish6);
        fishbean.setTag("yellow.png");
        fishbean.setDesc("1000 coins");
        fishbean.setCoins(1000);
        fishes.add(fishbean);
        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish7);
        fishbean.setTag("blue.png");
        fishbean.setDesc("1000 coins");
        fishbean.setCoins(1000);
        fishes.add(fishbean);

        fishbean = new PaperBean();
        fishbean.setIcon(R.drawable.fish8);
        // This tag is the same string as the first piece joined into LiveWallpaper's payName, so
        // buying it keeps that fish in the pool.
        fishbean.setTag("enemy_9.png" +
                ".png");
        fishbean.setDesc("1000 coins");
        fishbean.setCoins(1000);
        fishes.add(fishbean);
        childs.add(fishes);
        // mark the fishes that were already bought
        for (int i = 0, len = fishes.size(); i < len; i++) {
            PaperBean bb = fishes.get(i);
            if (bought.contains(bb.getTag())) {
                bb.setCheck(true);
            } else {
                bb.setCheck(false);
            }
        }
        final ExAdapter adapter = new ExAdapter(this, groups, childs);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                PaperBean bean = adapter.getChild(groupPosition, childPosition);
                // Background 1 costs 1000 coins once; after it is in "data", later taps only
                // select it again. With 1200 coins it charges 1000 and leaves 200; with exactly
                // 1000 the < 1000 test lets the purchase through, leaving 0; with 900 only the
                // toast shows.
                if (groupPosition == 0 && childPosition == 1) {
                    if (totalScore < 1000 && !bought.contains("pagebg002.jpg")) {
                        Toast.makeText(getApplicationContext(), "you must have more than 1000 coins", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!bought.contains("pagebg002.jpg")) {
                            totalScore = totalScore - 1000;
                            SharedPreUtil.setValue("Totalscore", totalScore, getApplicationContext());
                            bought = bought + "pagebg002.jpg";
                            SharedPreUtil.setValue("data", bought, getApplicationContext());
                        }
                        bean.setCheck(true);
                        bgs.get(0).setCheck(false);
                        SharedPreUtil.setValue("bg", 1, getApplicationContext());
                    }
                } else if (groupPosition == 0 && childPosition == 0) {
                    bgs.get(1).setCheck(false);
                    SharedPreUtil.setValue("bg", 0, getApplicationContext());
                    bean.setCheck(true);
                } else if (!bean.isCheck()) {
                    if (!bought.contains(bean.getTag()) && totalScore < 1000) {
                        Toast.makeText(getApplicationContext(), "you must have more than 1000 coins", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!bought.contains(bean.getTag())) {
                            totalScore = totalScore - 1000;
                            SharedPreUtil.setValue("Totalscore", totalScore, getApplicationContext());
                            bought = bought + bean.getTag();
                            SharedPreUtil.setValue("data", bought, getApplicationContext());
                        }
                        bean.setCheck(true);

                    }
                }
                // The coin label and the list are refreshed after every tap, whether or not
                // anything changed; returning false reports the click as not consumed.
                TextView score = findViewById(R.id.coins);
                score.setText("You have " + totalScore + "coins");
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Sent on every pause, so LiveWallpaper's receiver reruns reCalcData and picks up the new
        // background and purchases.
        sendBroadcast(new Intent(getPackageName()));
    }
}
