/*
 * Shows the active driver's profile screen and lets the driver edit it. When the activity is
 * created the fragment binds its click handlers and fonts, fills the views from the profile JSON
 * cached on the active user record, and posts a form request; a response that carries a profile is
 * written back to that record and the views are filled again. Taps open one of two editor
 * fragments with the profile serialized as JSON, dial the center's phone, or open a chooser dialog
 * that starts the camera or gallery, with the result delivered to the activity. The center config
 * read at creation sets isCarNum, which decides which editor the car number button opens. The
 * static mContext is set at creation and used by the nested dialog to build the camera file URI,
 * so the dialog depends on this fragment having been created first.
 */
package com.teltatra.javataxi.fra;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.log.Log;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.MyApplication;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.item.http.ItemHttpDriverInfo;
import com.teltatra.javataxi.item.http.ItemProfile;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MyVolley;
import com.teltatra.javataxi.util.UI;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILConfig;
import util.UTILString;

public class FragmentMyInfo extends FragmentRoot implements View.OnClickListener {

    /**
     * Active user record, loaded by executeBindView; onClick ignores every tap while it is null,
     * and the fetch response updates and persists it.
     */
    private DAOUser mUser;
    /**
     * Static so the static nested dialog class, which has no fragment instance, can reach a
     * Context for FileProvider; it holds whatever getContext returned on the most recent creation.
     */
    private static Context mContext;
    /**
     * False by default and only set true in onActivityCreated; when true, the car number button
     * opens FragmentMyInfoUpdateForm instead of FragmentMyInfoUpdate.
     */
    private boolean isCarNum = false;

