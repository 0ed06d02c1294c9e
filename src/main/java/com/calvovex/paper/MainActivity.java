/*
 * Home screen with four entries: one opens PlayActivity, one opens WallPaperSettings, and two send
 * market links, one to this app's store page and one to a publisher search. Analytics sessions
 * follow onResume and onPause, and the two store links also log an event.
 */
package com.calvovex.paper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity implements OnClickListener {

    View c_joke;
    View c_idea;
    View c_constellation;
    View c_recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        c_joke = findViewById(R.id.c_joke);
        c_idea = findViewById(R.id.c_idea);
        c_constellation = findViewById(R.id.c_constellation);
        c_recommend = findViewById(R.id.c_recommend);
        c_recommend.setOnClickListener(this);
        c_joke.setOnClickListener(this);
        c_idea.setOnClickListener(this);
        c_constellation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c_joke:
                startActivity(new Intent(this, PlayActivity.class));
                break;

            case R.id.c_idea:
                startActivity(new Intent(this, WallPaperSettings.class));
                break;
            case R.id.c_constellation:
                // startActivity throws when no installed app handles a market URI; the catch turns
                // that into a toast instead of a crash, and the event is logged only after a
                // successful start.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "rate");
                } catch (Exception e) {
                    Toast.makeText(this, "You may do not have google play", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.c_recommend:
                try {
                    // Unlike the rating link, this intent adds no NEW_TASK flag, so the store
                    // opens in this activity's task.
                    Uri uri = Uri.parse("market://search?q=pub:SampleDev");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    MobclickAgent.onEvent(getApplicationContext(), "more");
                } catch (Exception e) {
                    Toast.makeText(this, "You may do not have google play", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the call in onPause so the analytics session covers only the time this screen
        // is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
