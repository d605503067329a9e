/*
 * Plays one notification sound chosen by a string id. execute is called with the id and a Context,
 * and the background step builds a one-stream SoundPool, loads the matching raw file and registers
 * a listener. When loading finishes, the listener plays the sound once at the media stream's
 * current volume. Ids other than 1 to 5 and 7 load nothing, so the listener never fires and
 * nothing plays.
 */
package com.nornetra.masterlightnew.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.nornetra.masterlightnew.R;

import java.util.HashMap;

/**
 * Plays the sound of a push message or of the web page: the id picks one of the raw sounds.
 */
public class PlaySound extends AsyncTask<Object, Object, Object> {
    private SoundPool sp;
    private HashMap<Integer, Integer> spMap;
    public Context context;
    private String param = "";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params must be {String id, Context}; other types throw ClassCastException on the
        // background thread, and the context stored here is read again later by playSound.
        param = (String) params[0];
        context = (Context) params[1];

        InitSound(context, param);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

    }

    private void InitSound(Context mContext, String sound) {
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        spMap = new HashMap<Integer, Integer>();
        // Each sound is stored under key 1 because the pool holds one sound at a time, and the
        // listener always plays key 1.
        if (sound.equals("1")) {
            spMap.put(1, sp.load(mContext, R.raw.newserverdingdan, 1));
        } else if (sound.equals("2")) {
            spMap.put(1, sp.load(mContext, R.raw.newsysgonggao, 1));
        } else if (sound.equals("3")) {
            spMap.put(1, sp.load(mContext, R.raw.cancelserverdingdan, 1));
        } else if (sound.equals("4")) {
            spMap.put(1, sp.load(mContext, R.raw.chaoshiweiyuyue, 1));
        } else if (sound.equals("5")) {
            spMap.put(1, sp.load(mContext, R.raw.chaoshidingdan, 1));
        } else if (sound.equals("7")) {
            spMap.put(1, sp.load(mContext, R.raw.new_ask_message, 1));
        }

        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays without looping (loop 0) as soon as a load finishes; the sample id from
                // the callback is not used.
                playSound(1, 0);
            }
        });
    }

    /**
     * Play sound
     *
     * @param sound key of the loaded sound in spMap
     * @param loop  loop how many times ,if -1, forever loop
     */
    private void playSound(int sound, int loop) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 返回当前AudioManager对象的音量值
            float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Scales playback by the user's media volume, e.g. level 7 of 15 gives 0.47 on both
            // channels.
            float volumnRatio = volumnCurrent / audioMaxVolumn;
            sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, loop, 1);
        } catch (Exception e) {
            // Any failure while playing is dropped here, so the task ends with no sign of it.
            return;
        }

    }

}
