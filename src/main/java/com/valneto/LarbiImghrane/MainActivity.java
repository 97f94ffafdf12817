/*
 * Streams a fixed playlist of tracks. Tapping a title shows a blocking progress dialog, releases
 * any earlier MediaPlayer and prepares the chosen URL asynchronously; once prepared, playback
 * starts along with a once-per-second timer that drives the elapsed label and the seek bar. The
 * play image toggles pause and resume on the current player, and dragging the seek bar moves
 * playback in whole seconds. Each list click also counts toward showing interstitial and rewarded
 * video ads. Back or destruction releases the player and cancels the timer.
 */
package com.valneto.LarbiImghrane;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private static final String TAG="MainActivity";

    private RewardedVideoAd mRewardedVideoAd;
    private Dialog dialog;
    private ListView listView;

    private ListViewAdapter adapter;

    private ImageView imageView_play;

    private TextView textView_counting;
    private TextView textView_size;
    private SeekBar seekBar;


    private InterstitialAd mInterstitialAd;
    private AdView mAdView;


    /**
     * Titles shown in the list. A list position indexes both this array and links, so entries must
     * stay paired in the same order.
     */
    private String[] titles = {
            "Orditi osih lmal",
            "Orilla lkhater",
            "Ornsin manago yitsker tayri ghikad",
            "Orssar togh",
            "Ourid tiwit lakhbar",
            "Righ adaqragh ababa",
            "Righ adaqragh ababa",
            "Rrahim llah arak aqragh",
            "Rrja v rbbi",
            "Rwah anmon ",
            "Rwahat atarwano",
            "Safi safi ",
            "Samhyyi ayul inu ",
            "Sidi rbbi ayahnin ",
            "Sidi rbbi ayahnin ",
            "Sidi rbbi ayahnin oho lala ",
            "Sobhan allah",
            "Talkhatemt",
            "Tanddamt ",
            "Tayri i9or oghbalonm",
            "Tbarkllah a zin a tamolayte",
            "Tiddukla - mligh itrsawn",
            "Tililly ",
            "Timnsiwin",
            "Titbrine ",
            "Tochkayyid lforca",
            "Ur gigh ",
            "Walli mo fkigh ",
            "Wino",
            "Yan igmrn "
    };

    /**
     * Only one player exists at a time. It is null until the first track is chosen and again after
     * Back or destroy, and the listeners check for that.
     */
    private MediaPlayer mediaPlayer=null;

    /**
     * Stream URLs, one per title at the same index. play_music reads links[position], so this
     * array must have at least as many entries as titles.
     */
    private String[] links = {
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__01092014153241943Imghrane.mp3",
            "https://srv62.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__02012009120105Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__22102014175053623Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__22102014174006778Imghrane.mp3",
            "https://srv88.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__02012009120506Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__23012016113518895Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__02102016220720951Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__15042015160858596Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__06072015170116907Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__11082015185417806Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__23012016114113649Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__11082015185500238Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__04052015152457267Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__15012015163505348Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__05052015190054540Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__15042015160529398Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__02102016221237605Imghrane.mp3",
            "https://srv62.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__02012009120736Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__15042015161620927Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__01092014153319396Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__22102014174504164Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__06072015165658823Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__04052015153012364Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__22102014174831562Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__18062015175714205Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__23012016112104698Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__06072015171613380Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__15042015160558869Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__01092014152628232Imghrane.mp3",
            "https://www.maghreb.space/62234/83005c3b96140165867a84e06e07a124/___www_maghrebspace_net__11082015185934513Imghrane.mp3",
    };


    //counter
    private int TIME;
    /**
     * Ticks once a second for the current track. It is replaced on each new track and cancelled at
     * the track's end, on Back and on destroy.
     */
    private Timer timer=null;
    /**
     * Created while the activity is constructed on the main thread, so posted ticks run where
     * views may be changed.
     */
    private Handler handler = new Handler();

    /**
     * List clicks counted since the last interstitial attempt.
     */
    private int ADS_COUNT =0;
    /**
     * Interstitials shown since the last rewarded video. At two, the next click tries a rewarded
     * video instead.
     */
    private int interstitial=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views and the adapter must exist before the listeners below are attached to them.
        init();

        ShowBanner();

        // The interstitial needs its unit id before LoadInterstitial requests an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        LoadInterstitial();

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog is not cancelable, so it blocks the screen until play_music's
                // prepared, error or IOException path dismisses it.
                dialog.show();

                play_music(position);

                int number_click_ads = getResources().getInteger(R.integer.number_click_ads);
                // After two interstitials, clicks go to the rewarded video. If that isn't loaded
                // yet, nothing is counted and the next click checks again.
                if(interstitial>=2){
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        interstitial=0;
                    }
                }else if(ADS_COUNT >= --number_click_ads){
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        interstitial+=1;
                    }
                    ADS_COUNT =0;
                }else{
                    ADS_COUNT+=1;
                    LoadInterstitial();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds (the max set by INCREMENT), so a drag is converted to
                // milliseconds for seekTo. Drags while paused or before a track loads move only
                // the bar.
                if(mediaPlayer==null || !mediaPlayer.isPlaying())return;
                if(fromUser) {
                    mediaPlayer.seekTo(progress * 1000);
                    seekBar.setProgress(progress);
                    // TIME takes the dragged second so the elapsed label continues counting from
                    // there.
                    TIME = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        imageView_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any track is chosen, or after Back, a tap does nothing.
                if(mediaPlayer==null) return;
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    // The icon shows what the next tap does: pause while playing, play while
                    // paused.
                    imageView_play.setImageResource(R.drawable.pause_image_normal);
                }else{
                    mediaPlayer.pause();
                    imageView_play.setImageResource(R.drawable.play_image_normal);
                }
            }
        });

    }


    private void loadRewardedVideoAd() {
        // The rewarded video takes its unit id on every load, while the interstitial's id was set
        // once in onCreate.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_video),
                new AdRequest.Builder().build());
    }

    private void LoadInterstitial(){
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void ShowBanner(){
        // Banner size and unit id are set in code before the first load.
        mAdView = findViewById(R.id.adView);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner));
        mAdView.loadAd(new AdRequest.Builder().build());
    }


    private void init(){
        listView = findViewById(R.id.list_view);
        imageView_play=findViewById(R.id.image_view_play);
        textView_counting=findViewById(R.id.text_view_counting);
        textView_size=findViewById(R.id.text_view_size);

        seekBar=findViewById(R.id.seek_bar);
        adapter=new ListViewAdapter(this,titles);
        listView.setAdapter(adapter);
        // One dialog is reused for every track load.
        dialog=new Dialog(this);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);

    }

    private void play_music(final int position){
        // The previous player is released, whether playing, paused or finished.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        mediaPlayer = new MediaPlayer();
        try{
            // setDataSource can throw IOException, which the catch below handles by dismissing the
            // dialog and showing the message.
            mediaPlayer.setDataSource(links[position]);
            // Asynchronous: the stream loads off the main thread, then onPrepared or onError runs.
            mediaPlayer.prepareAsync();


            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The player was created on the main thread, so this callback runs there and
                    // can update views directly.
                    mediaPlayer.seekTo(0);
                    // INCREMENT immediately replaces this millisecond max with whole seconds, the
                    // unit the seek listener and the ticks use.
                    seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    // The total-length label is set once per track; the ticks update only the
                    // elapsed label.
                    textView_size.setText(createTimeLabel(mp.getDuration()));
                    INCREMENT(mp.getDuration());
                    dialog.dismiss();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this,"Prepare failed: "+what+", "+extra,Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                }
            });

        }catch (IOException e){
            dialog.dismiss();
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The player is released and the timer cancelled so audio and ticks don't continue after
        // leaving with Back.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases playback and stops the counter when the activity goes without Back, as on
        // rotation.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if(timer!=null){
            timer.cancel();
        }
    }


    /**
     * Splits milliseconds into whole minutes and seconds, padding seconds to two digits. For
     * example, 185000 gives 3 and 5, "3:05"; 600000 gives "10:00"; anything under 1000 gives
     * "0:00". Fractions of a second are dropped.
     */
    private String createTimeLabel(int duration) {
        String timeLabel;
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;
        timeLabel = min + ":";
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;
        return timeLabel;
    }


    //counter
    private void INCREMENT(final int duration){
        // Starts the per-track counter. TIME restarts at zero and the seek bar max becomes the
        // duration in seconds, so 185000 ms gives 185.
        TIME=0;
        seekBar.setMax(duration/1000);

        // The earlier timer is cancelled so the previous track's ticks can't run alongside the new
        // ones.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        timer = new Timer();
        // The first tick fires at once, then every 1000 ms, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick is handed to the main thread, since the views below can only be
                // changed there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted before Back or destroy finds no player.
                        if(mediaPlayer==null) return;
                        // When the position reaches the duration, the timer stops and TIME resets,
                        // leaving both labels at their last values. Ticks while paused change
                        // nothing.
                        if(mediaPlayer.getCurrentPosition() >= duration){
                            timer.cancel();
                            TIME=0;
                            timer=null;
                        }else if(mediaPlayer.isPlaying()){
                            // The elapsed label follows TIME, one step per tick while playing,
                            // while the seek bar below follows the player's actual position.
                            TIME++;
                            textView_counting.setText(createTimeLabel(TIME * 1000));

                            seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
                        }
                    }
                });
            }
        },0,1000);
    }

    /**
     * Of the rewarded-video callbacks, only the close callback acts; the rest are empty.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A fresh rewarded video is requested after each one closes, so a later click on the
        // rewarded path can find one loaded.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