    public static FragmentMyInfo newInstance() {
        FragmentMyInfo f = new FragmentMyInfo();
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * Rebuilds the screen in place instead of letting the activity recreate it: clears the root,
     * inflates the layout again (onCreateView does not attach it, so it is added here), then
     * reruns onActivityCreated, which rebinds every view and sends a new profile request.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup vg = (ViewGroup) getView();
        vg.removeAllViewsInLayout();
        vg.addView(onCreateView(getActivity().getLayoutInflater(), vg, null));
        onActivityCreated(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Captured here for the chooser dialog's camera path; see mContext.
        mContext = getContext();

        // The ids given here with this fragment as listener are the ones onClick's switch handles;
        // the phone text view gets its listener separately below.
        UI.bindIdsOnClickEvent(getView(), this
                , R.id.buttonPopClose
                , R.id.buttonModGreeting
                , R.id.buttonBackMod
                , R.id.buttonModCarNum
                , R.id.buttonModCarType
                , R.id.buttonProfileUpdate
                , R.id.buttonCallPhone
                , R.id.buttonDriverProfile
        );
        UI.bindTypePaceArray(getView(), R.id.textViewTitle
                , R.id.buttonPopClose
                , R.id.textDriverName
                , R.id.textViewTitleNumber, R.id.editTextTitleNumber
                , R.id.textViewCarType, R.id.editTextViewCarType
                , R.id.editTextCarKind, R.id.textViewCarKind
                , R.id.textViewGreetEdit, R.id.textViewGreetTitle
                , R.id.textTitleEtc, R.id.textTitleEtcValue
                , R.id.textTitlePoint, R.id.textTitlePointValue
                , R.id.textTitleCallcenter, R.id.textTitleCallcenterPhone
                , R.id.textViewTitleModify, R.id.textViewTitleEdit
                , R.id.buttonModGreeting, R.id.buttonBackMod
                , R.id.buttonModCarNum, R.id.buttonModCarType
                , R.id.buttonProfileUpdate
                , R.id.textTitleCallcenterGuide
        );
        UI.bindText(getView(), R.id.textViewTitle, getString(R.string.button_cus_myprofile));

        // executeBindView runs first so the cached profile shows at once and mUser is set before
        // the fetch response handler uses it; the response then rebinds with server data.
        executeBindView();
        executeBindInfo();
        try {
            // Any failure while reading or parsing the center config, or reading its code, is
            // caught below and leaves isCarNum false.
            String client = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
            ItemCenter itemCenter = new Gson().fromJson(client, ItemCenter.class);

            if (itemCenter != null) {
                // Tapping the displayed number dials too, through the same case as
                // buttonCallPhone.
                UI.bindText(getView(), R.id.textTitleCallcenterPhone, itemCenter.getCenterTEL()).setOnClickListener(this);
            }
            Log.log(getClass(), "itemCenter.getCode(): "+itemCenter.getCode());
            // Centers listed in MyApplication.mCarNum edit the car number with a form
            for (int m=0;m<MyApplication.mCarNum.length;m++) {
                if (itemCenter.getCode().contentEquals(MyApplication.mCarNum[m])) {
                    isCarNum = true;
                    break;
                }
            }


        } catch (Exception e) {
            Logging.TraceLog(getClass(), "onActivityCreated Excect " + e.getMessage());
        }

    }

    /**
     * Reloads the active user on each call and parses its cached profile JSON; when there is no
     * profile, no view is changed and no image is requested.
     */
    private void executeBindView() {
        mUser = DAOUser.queryActivateUser(getActivity());
        String s = mUser.getUserProfileString();
        ItemHttpDriverInfo info = new Gson().fromJson(s, ItemHttpDriverInfo.class);
        if (info != null && info.getProfile() != null) {
            ItemProfile profile = info.getProfile();
            // The point line joins the two counts, e.g. star 4 and customer count 12 give "4
            // 점/12명".
            UI.bindText(getView(), R.id.textDriverName, String.format("%s 기사님", profile.getDriverName()));
            UI.bindText(getView(), R.id.editTextViewCarType, profile.getDriverType());
            UI.bindText(getView(), R.id.editTextTitleNumber, profile.getDriverNumber());
            // The greeting goes through StringReplace, so characters outside the allowed set
            // appear as spaces and an empty or null greeting shows "".
            UI.bindText(getView(), R.id.textViewGreetEdit, StringReplace(profile.getDriverGreeting()));
            UI.bindText(getView(), R.id.textTitleEtcValue, profile.getDriverEtc());
            UI.bindText(getView(), R.id.textTitlePointValue, String.format("%d 점/%d명", profile.getDriverStar(), profile.getCustomCnt()));

            CircleImageView buttonDriverProfile = (CircleImageView) getView().findViewById(R.id.buttonDriverProfile);

            RequestQueue queue = MyVolley.getRequestQueue();
            String url = profile.getPicture();

            Log.log(getClass(), "getPicture url: " + url);

            // Max width and height of 0 make Volley decode the picture without downscaling; on
            // success the bitmap replaces the circle image, on error the previous image stays and
            // the error is only logged.
            ImageRequest reqImage = new ImageRequest(
                    url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            buttonDriverProfile.setImageBitmap(bitmap);
                            Log.log(getClass(), "getPicture bitmap: " + bitmap);
                        }
                    },
                    0, 0,
                    ImageView.ScaleType.CENTER_CROP,
                    null,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            Log.log(getClass(), "getPicture bitmap: " + error);
                        }
                    }
            );
            // A 20000 ms timeout with 0 retries means a single attempt per call.
            reqImage.setRetryPolicy(
                    new DefaultRetryPolicy(
                            20000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            queue.add(reqImage);

        }

    }

    /**
     * Rereads the center config on every tap and dials only when a non-empty number is set.
     * ACTION_CALL places the call directly and needs the CALL_PHONE permission; a
     * SecurityException from startActivity is caught and logged like any other failure.
     */
    private void doCallCenterPhone() {
        try {
            String client = UTILConfig.ONConfGetDataJsonStringByClassName(getActivity(), ItemCenter.class);
            ItemCenter itemCenter = new Gson().fromJson(client, ItemCenter.class);
            if (itemCenter != null && !TextUtils.isEmpty(itemCenter.getCenterTEL())) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemCenter.getCenterTEL()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "doCallCenterPhone Except " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Until executeBindView has loaded a user, every button here does nothing, including close
        // and back.
        if (mUser == null) return;
        String profile = mUser.getUserProfileString();
        ItemHttpDriverInfo info = new Gson().fromJson(profile, ItemHttpDriverInfo.class);
        // The profile is parsed again on each tap, so the edits below change a fresh object and
        // never the stored record; item is null when the JSON is missing or has no profile, which
        // disables only the edit buttons.
        ItemProfile item = info == null ? null : info.getProfile();
        switch (view.getId()) {
            case R.id.textTitleCallcenterPhone:
            case R.id.buttonCallPhone:
                doCallCenterPhone();
                break;
            case R.id.buttonModGreeting:
                if (item == null) break;
                item.setTitle("나의 인사말");
                item.setType("cargreet");
                item.setUpdate(StringReplace(item.getDriverGreeting()));
                // The editor gets its limits inside the JSON: 40 characters for the greeting, 10
                // for the car number and 15 for the car type.
                item.setMaxEditLength(40);
                pushUpdateFragment(item);
                break;
            case R.id.buttonModCarNum:
                if (item == null) break;
                String number = item.getDriverNumber();
                item.setTitle("차량번호");
                item.setType("carnumber");
                item.setMaxEditLength(10);
                Log.log(getClass(), "getDriverNumber: "+item.getDriverNumber());
                Log.log(getClass(), "getDriverNumber.length: "+(number == null ? 0 : number.length()));
                item.setUpdate(number);
                // Same transaction as pushUpdateFragment, but the form editor is opened for
                // centers matched in onActivityCreated.
                if (isCarNum) {
                    try {
                        String json = new Gson().toJson(item);
                        // Replaces the parent fragment's container content and adds it to the back
                        // stack so back returns to this screen; any exception, such as when there
                        // is no parent fragment, is logged and nothing opens.
                        FragmentManager fm = getParentFragment().getChildFragmentManager();
                        fm.beginTransaction()
                                .replace(R.id.fragment_cus_root, FragmentMyInfoUpdateForm.newInstance(json))
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } catch (Exception e) {
                        Logging.TraceLog(getClass(), "pushUpdateFragment Except " + e.getMessage());
                    }
                } else {
                    pushUpdateFragment(item);
                }
                break;
            case R.id.buttonModCarType:
                if (item == null) break;
                item.setTitle("차종");
                item.setType("cartype");
                item.setUpdate(item.getDriverType());
                item.setMaxEditLength(15);
                pushUpdateFragment(item);
                break;
            case R.id.buttonDriverProfile:

                // The profile picture opens the camera or gallery chooser.
                showDialogProgress(getFragmentManager());
                break;
            case R.id.buttonPopClose:
            case R.id.buttonBackMod:
                // Close and back both go through the activity's back handling, which pops this
                // screen off the back stack when it was pushed there.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * This screen ignores packets and handler messages; both bodies are empty.
     */
    @Override
    public void APPOnReceivePacket(byte cmd, byte[] data, String msg_id) {

    }

    @Override
    public void APPOnHandlerEvent(Message msg) {

    }

    // Replaces every character outside the allowed set (Hangul, letters, digits, ?, ! and whitespace) with a space
    private String StringReplace(String str){
        // For example "Hello, world :)" becomes "Hello  world   ": the comma, colon and
        // parenthesis each become one space and the length stays the same.
        if(TextUtils.isEmpty(str))
            return "";
        String match = "[^\uAC00-\uD7A3xfe0-9a-zA-Z?!\\s]";
        return str.replaceAll(match, " ");
    }

    /**
     * Passes the edited profile to the editor as JSON. commitAllowingStateLoss lets the commit go
     * through after the state has been saved instead of throwing, and any other exception is
     * logged so the tap just does nothing.
     */
    private void pushUpdateFragment(ItemProfile item) {
        try {
            String json = new Gson().toJson(item);
            FragmentManager fm = getParentFragment().getChildFragmentManager();
                    fm.beginTransaction()
                    .replace(R.id.fragment_cus_root, FragmentMyInfoUpdate.newInstance(json))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Logging.TraceLog(getClass(), "pushUpdateFragment Except " + e.getMessage());
        }
    }

    /**
     * Posts the driver's identifiers as form fields; a response with a profile is stored and
     * shown, a response without one is ignored, a parse failure shows an error toast, and a
     * network error is only logged.
     */
    private void executeBindInfo() {
        String address = "https://driverinfo.example/jvregdriverinfo_URL.jsp";
        StringRequest strReq = new StringRequest(
                Request.Method.POST,
                address,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.log(getClass(), "...response"+ response);
                        try {
                            ItemHttpDriverInfo itemHttpDriverInfo = new Gson().fromJson(response, ItemHttpDriverInfo.class);
                            if (itemHttpDriverInfo != null && itemHttpDriverInfo.getProfile() != null) {
                                Log.log(getClass(), "...getProfile"+ itemHttpDriverInfo.getProfile());
                                // The raw response is stored as-is, so the cached value is exactly
                                // the server JSON that executeBindView and onClick parse with the
                                // same class.
                                mUser.setUserProfileString(response);
                                DatabaseHelper.getHelper(getActivity()).getDaoUser().update(mUser);
                                executeBindView();
                            }
                        } catch (Exception e) {
                            Logging.TraceLog(getClass(), "executeBindInfo onResponse Except " + e.getMessage());
                            UI.showToast(getActivity(), "ERR", "운전자 정보요청 오류입니다", Toast.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logging.TraceLog(getClass(), "executeBindInfo onErrorResponse " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                DAOUser user = DAOUser.queryActivateUser(getActivity());
                try {
                    if (MyApplication.isEncrypt) {
                        params.put("encryption", "1");
                        params.put("phone", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getActivity())));
                        params.put("memidx", LocalEncrypter.returnEncryptURLCode(user.getDriverId()));
                        params.put("cenid", LocalEncrypter.returnEncryptURLCode(user.getCenterCode()));
                    } else {
                        params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                        params.put("memidx", String.valueOf(user.getDriverId()));
                        params.put("cenid", user.getCenterCode());
                    }

                } catch (Exception e) {
                    // On failure the plain values are written under the same three keys, replacing
                    // any encrypted ones already put; an encryption entry added before the failure
                    // stays in the map.
                    params.put("phone", UTILString.getDeviceCDMANumber(getActivity()));
                    params.put("memidx", String.valueOf(user.getDriverId()));
                    params.put("cenid", user.getCenterCode());
                    e.printStackTrace();
                }
                Logging.TraceLog(getClass(), address + " params: " + params);
                return params;
            }
        };

        MyVolley.getRequestQueue().add(strReq);
    }

    /**
     * Removes any dialog already shown under the tag before showing a new one under that same tag,
     * so repeated taps replace the chooser instead of stacking copies.
     */
    public void showDialogProgress(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("FraDialogChooseCancel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
        DialogFragment newFragment = new dialogChooseCancelD();
        newFragment.show(fm, "FraDialogChooseCancel");
    }


    /**
     * Static nested dialog with no reference to the fragment that opened it, which is why it reads
     * the static mContext; it offers camera or gallery and dismisses itself after either choice or
     * cancel.
     */
    public static class dialogChooseCancelD extends DialogFragment {

        private AdapterChooseImage adapterChooseImage;
        private ListView listView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Untitled, translucent and cancelable, so back or a tap outside closes it like the
            // cancel button.
            setRetainInstance(false);
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            setCancelable(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_dialog_select_image, container);
            listView = (ListView) view.findViewById(R.id.selectCameraOrGallery);
            listView.setAdapter(defaultListViewItems());
            view.findViewById(R.id.buttonSelectCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            return view;
        }

        /**
         * Holds string resource ids in order: position 0 is camera and position 1 is gallery;
         * getView and the click switch both read these ids.
         */
        private AdapterChooseImage defaultListViewItems() {
            adapterChooseImage = new AdapterChooseImage();
            adapterChooseImage.append(R.string.select_dialog_camera);
            adapterChooseImage.append(R.string.select_dialog_gallery);
            return adapterChooseImage;
        }




        /**
         * Each item is a string resource id; it serves as the button label and as the switch key
         * when the button is tapped.
         */
        class AdapterChooseImage extends BaseAdapter {

            private ArrayList<Integer> items = new ArrayList<>();

            public AdapterChooseImage() {
            }

            public void append(Integer v) {
                items.add(v);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id because the list is fixed and never reordered.
                return position;
            }

            @Override
            public View getView(final int pos, View v, ViewGroup vg) {
                final Context context = vg.getContext();
                // The label and click listener are set only when a row view is first inflated, and
                // the listener keeps the pos it was created with.
                if (v == null) {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = li.inflate(R.layout.adapter_layout_image, vg, false);

                    Button button = (Button) v.findViewById(R.id.adapter_choose_text);
                    button.setText(items.get(pos));

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                switch (items.get(pos)) {
                                    case R.string.select_dialog_camera:
                                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // Fixed file name in the public Pictures directory, so
                                        // each capture overwrites the previous one.
                                        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "driver_sajin.png");
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // Kept in a static field of MainActivity so it
                                            // outlives this dialog, which is dismissed as soon as
                                            // the camera starts.
                                            MainActivity.mImageUri = FileProvider.getUriForFile(mContext, "com.teltatra.javataxi.provider", picture);
                                        } else {
                                            MainActivity.mImageUri = Uri.fromFile(picture);
                                        }
                                        Logging.TraceLog(getClass(), "mImageUri: "+MainActivity.mImageUri);
                                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, MainActivity.mImageUri);
                                        // Lets the camera app use the content URI given in
                                        // EXTRA_OUTPUT.
                                        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // Started from the activity, not this dialog, so the
                                        // result goes to the activity's onActivityResult under
                                        // FragmentMyInfoRoot's request codes.
                                        getActivity().startActivityForResult(intentCamera, FragmentMyInfoRoot.REQUEST_CAMERA);
                                        break;
                                    case R.string.select_dialog_gallery:
                                        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intentGallery.setType("image/*");
                                        getActivity().startActivityForResult(intentGallery, FragmentMyInfoRoot.REQUEST_GALLERY);
                                        break;
                                    default:
                                        break;
                                }
                            } finally {
                                // The dialog closes even when starting the intent throws; the
                                // exception still propagates after the dismiss.
                                dismiss();
                            }
                        }
                    });
                }


                return v;
            }
        }
    }
}
