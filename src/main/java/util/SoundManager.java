/*
 * Plays registered sound clips through one SoundPool at volumes scaled from the ring stream, and
 * reports whether headphones or a headset are connected. initSounds must run first, because it
 * builds the pool and fetches the AudioManager that the other methods use. addSound maps caller
 * keys to loaded samples, and the play methods look those keys up. free releases everything.
 */
package util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.log.Log;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundManager {

    /**
     * Set by getSoundDevice, and stays false until that method runs.
     */
    public boolean isHDev=false;

    private static SoundManager m_instance = null;

    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager mAudioManager;
    private Context mContext;
    private int ringerMode;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;

    private static SoundManager getInstance() {
        if (m_instance == null) m_instance = new SoundManager();
        return m_instance;
    }

    @SuppressLint("NewApi")
    protected void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // No stream limit is set, so the builder's default applies, unlike the 10 simultaneous
        // streams of the older constructor.
        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool() {
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }


    public void initSounds(Context theContext) {
        mContext=theContext;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }

        mSoundPoolMap = new HashMap<>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

    }

    public void getSoundDevice() {

        // Without initSounds the AudioManager is null, so the check is skipped and isHDev stays
        // unchanged.
        if (mAudioManager ==null) return;
        ringerMode = mAudioManager.getRingerMode();
        // getDevices is unavailable below API 23, so the three headset routing queries are
        // combined instead.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            boolean wiredHeadCheck = mAudioManager.isWiredHeadsetOn();
            boolean btHeadCheck = mAudioManager.isBluetoothScoOn();
            boolean btHeadCheck2 = mAudioManager.isBluetoothA2dpOn();

            isHDev = wiredHeadCheck || btHeadCheck || btHeadCheck2;
        }else{
            isHDev=checkDevice();
        }

    }

    // 연결된 출력 장치 중 이어폰/헤드셋이 있는지 확인
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkDevice(){

        boolean h_device=false;
        // Any one output of wired headset, wired headphones, Bluetooth A2DP or SCO type makes the
        // result true; speakers and other types do not.
        AudioDeviceInfo[] audioDevices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

        for(int i = 0; i < audioDevices.length; i++){
            AudioDeviceInfo device = audioDevices[i];
            Log.log(getClass(), "device: " + device);
            Log.log(getClass(), "getType: " + device.getType());
            Log.log(getClass(), "getType: " + device.getProductName());



            if(device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||       //유선 헤드셋(마이크 포함)
                    device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||   //유선 헤드폰
                    device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP    ||       //블루투스 A2DP
                    device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO){ //블루투스 SCO 헤드셋
                h_device=true;
            }
        }
        return h_device;
    }

    public void addSound(int resKey,int resId) {
        // load is asynchronous, so a play issued before loading finishes may stay silent; reusing
        // a resKey replaces its mapping.
        int soundId = mSoundPool.load(mContext,resId,1);
        mSoundPoolMap.put(resKey, soundId);
    }


    public synchronized void playSound(int resKey) {

        float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING);

        float streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // At least 3 ring volume steps, scaled to the SoundPool's 0..1 range.
        if (streamVolume < 3)
            streamVolume = 3;
        streamVolume = streamVolume / streamMaxVolume;
        // For example, ring volume 1 of maximum 7 becomes 3, then 3/7, about 0.43. resKey must
        // have been registered with addSound, since a missing entry returns null, which cannot
        // unbox to the sample ID.
        mSoundPool.play(mSoundPoolMap.get(resKey), streamVolume, streamVolume, 1, 0, 1f);
    }

    public void playLoopedSound(int resKey) {

        float streamVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        float streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        streamVolume = streamVolume / streamMaxVolume;
        // Loop -1 repeats without end, and with no minimum here a ring volume of 0 plays silently.
        mSoundPool.play(mSoundPoolMap.get(resKey), streamVolume, streamVolume, 1, -1, 1f);

    }

    public void free() {
        if (mSoundPool != null)
        {
            // After this, both references are null, so initSounds must run again before any add or
            // play call.
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mAudioManager != null)
        {
            mAudioManager = null;
        }
    }
}
